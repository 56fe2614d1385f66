/*
 * Runs one child action a set number of times on the same target, restarting it through setTarget
 * after each run. Leftover time from one run passes straight into the next.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;

/** Runs the action the given number of times, restarting it each time. */
public class Repeat extends Action {
    private final Action action;
    private final int times;
    private int count;

    private Repeat(Action action, int times) {
        this.action = action;
        this.times = times;
    }

    public static Repeat $(Action action, int times) {
        return new Repeat(action, times);
    }

    @Override
    public void setTarget(Actor actor) {
        super.setTarget(actor);
        // Resetting count here lets a Repeat start over when an enclosing Repeat, Sequence or
        // Forever sets its target again.
        count = 0;
        action.setTarget(actor);
    }

    @Override
    public float act(float delta) {
        while (count < times) {
            delta = action.act(delta);
            if (!action.isDone()) return 0;
            count++;
            // The last run is not restarted, so the child keeps its end state once the Repeat is
            // done.
            if (count < times) action.setTarget(target);
        }
        // Example: times 3, a 1 s child and delta 2.5: the runs end with 1.5 and then 0.5 left,
        // the third run is unfinished, and 0 is returned. With times 0 or less the loop is skipped
        // and delta returns unchanged.
        return delta;
    }

    @Override
    public boolean isDone() {
        return count >= times;
    }
}
