/*
 * Turns the target linearly, in degrees, from the rotation read when the action begins to a fixed
 * end rotation.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;

/** Turns the actor from its rotation at the start to the given one, in degrees. */
public class RotateTo extends Action {
    private final float rotation;
    private float start;

    private RotateTo(float rotation, float duration) {
        this.rotation = rotation;
        this.duration = duration;
    }

    public static RotateTo $(float rotation, float duration) {
        return new RotateTo(rotation, duration);
    }

    @Override
    protected void begin() {
        start = target.rotation;
    }

    @Override
    protected void update(float percent) {
        // No wrapping is applied: start 350 with rotation 10 passes through 180 at percent 0.5,
        // since 350 + (10 - 350) * 0.5 = 180.
        target.rotation = start + (rotation - start) * percent;
    }
}
