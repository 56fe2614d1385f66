/*
 * Fades the target's alpha linearly between the value read when the action begins and a fixed end
 * value, driven by the percent the base Action passes to update.
 */
package ixbevik.oldscene2d.actions;

import ixbevik.oldscene2d.Action;

/** Fades the actor's alpha from its value at the start to the given one. */
public class FadeTo extends Action {
    private final float alpha;
    private float start;

    private FadeTo(float alpha, float duration) {
        this.alpha = alpha;
        this.duration = duration;
    }

    public static FadeTo $(float alpha, float duration) {
        return new FadeTo(alpha, duration);
    }

    @Override
    protected void begin() {
        // Read at begin, not at creation, so the fade starts from whatever alpha earlier actions
        // left.
        start = target.color.a;
    }

    @Override
    protected void update(float percent) {
        // Worked: start 1, alpha 0.2, percent 0.5 gives 1 + (0.2 - 1) * 0.5 = 0.6; percent 0 keeps
        // start, and percent 1 reaches alpha.
        target.color.a = start + (alpha - start) * percent;
    }
}
