/*
 * Checks the ways to zoom and move the board: zoom buttons, a two-finger pinch, and scrolling with
 * one finger or, when oneFingerScroll is off, with two fingers moving together. manualZoom and
 * moveManualX/Y hold the user's offsets, and grGame's scale and position follow them.
 */
package ixbevik.mahjonghd;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ViewTest extends GameTest {

    @Test
    public void zoomButtonsPinchAndScrollMoveTheBoard() {
        start();
        float scale = game.grGame.scaleX;
        tap(game.buttonzoomin);
        device.frames(25);
        assertEquals(0.1f, game.manualZoom, 0.001);
        assertEquals(scale + 0.1f, game.grGame.scaleX, 0.001);
        tap(game.buttonzoomout);
        tap(game.buttonzoomout);
        // A zoom button step is 0.075: 0.1 minus two steps gives -0.05.
        assertEquals(-0.05f, game.manualZoom, 0.001);

        play();
        device.down(0, 500, 400);
        device.down(1, 700, 400);
        device.frames(2);
        device.move(1, 900, 400);
        device.frames(2);
        device.up(1, 900, 400);
        device.up(0, 500, 400);
        device.frame();
        // 200 pixels further apart zoom in by 0.2
        assertEquals(0.15f, game.manualZoom, 0.001);

        float x = game.grGame.x;
        device.down(0, 600, 400);
        device.frame();
        device.move(0, 640, 400);
        device.frame();
        device.move(0, 700, 400);
        device.frame();
        device.up(0, 700, 400);
        device.frame();
        // The drag from 600 to 700 scrolls 100 in all, the step to 640 included.
        assertEquals(100, game.moveManualX, 0.001);
        assertEquals(x + 100, game.grGame.x, 0.001);

        game.oneFingerScroll = false;
        device.down(0, 500, 400);
        device.down(1, 700, 400);
        device.frames(2);
        device.move(0, 550, 300);
        device.move(1, 750, 300);
        device.frame();
        // Both fingers move +50 in x and -100 in screen y, so X goes from 100 to 150, and Y,
        // counted the other way, gains 100.
        assertEquals(150, game.moveManualX, 0.001);
        assertEquals(100, game.moveManualY, 0.001);
        assertTrue(game.shownTipTwoFingers);
    }
}
