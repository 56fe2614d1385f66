/*
 * Checks the game's own actions on MaElement over time. A colour fade interpolates each channel,
 * while the region swap and the visibility change take effect only when their durations end.
 * Sequence passes the frames from one action to the next.
 */
package ixbevik.and;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import org.junit.Test;

import ixbevik.oldscene2d.actions.Sequence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MaGdxActionsTest {

    @Test
    public void colourSwapAndVisibilityTakeEffectOverTheirFrames() {
        TextureRegion first = new TextureRegion(), second = new TextureRegion();
        MaElement element = new MaElement(first);
        element.action(MaGdxActionColorTo.$(1, 0, 0, 1, 10));
        element.act(5);
        // Half of the 10 units gives green halfway from 1 to 0.
        assertEquals(0.5f, element.color.g, 0.001);
        element.act(5);
        assertEquals(0, element.color.g, 0);

        element.action(Sequence.$(MaGdxActionSwap.$(second, 3), MaGdxActionVisible.$(false, 2)));
        element.act(2);
        // After 2 of the swap's 3 units the old region is still shown.
        assertSame(first, element.region);
        element.act(1);
        assertSame(second, element.region);
        // The swap ended exactly on its duration, so the visibility action has had no time yet.
        assertTrue(element.visible);
        element.act(2);
        assertFalse(element.visible);
    }
}
