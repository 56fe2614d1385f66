/*
 * Wraps one action and restarts it each time it finishes, carrying leftover time into the next
 * pass. The wrapper never completes and never hands time back to its parent.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;

/** Runs the action again and again; never done. */
public class Forever extends Action {
    private final Action action;

    private Forever(Action action) {
        this.action = action;
    }

    public static Forever $(Action action) {
        return new Forever(action);
    }

    @Override
    public void setTarget(Actor actor) {
        super.setTarget(actor);
        // The inner action shares the wrapper's target from the first pass.
        action.setTarget(actor);
    }

    @Override
    public float act(float delta) {
        while (true) {
            float left = action.act(delta);
            if (!action.isDone()) return 0;
            // Setting the target again is what restarts the inner action, as in Repeat and
            // Sequence.
            action.setTarget(target);
            // a pass that took no time waits for the next act
            if (left >= delta) return 0;
            // Example: a 1 s inner action with delta 2.5 leaves 1.5, then 0.5; the third pass ends
            // unfinished and 0 is returned.
            delta = left;
        }
    }

    @Override
    public boolean isDone() {
        return false;
    }
}
