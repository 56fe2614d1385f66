/*
 * Keeps static settings shared by the whole game, written before levels are built, and converts dp
 * sizes into virtual units for the current screen.
 */
package ixbevik.libese;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;

/**
 * The base of the game's ApplicationListener, with the settings the activity hands to the game.
 */
public abstract class App implements ApplicationListener {

    /** The device language, e.g. "pl"; Mahjo translates by it. */
    public static String locale = "en";

    /**
     * Margins of the visible area in the virtual 1280x800 space: px..1280-px by py..800-py is
     * what the screen shows. They are negative when the screen is wider or higher than 16:10.
     */
    public static int px, py;

    /** GooglePlay unless the build says Amazon. */
    public static MaSystem system = MaSystem.GooglePlay;

    /**
     * A size in dp in the game's virtual units. For example, 55 dp at density 2 on an 800 pixel
     * high screen with no margin is 110 units.
     */
    public static float calculateDimension(float dp) {
        // Virtual units per pixel are (800 - 2*py) over the screen height; e.g. py -40 on a 1100
        // pixel screen at density 1.5 turns 10 dp into 10*1.5*880/1100 = 12.
        return dp * Gdx.graphics.getDensity() * (800 - py * 2) / Gdx.graphics.getHeight();
    }
}
