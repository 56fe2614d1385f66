package ixbevik.liband;

/**
 * What the Android activities share with the game.
 */
public class AndAppHelper {

    /** The activity shows ad banners at the bottom of the screen. */
    public static boolean adsBanners = true;
}
