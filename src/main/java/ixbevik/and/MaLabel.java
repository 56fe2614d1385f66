/*
 * Group.hit returns null for a non-touchable group, so clearing touchable on the group already
 * keeps touches off the label inside it.
 */
package ixbevik.and;

import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.ui.Label;

/**
 * A label that moves, fades and scales as one actor, such as the flying score. It takes no
 * touch, so the tiles under it stay playable.
 */
public class MaLabel extends Group {

    public Label label;

    public MaLabel(String text, Label.LabelStyle style) {
        label = new Label(text, style);
        label.touchable = false;
        touchable = false;
        addActor(label);
    }

    /** Sizes the label to this actor and sets its own scale. */
    public void setup(float scaleX, float scaleY) {
        // Copies the group's size at the time of the call, so width and height must be set before
        // setup; later changes to them don't reach the label.
        label.width = width;
        label.height = height;
        label.scaleX = scaleX;
        label.scaleY = scaleY;
    }

    public void setText(String text) {
        label.setText(text);
    }
}
