/*
 * Replaces an element's region once the duration has run; until then the element keeps drawing the
 * old one.
 */
package ixbevik.and;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ixbevik.oldscene2d.Action;

/**
 * After the frames the element shows the given region.
 */
public class MaGdxActionSwap extends Action {

    TextureRegion region;

    public static MaGdxActionSwap $(TextureRegion region, float frames) {
        MaGdxActionSwap action = new MaGdxActionSwap();
        action.region = region;
        action.duration = frames;
        return action;
    }

    @Override
    protected void update(float percent) {
        // Only the final update acts, and the target must be a MaElement for this cast.
        if (percent >= 1) {
            ((MaElement) target).region = region;
        }
    }
}
