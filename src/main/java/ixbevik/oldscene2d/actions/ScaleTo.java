/*
 * Scales the target linearly from the scale read when the action begins to fixed end values. The x
 * and y axes are interpolated independently with the same percent.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;

/** Scales the actor from its scale at the start to the given one. */
public class ScaleTo extends Action {
    private final float scaleX, scaleY;
    private float startX, startY;

    private ScaleTo(float scaleX, float scaleY, float duration) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.duration = duration;
    }

    public static ScaleTo $(float scaleX, float scaleY, float duration) {
        return new ScaleTo(scaleX, scaleY, duration);
    }

    @Override
    protected void begin() {
        // Captured at begin so chained scale actions continue from the current scale.
        startX = target.scaleX;
        startY = target.scaleY;
    }

    @Override
    protected void update(float percent) {
        // Worked: startX 1, scaleX 3, percent 0.5 gives 2; an end value of 0 makes Label skip
        // drawing.
        target.scaleX = startX + (scaleX - startX) * percent;
        target.scaleY = startY + (scaleY - startY) * percent;
    }
}
