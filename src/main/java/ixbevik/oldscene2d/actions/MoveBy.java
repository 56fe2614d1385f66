/*
 * Moves the target by a fixed offset, linearly over the duration, measured from the position read
 * when the action begins.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;

/** Moves the actor by the given amount from its position at the start. */
public class MoveBy extends Action {
    private final float dx, dy;
    private float startX, startY;

    private MoveBy(float dx, float dy, float duration) {
        this.dx = dx;
        this.dy = dy;
        this.duration = duration;
    }

    public static MoveBy $(float dx, float dy, float duration) {
        return new MoveBy(dx, dy, duration);
    }

    @Override
    protected void begin() {
        // Captured at begin so the offset is relative to where the actor is then, which lets
        // several MoveBy actions in a Sequence add up.
        startX = target.x;
        startY = target.y;
    }

    @Override
    protected void update(float percent) {
        // Worked: startX 10, dx 40, percent 0.25 gives x = 20.
        target.x = startX + dx * percent;
        target.y = startY + dy * percent;
    }
}
