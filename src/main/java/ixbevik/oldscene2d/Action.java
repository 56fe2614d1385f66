/*
 * Actor.action calls setTarget, which resets progress and calls begin. Actor.act then calls act
 * each frame until isDone, and act turns the elapsed frames into the fraction update receives.
 */
package ixbevik.oldscene2d;

/**
 * Something an actor does over a number of update frames. Timed actions override begin and
 * update; composite actions override act, isDone and setTarget.
 */
public abstract class Action {
    protected Actor target;
    protected float duration;   // in update frames
    protected float taken;      // frames run so far
    private boolean done;

    /** (Re)starts the action on the actor: target = actor, taken = 0, then begin(). */
    public void setTarget(Actor actor) {
        target = actor;
        taken = 0;
        done = false;
        begin();
    }

    /** Captures start values when the action starts. */
    protected void begin() {
    }

    /** Applies the progress, 0..1 (1 at the end; a duration of 0 gives 1 at once). */
    protected void update(float percent) {
    }

    /** Advances by delta frames; returns the part of delta left over once the action is done (0 while it runs). */
    public float act(float delta) {
        // A finished action hands back all of delta and never updates again.
        if (done) return delta;
        taken += delta;
        if (taken < duration) {
            update(taken / duration);
            return 0;
        }
        // E.g. duration 10, taken 8 and delta 5 gives taken 13: taken is clamped to 10, update
        // gets exactly 1, and 3 frames are returned.
        float left = taken - duration;
        taken = duration;
        done = true;
        update(1);
        return left;
    }

    public boolean isDone() {
        return done;
    }
}
