/*
 * Drives the menu by taps. It pages through layouts and starts one, switches every option page and
 * checks that the values persist in SharedPreferences across a restart. It also checks the store
 * links under the GooglePlay and Amazon values of App.system.
 */
package ixbevik.mahjonghd;

import android.content.SharedPreferences;

import org.junit.Test;

import ixbevik.libese.App;
import ixbevik.libese.MaSystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MenuTest extends GameTest {

    static final String PREMIUM = "https://play.google.com/store/apps/details?id=com.example.mahjongpremium";

    @Test
    public void newGamePagesThroughTheLayoutsAndStartsOne() {
        start();
        // button[1] on the main menu opens the layout list, four entries per page.
        tap(game.button[1]);
        assertArrayEquals(new String[]{"1. Classic", "2. Bridges", "3. Stronghold", "4. Two hills"}, game.buttontype);
        tap(game.next);
        assertEquals("5. Monkey", game.buttontype[0]);
        // The second entry of the second page starts the sixth layout, which the game reports as
        // gamenr 6.
        tap(game.button[1]);
        assertEquals(6, game.gamenr);
        assertEquals(0, game.countElements % 2);
        assertNotNull(freePair());
        // After 15 frames the sub-interface has faded fully out.
        device.frames(15);
        assertEquals(0, game.grSubInterface.color.a, 0);

        // the menu comes back on the list's page
        tap(game.buttoninterface);
        device.frames(15);
        assertEquals("5. Monkey", game.buttontype[0]);
        // Eight next taps end at page 8, where next is hidden and slot 2 offers premium instead of
        // a layout.
        for (int a = 0; a < 8; a++) tap(game.next);
        assertEquals(8, game.page);
        assertFalse(game.next.visible);
        assertEquals("More in premium", game.buttontype[2]);
        tap(game.button[2]);
        assertEquals(PREMIUM, opened());
    }

    @Test
    public void optionsSwitchSaveApplyAndSurviveARestart() {
        start();
        tap(game.button[2]);
        assertArrayEquals(new String[]{"Background A", "Tiles Classic", "Sound: on", "Music: on"}, game.buttontype);
        // Four taps on the first options page flip each setting once.
        tap(game.button[0]);
        tap(game.button[1]);
        tap(game.button[2]);
        tap(game.button[3]);
        assertArrayEquals(new String[]{"Background B", "Tiles Medieval", "Sound: off", "Music: off"}, game.buttontype);
        // The settings act at once: clickSound changes and the music stops without a restart.
        assertEquals("swoosh", game.clickSound);
        assertFalse(app.music.isPlaying());

        tap(game.next);
        assertArrayEquals(new String[]{"Diff: Normal", "Shuffle: easy", "Score anim: on", "Moves: off"}, game.buttontype);
        // The second page switches difficulty, shuffle and the moves label; the difficulty change
        // leaves a toast explaining the hard rule.
        tap(game.button[0]);
        tap(game.button[1]);
        tap(game.button[3]);
        assertEquals("On hard difficulty flowers and seasons have to be the same to be removed.", lastToast());
        assertTrue(game.moves.visible);

        tap(game.next);
        assertArrayEquals(new String[]{"Tiles #: on", "Score: on", "Timer: off", "1 finger scroll"}, game.buttontype);
        // Switches scrolling away from one finger, checked again after the restart.
        tap(game.button[3]);
        tap(game.next);
        assertArrayEquals(new String[]{"Buttons: on", "Controls: Left", "Shadows: on", "Tablet view: on"}, game.buttontype);
        // Moving the controls to the right puts the back button's right edge 5 short of the 1280
        // width.
        tap(game.button[1]);
        assertEquals("Controls: Right", game.buttontype[1]);
        assertEquals(1280 - 5, game.buttonback.x + game.buttonback.width, 0.01);

        // Settings are already written to the pref file as they change, before any pause.
        SharedPreferences pref = activity.getSharedPreferences("pref", 0);
        assertEquals(1, pref.getInt("bgInt", 0));
        assertEquals("r1", pref.getString("regrev", ""));
        assertFalse(pref.getBoolean("soundOn", true));

        // Pausing and then starting a new activity makes the game read everything back from
        // preferences.
        device.pause(controller);
        start();
        assertEquals(1, game.bgInt);
        assertEquals("r1", game.regrev);
        assertFalse(GameAppMahjong.isSoundOn);
        assertFalse(GameAppMahjong.isMusicOn);
        // game_type, shuffle_type and controls hold 1 for the values chosen on pages two and four.
        assertEquals(1, game.game_type);
        assertEquals(1, game.shuffle_type);
        assertTrue(game.showMoves);
        assertFalse(game.oneFingerScroll);
        assertEquals(1, game.controls);
    }

    @Test
    public void storeLinksTakeThePlayOrAmazonForm() {
        start();
        // button[3] first opens the premium store page.
        tap(game.button[3]);
        assertEquals(PREMIUM, opened());
        // Relabelling the same slot to More Games makes it open the app's own store page, so the
        // link follows the label.
        game.setButton(3, true, "More Games");
        tap(game.button[3]);
        assertEquals("https://play.google.com/store/apps/details?id=ixbevik.mahjonghd", opened());

        // The activity is rebuilt after the switch so the links take the other store's form;
        // resetStatics restores App.system afterwards.
        App.system = MaSystem.Amazon;
        start();
        tap(game.button[3]);
        assertEquals("amzn://apps/android?p=com.example.mahjongpremium", opened());
        // Which product buttonpremium advertises depends on its region, so the expected link is
        // chosen to match.
        boolean bubbles = game.buttonpremium.region == game.regionsinterface.get("getbubbles");
        tap(game.buttonpremium);
        assertEquals(bubbles ? "amzn://apps/android?p=com.example.spacebubbles"
                : "amzn://apps/android?p=com.example.mahjongpremium", opened());
    }
}
