/*
 * Wraps another action: the delay counts frames itself, then targets the inner action at the same
 * actor and forwards every later act to it.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;

/** Waits, then starts and runs the action; done when it is. */
public class Delay extends Action {
    private final Action action;
    private boolean started;

    private Delay(Action action, float duration) {
        this.action = action;
        this.duration = duration;
    }

    public static Delay $(Action action, float duration) {
        return new Delay(action, duration);
    }

    @Override
    public void setTarget(Actor actor) {
        super.setTarget(actor);
        started = false;
    }

    @Override
    public float act(float delta) {
        if (!started) {
            taken += delta;
            if (taken < duration) return 0;
            // Frames past the wait go to the inner action in the same call; e.g. duration 10,
            // taken 8 and delta 5 starts it with 3.
            delta = taken - duration;
            taken = duration;
            started = true;
            // The inner action's begin runs here, not when the Delay is added, so it snapshots the
            // actor after the wait.
            action.setTarget(target);
        }
        return action.act(delta);
    }

    @Override
    public boolean isDone() {
        return started && action.isDone();
    }
}
