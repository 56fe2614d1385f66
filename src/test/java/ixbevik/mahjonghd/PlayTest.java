/*
 * Plays real boards through taps. The tests cover removing matching free tiles and scoring combos,
 * rejecting blocked tiles, the difficulty rules for matching, hints, undo by button and by back
 * key, and both reshuffle modes. They also cover the no-more-moves and finished states and the
 * status labels. Boards are random, so each test finds its tiles with freePair, match and keepOnly
 * rather than using fixed rows.
 */
package ixbevik.mahjonghd;

import android.view.KeyEvent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class PlayTest extends GameTest {

    @Test
    public void matchingFreeTilesAreRemovedAndQuickPairsMakeACombo() {
        start();
        play();
        device.frames(101);
        int[] p = freePair();
        tapTile(p[0]);
        // The first tap only selects.
        assertEquals(p[0], game.selected);
        tapTile(p[1]);
        // The second tap on a matching free tile removes both, marks them -2, scores 20 and counts
        // two tiles as played.
        assertEquals(-2, game.map[p[0]][2], 0);
        assertEquals(-2, game.map[p[1]][2], 0);
        assertEquals(20, game.points);
        assertEquals("2/" + game.countElements, game.tilescount.getText().toString());

        p = freePair();
        tapTile(p[0]);
        tapTile(p[1]);
        p = freePair();
        tapTile(p[0]);
        tapTile(p[1]);
        // In quick succession the second pair scores 20 and the third 40, and the floating score
        // label reports COMBO x2.
        assertEquals(20 + 20 + 40, game.points);
        assertTrue(game.animatePoints.label.getText().toString().contains("COMBO x2"));
    }

    @Test
    public void aBlockedTileCancelsTheSelection() {
        start();
        play();
        int free = freePair()[0];
        int blocked = -1;
        // movable is current here because freePair has just refreshed it.
        for (int a = 0; a < game.countElements && blocked == -1; a++) {
            if (!game.movable[a] && game.checkIfAboveEmpty(a) == 0) blocked = a;
        }
        tapTile(free);
        // Tapping a blocked tile after a free one drops the selection to -1 without scoring, and
        // the blocked tile stays in place.
        tapTile(blocked);
        assertEquals(-1, game.selected);
        assertEquals(0, game.points);
        assertEquals(game.map[blocked][3], game.map[blocked][2], 0);
    }

    @Test
    public void seasonsMatchEachOtherOnlyOnNormalDifficulty() {
        start();
        play();
        game.recalculateMovable(true);
        ArrayList<Integer> free = new ArrayList<Integer>();
        for (int a = 0; a < game.countElements; a++) if (game.movable[a]) free.add(a);
        // Overwrites the values of four free tiles: on the default difficulty 0 and 2 match each
        // other, while on game_type 1, 4 and 6 do not.
        game.tiles.set(free.get(0), 0);
        game.tiles.set(free.get(1), 2);
        game.tiles.set(free.get(2), 4);
        game.tiles.set(free.get(3), 6);

        tapTile(free.get(0));
        tapTile(free.get(1));
        assertEquals(-2, game.map[free.get(1)][2], 0);

        // Switching difficulty mid-game takes effect on the next pair.
        game.game_type = 1;
        tapTile(free.get(2));
        tapTile(free.get(3));
        assertNotEquals(-2, game.map[free.get(3)][2], 0);
    }

    @Test
    public void hintFlashesAFreePairAndCosts30ButNeverBelowZero() {
        start();
        play();
        // A hint costs 30, and from 10 the score stops at 0 rather than going negative.
        game.points = 10;
        tap(game.buttonhint);
        // Two frames let the hint tint appear.
        device.frames(2);
        assertEquals(0, game.points);
        ArrayList<Integer> red = new ArrayList<Integer>();
        for (int a = 0; a < game.countElements; a++) {
            // Hinted tiles are tinted, so a green channel below 1 marks them.
            if (game.eltiles.get(a).back.color.g < 1) red.add(a);
        }
        assertEquals(2, red.size());
        assertTrue(game.movable[red.get(0)] && game.movable[red.get(1)]);
        assertTrue(match(red.get(0), red.get(1)));
    }

    @Test
    public void backButtonAndBackKeyUndoAPairButResetAnOpenMenu() {
        start();
        play();
        game.points = 200;
        int[] p = freePair();
        tapTile(p[0]);
        tapTile(p[1]);
        tap(game.buttonback);
        // Undo puts both tiles back, with column 2 holding the value in column 3 again.
        assertEquals(game.map[p[0]][3], game.map[p[0]][2], 0);
        assertEquals(game.map[p[1]][3], game.map[p[1]][2], 0);
        // The pair and its undo together leave 195 from 200, which is 5 fewer.
        assertEquals(195, game.points);

        p = freePair();
        tapTile(p[0]);
        tapTile(p[1]);
        // The back key undoes the same way, another 5 fewer.
        device.key(KeyEvent.KEYCODE_BACK);
        assertEquals(game.map[p[0]][3], game.map[p[0]][2], 0);
        assertEquals(190, game.points);

        p = freePair();
        tapTile(p[0]);
        tapTile(p[1]);
        tap(game.buttoninterface);
        device.frames(15);
        tap(game.button[2]);
        assertEquals("Background A", game.buttontype[0]);
        // With an options page open, back returns to the main menu, which shows Continue, instead
        // of undoing, so the last pair stays removed.
        device.key(KeyEvent.KEYCODE_BACK);
        assertEquals("Continue", game.buttontype[0]);
        assertEquals(-2, game.map[p[0]][2], 0);
    }

    @Test
    public void easyReshuffleDealsASolvableBoardAndHardOnlyPermutes() {
        start();
        play();
        game.points = 500;
        tap(game.buttonreshufle);
        // Each reshuffle costs 150 points.
        assertEquals(350, game.points);
        // An easy reshuffle redeals the board as matching pairs in listA and listB, like a new
        // game.
        assertEquals(game.countElements, game.listA.size * 2);
        for (int a = 0; a < game.listA.size; a++) {
            assertTrue(match(game.listA.get(a), game.listB.get(a)));
        }

        game.shuffle_type = 1;
        // A hard shuffle only moves the values around: sorted before and after, the lists are
        // equal.
        ArrayList<Integer> before = new ArrayList<Integer>(game.tiles);
        tap(game.buttonreshufle);
        assertEquals(200, game.points);
        ArrayList<Integer> after = new ArrayList<Integer>(game.tiles);
        Collections.sort(before);
        Collections.sort(after);
        assertEquals(before, after);
    }

    @Test
    public void reshuffleWithOneFreeTileAsksForUndo() {
        start();
        play();
        // A single tile cannot be reshuffled, so the game asks for undo and charges nothing.
        keepOnly(freePair()[0]);
        game.points = 500;
        tap(game.buttonreshufle);
        assertEquals("Can't reshuffle - use UNDO.", lastToast());
        assertEquals(500, game.points);
    }

    @Test
    public void noMoreMovesShowsTheMessageAndFlashesReshuffle() {
        start();
        play();
        int[] p = freePair();
        int c = -1, d = -1;
        for (int a = 0; a < game.countElements && d == -1; a++) {
            if (!game.movable[a] || a == p[0] || a == p[1]) continue;
            // c and d are free, neither matches p[0], and d does not match c; once the pair goes,
            // c and d are the only tiles left and cannot pair.
            if (match(a, p[0])) continue;
            if (c == -1) c = a;
            else if (!match(a, c)) d = a;
        }
        keepOnly(p[0], p[1], c, d);
        tapTile(p[0]);
        tapTile(p[1]);
        assertEquals("No more moves. Try reshuffling.", lastToast());
        assertTrue(game.nomoremoves);
        // Within 8 frames the reshuffle button's red channel drops below 1.
        device.frames(8);
        assertTrue(game.buttonreshufle.color.r < 1);
    }

    @Test
    public void finishingShowsCongratulationsAndTheReviewPrompt() {
        start();
        // finishBoard removes all but one pair and plays that pair.
        finishBoard();
        assertTrue(game.finished);
        assertTrue(game.grCongratulations.visible);
        assertTrue(game.pleaseReview.visible);

        tap(game.pleaseReview);
        // The review prompt opens the app's own store page and hides the sub-interface, which is
        // back at full alpha after 250 frames.
        assertEquals(GameAppMahjong.getMarketUrlSelf(), opened());
        assertEquals(0, game.grSubInterface.color.a, 0);
        device.frames(250);
        assertEquals(1, game.grSubInterface.color.a, 0);
    }

    @Test
    public void labelsFollowPlay() {
        start();
        game.showTimer = true;
        // Backdates the start by 75 s so the timer has a known lower bound.
        game.timestart = game.getUnixtime() - 75;
        play();
        // the label shows the time of its last update, between 75 s and the clock read after the frames
        long elapsed = game.getUnixtime() - game.timestart;
        String shown = game.time.getText().toString();
        boolean follows = false;
        // getStrTime formats seconds the way the label does, so the texts compare directly.
        for (int t = 75; t <= elapsed; t++) follows |= shown.equals(game.getStrTime(t));
        assertTrue(shown, follows);

        int[] p = freePair();
        tapTile(p[0]);
        tapTile(p[1]);
        assertEquals("score: 20", game.score.getText().toString());
        assertEquals("2/" + game.countElements, game.tilescount.getText().toString());
        // The moves label must show a positive number with no leading zero.
        assertTrue(game.moves.getText().toString().matches("moves: [1-9][0-9]*"));
    }
}
