/*
 * Base for the game's end-to-end tests: Robolectric builds ClassicMahjongHD with a 1280x800
 * landscape configuration, and start fetches the libGDX listener and its MahjongGame level. Device
 * drives frames, taps and keys. The helpers turn actors into screen taps, find matching free tiles
 * with the game's own rules and rewrite the board, so subclasses play through the real input path.
 * start must run before any other helper, since they all read the fields it sets.
 */
package ixbevik.mahjonghd;

import com.badlogic.gdx.math.Vector2;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import gldevice.Device;
import ixbevik.libese.App;
import ixbevik.libese.MaSystem;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.ui.Label;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts ClassicMahjongHD as its users do, on the device stand-in at 1280x800, and plays it
 * through the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public abstract class GameTest {

    ActivityController<ClassicMahjongHD> controller;
    ClassicMahjongHD activity;
    Device device;
    GameAppMahjong app;
    MahjongGame game;

    @After
    public void resetStatics() {
        // App.system is static and MenuTest switches it, so it is set back after each test.
        App.system = MaSystem.GooglePlay;
    }

    /** Launches the activity and draws the first frames, so the board and menu settle. */
    void start() {
        start(Robolectric.buildActivity(ClassicMahjongHD.class));
    }

    void start(ActivityController<ClassicMahjongHD> built) {
        // setup takes the activity through its start-up lifecycle, so the listener and level exist
        // when they are read below.
        controller = built.setup();
        activity = controller.get();
        device = new Device(activity);
        app = (GameAppMahjong) activity.getApplicationListener();
        game = (MahjongGame) app.level;
        // Frames run after each state change in these helpers so actions and menus settle before
        // assertions.
        device.frames(30);
    }

    /** Hides the menu with its Continue button. */
    void play() {
        tap(game.button[0]);
        device.frames(30);
    }

    /** Taps the middle of the actor at the screen point that shows it. */
    void tap(Actor actor) {
        // Starts from the actor's centre in its own coordinates and walks up, applying each
        // ancestor's placement; the root, which has no parent, adds nothing.
        Vector2 p = new Vector2(actor.width / 2, actor.height / 2);
        for (Actor a = actor; a.parent != null; a = a.parent) {
            if (a instanceof Label) {
                // Labels only translate, matching Label.parentToLocal.
                p.add(a.x, a.y);
            } else {
                // Scale is applied about the origin before translation; rotation is not applied.
                p.set((p.x - a.originX) * a.scaleX + a.originX + a.x, (p.y - a.originY) * a.scaleY + a.originY + a.y);
            }
        }
        float w = GameAppMahjong.realwi, h = GameAppMahjong.realhe;
        // Maps the stage span from App.px to 1280 - App.px onto the real width, and flips y
        // because screen y grows downward. Example: with px and py at 0 and a real 1280x800
        // screen, stage point (640, 200) becomes screen point (640, 600).
        device.tap((p.x - App.px) * w / (1280 - 2 * App.px), h - (p.y - App.py) * h / (800 - 2 * App.py));
    }

    void tapTile(int row) {
        // Taps through the tile's back actor, so the game's own hit testing picks the tile.
        tap(game.eltiles.get(row).back);
    }

    /** Two free tiles that match, found by the game's own rules, or null. */
    int[] freePair() {
        // Refreshes movable first so the pair reflects the current board; the first pair by index
        // is returned.
        game.recalculateMovable(true);
        for (int a = 0; a < game.countElements; a++) {
            for (int b = a + 1; b < game.countElements; b++) {
                if (game.movable[a] && game.movable[b] && match(a, b)) return new int[]{a, b};
            }
        }
        return null;
    }

    boolean match(int a, int b) {
        // isHit reads the pair from the selection fields, so they are set just for the check and
        // cleared to -1 afterwards, which also drops any selection a test had made.
        game.selected = a;
        game.oldselected = b;
        boolean hit = game.isHit();
        game.selected = -1;
        game.oldselected = -1;
        return hit;
    }

    /** Removes every tile but the given rows, as if they had been played. */
    void keepOnly(int... rows) {
        // -2 in column 2 marks a tile as removed, as the play tests check after a match.
        for (int a = 0; a < game.countElements; a++) game.map[a][2] = -2;
        // Kept rows get column 2 back from column 3, the value a tile shows again after undo.
        for (int row : rows) game.map[row][2] = game.map[row][3];
        // Refresh and recalculate so drawing and movability follow the rewritten map.
        game.gameRefresh();
        game.recalculate();
        device.frames(30);
    }

    /** Plays the board down to its last pair and removes that pair by touch. */
    void finishBoard() {
        play();
        int[] p = freePair();
        // The pair is picked before the board is cleared, so the two tiles left are known to
        // match.
        keepOnly(p[0], p[1]);
        tapTile(p[0]);
        tapTile(p[1]);
    }

    String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The address of the next page or app the activity opened. */
    String opened() {
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        // Robolectric hands back each started intent once, so repeated calls see the next one;
        // null means nothing was opened.
        return intent == null ? null : String.valueOf(intent.getData());
    }
}
