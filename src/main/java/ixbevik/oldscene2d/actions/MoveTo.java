/*
 * Moves the target linearly from the position read when the action begins to a fixed end position.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;

/** Moves the actor from its position at the start to the given one. */
public class MoveTo extends Action {
    private final float x, y;
    private float startX, startY;

    private MoveTo(float x, float y, float duration) {
        this.x = x;
        this.y = y;
        this.duration = duration;
    }

    public static MoveTo $(float x, float y, float duration) {
        return new MoveTo(x, y, duration);
    }

    @Override
    protected void begin() {
        // Captured at begin, so the path starts wherever earlier actions left the actor, not where
        // it stood when the action was built.
        startX = target.x;
        startY = target.y;
    }

    @Override
    protected void update(float percent) {
        // Worked: startX 100, x 40, percent 0.5 gives 100 + (40 - 100) * 0.5 = 70.
        target.x = startX + (x - startX) * percent;
        target.y = startY + (y - startY) * percent;
    }
}
