/*
 * Drives several child actions on the same target in the same frames, handing each unfinished
 * child the full delta. It reports leftover time only once every child is done.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;

/** Runs the actions together; done when all are. */
public class Parallel extends Action {
    private final Action[] actions;

    private Parallel(Action[] actions) {
        this.actions = actions;
    }

    public static Parallel $(Action... actions) {
        return new Parallel(actions);
    }

    @Override
    public void setTarget(Actor actor) {
        super.setTarget(actor);
        // All children get the target at once, so they start together.
        for (Action action : actions) action.setTarget(actor);
    }

    @Override
    public float act(float delta) {
        float left = delta;
        for (Action action : actions) {
            // Children that finished before this call are skipped, so only this call's leftovers
            // lower left; the smallest leftover is what the longest-running child did not use.
            if (!action.isDone()) left = Math.min(left, action.act(delta));
        }
        // Example: with 1 s and 3 s remaining, delta 2 returns 0; the next delta 2 leaves the
        // second child 1, which is returned. With no children, isDone is true at once and delta
        // comes back whole.
        return isDone() ? left : 0;
    }

    @Override
    public boolean isDone() {
        for (Action action : actions) {
            if (!action.isDone()) return false;
        }
        return true;
    }
}
