/*
 * Tweens an actor's colour. $ stores the end colour and length, begin snapshots the actor's colour
 * when the action starts, and update blends linearly between the two.
 */
package ixbevik.and;

import com.badlogic.gdx.graphics.Color;

import ixbevik.oldscene2d.Action;

/**
 * Tints the actor from its colour at the start to the given colour over the frames.
 */
public class MaGdxActionColorTo extends Action {

    final Color start = new Color();
    final Color end = new Color();

    public static MaGdxActionColorTo $(float r, float g, float b, float a, float frames) {
        MaGdxActionColorTo action = new MaGdxActionColorTo();
        action.end.set(r, g, b, a);
        action.duration = frames;
        return action;
    }

    @Override
    protected void begin() {
        start.set(target.color);
    }

    @Override
    protected void update(float percent) {
        // Blends from the saved start each frame rather than from the current colour; e.g. alpha 1
        // to 0 over 20 frames is 0.75 after 5.
        target.color.set(start).lerp(end, percent);
    }
}
