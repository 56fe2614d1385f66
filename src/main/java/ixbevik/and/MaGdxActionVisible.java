/*
 * Toggles visibility at the end of a delay; a duration of 0 applies it on the first act.
 */
package ixbevik.and;

import ixbevik.oldscene2d.Action;

/**
 * Sets the actor's visibility after the frames.
 */
public class MaGdxActionVisible extends Action {

    boolean visible;

    public static MaGdxActionVisible $(boolean visible, float frames) {
        MaGdxActionVisible action = new MaGdxActionVisible();
        action.visible = visible;
        action.duration = frames;
        return action;
    }

    @Override
    protected void update(float percent) {
        // Earlier updates do nothing, so the actor keeps its current visibility until the end.
        if (percent >= 1) {
            target.visible = visible;
        }
    }
}
