/*
 * Checks that pausing writes the game to the "state" preferences and that the following start
 * reads it back: points, tile faces, the map rows of tapped tiles, a random layout, and the end
 * screen of a finished board. Each test starts, changes the game, pauses through device and
 * controller, then starts again and compares against copies taken before the pause. The last test
 * instead resumes the same activity a second time to show that only the first resume restores.
 */
package ixbevik.mahjonghd;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SaveTest extends GameTest {

    @Test
    public void pauseSavesTheGameAndTheNextStartRestoresIt() {
        start();
        play();
        int[] p = freePair();
        tapTile(p[0]);
        tapTile(p[1]);
        // Copied so that later changes to game.tiles can't alter the expected faces.
        ArrayList<Integer> faces = new ArrayList<Integer>(game.tiles);
        long started = game.timestart;
        device.pause(controller);
        assertEquals(20, activity.getSharedPreferences("state", 0).getInt("points", 0));

        start();
        assertEquals(20, game.points);
        assertEquals(faces, game.tiles);
        assertEquals(-2, game.map[p[0]][2], 0);
        assertEquals(-2, game.map[p[1]][2], 0);
        assertTrue(game.timestart >= started);
        assertFalse(game.eltiles.get(p[0]).back.visible);
    }

    @Test
    public void aRandomLayoutComesBackRowByRow() {
        start();
        game.newGame(41);
        assertTrue(game.random);
        float[][] map = new float[game.countElements][];
        // Each row is cloned so the expected layout can't follow later writes to game.map.
        for (int a = 0; a < map.length; a++) map[a] = game.map[a].clone();
        device.pause(controller);

        start();
        // The board begun with newGame(41) comes back reporting game number 42.
        assertEquals(42, game.gamenr);
        assertEquals(map.length, game.countElements);
        for (int a = 0; a < map.length; a++) assertArrayEquals(map[a], game.map[a], 0);
    }

    @Test
    public void aFinishedBoardComesBackWithItsEndScreen() {
        start();
        finishBoard();
        device.pause(controller);

        start();
        assertTrue(game.finished);
        assertTrue(game.grCongratulations.visible);
        assertTrue(game.pleaseReview.visible);
    }

    @Test
    public void onlyTheFirstResumeRestoresLaterOnesShiftTheClock() {
        start();
        play();
        int[] p = freePair();
        tapTile(p[0]);
        tapTile(p[1]);
        device.pause(controller);
        // Moves the saved resume time 100 clock units back, as if the pause had lasted that long.
        activity.getSharedPreferences("state", 0).edit().putLong("timeresume", game.getUnixtime() - 100).commit();
        // Set after the pause: 70 survives the resume, so this resume reloaded nothing and only
        // moved timestart by the 100-unit gap.
        game.points = 70;
        long started = game.timestart;
        controller.resume();
        device.frame();
        assertEquals(70, game.points);
        assertEquals(-2, game.map[p[0]][2], 0);
        assertEquals(started + 100, game.timestart, 1);
    }
}
