/*
 * Runs child actions one at a time on one target, keeping the current child in index. Each child
 * gets its target only when its turn comes. The time a finished child leaves over is passed on to
 * the next child within the same call.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;

/** Runs the actions one after another; the time one leaves over goes on to the next. */
public class Sequence extends Action {
    private final Action[] actions;
    private int index;

    private Sequence(Action[] actions) {
        this.actions = actions;
    }

    public static Sequence $(Action... actions) {
        return new Sequence(actions);
    }

    @Override
    public void setTarget(Actor actor) {
        super.setTarget(actor);
        // Resetting index here makes the sequence start over whenever a target is set again, which
        // Repeat and Forever rely on to restart it.
        index = 0;
        if (actions.length > 0) actions[0].setTarget(actor);
    }

    @Override
    public float act(float delta) {
        while (index < actions.length) {
            delta = actions[index].act(delta);
            if (!actions[index].isDone()) return 0;
            index++;
            // The next child receives the target only now, so anything it reads at its start
            // reflects the previous child's end state.
            if (index < actions.length) actions[index].setTarget(target);
        }
        // Example: children of 1 s and 2 s with delta 1.5: the first leaves 0.5, the second takes
        // it and is still unfinished, so 0 is returned. An empty sequence is done at once and
        // returns delta.
        return delta;
    }

    @Override
    public boolean isDone() {
        return index >= actions.length;
    }
}
