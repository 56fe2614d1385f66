/*
 * Starts the activity under Robolectric and checks what the first start sets up: landscape
 * orientation, the virtual view size and its margin by screen shape, the device kind, the first ad
 * load, the launch count kept for the app rater, the first board, and the opening menu with music
 * playing. The other tests cover the rater's one ask, the menu key and close button, and the
 * Polish and Spanish menus chosen from the device locale.
 */
package ixbevik.mahjonghd;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;

import com.appbrain.AppBrain;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import ixbevik.libese.App;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends GameTest {

    @Test
    public void startShowsTheFirstBoardAndTheMenu() {
        start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(1280, GameAppMahjong.realwi);
        // With the 1280-wide view no side margin is needed, so px is 0.
        assertEquals(0, App.px);
        assertEquals("tablet", app.device);
        assertNotNull(activity.mAdView);
        assertEquals(1, activity.mAdView.loads);
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).getInt("launch_count", 0));

        assertEquals(1, game.gamenr);
        assertTrue(game.countElements > 0);
        assertEquals(game.countElements, game.eltiles.size());
        assertTrue(game.eltiles.get(0).back.visible);
        assertArrayEquals(new String[]{"Continue", "New Game", "Options", "Get Premium"}, game.buttontype);
        assertEquals(1, game.grSubInterface.color.a, 0);
        assertTrue(app.music.isPlaying());
    }

    @Test
    public void appRaterAsksOnceAfterFiveLaunches() {
        start();
        // start counted launch 1; launches 2 to 4 stay below the ask.
        for (int a = 2; a < 5; a++) AppRater.app_launched(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The fifth launch opens the dialog; agreeing opens this app's store page once a frame has
        // run.
        AppRater.app_launched(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.frame();
        assertEquals(GameAppMahjong.getMarketUrlSelf(), opened());
        ShadowAlertDialog.reset();
        // After a yes the rater never asks again, even on a later launch.
        AppRater.app_launched(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-mdpi")
    public void aPhoneGetsAWiderVirtualView() {
        start();
        assertEquals("phone", app.device);
        assertTrue(activity.isPhone);
        // 640x360 is 16:9, wider than 16:10: 1280 * (16/9) / 1.6 = 1422, so the margin is -71
        assertEquals(-71, App.px);
        assertEquals(0, App.py);
    }

    @Test
    public void menuKeyTogglesTheMenuAndCloseExits() {
        start();
        device.key(KeyEvent.KEYCODE_MENU);
        // 15 frames let the menu fade finish: its alpha goes to 0, then back to 1.
        device.frames(15);
        assertEquals(0, game.grSubInterface.color.a, 0);
        device.key(KeyEvent.KEYCODE_MENU);
        device.frames(15);
        assertEquals(1, game.grSubInterface.color.a, 0);

        int asked = AppBrain.getAds().interstitialRequests;
        // Closing asks AppBrain for one interstitial and finishes the activity.
        tap(game.buttonclose);
        assertEquals(asked + 1, AppBrain.getAds().interstitialRequests);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "pl-w1280dp-h800dp-land-mdpi")
    public void polishDeviceGetsPolishMenu() {
        start();
        assertEquals("pl", App.locale);
        // Get Premium goes through gl here, not a fixed Polish text.
        assertArrayEquals(new String[]{"Kontynuuj", "Nowa gra", "Opcje", game.gl("Get Premium")}, game.buttontype);

        // the menu's font has every letter that the Polish options show
        tap(game.button[2]);
        assertEquals("Tło A", game.buttontype[0]);
        for (String text : game.buttontype)
            for (char c : text.toCharArray()) assertNotNull(text, game.bigfont.getData().getGlyph(c));
    }

    @Test
    @Config(qualifiers = "es-w1280dp-h800dp-land-mdpi")
    public void spanishDeviceGetsSpanishMenu() {
        start();
        assertEquals("Continuar", game.buttontype[0]);
        assertEquals("Nuevo Juego", game.buttontype[1]);
    }
}
