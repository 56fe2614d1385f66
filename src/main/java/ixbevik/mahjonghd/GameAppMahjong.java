/*
 * Sets up the mahjong game around GameApp. The constructor records the screen size and margins in
 * shared statics and classifies the device. create reads the sound and music switches from
 * preferences before the level is built. The sound and music helpers load lazily and respect those
 * switches, and store links are chosen by App.system.
 */
package ixbevik.mahjonghd;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.HashMap;

import ixbevik.and.GameApp;
import ixbevik.and.IActivityRequestHandler;
import ixbevik.and.MaLevel;
import ixbevik.libese.App;
import ixbevik.libese.MaSystem;

/**
 * The mahjong game: its settings, sounds and music, and the MahjongGame level it runs.
 */
public class GameAppMahjong extends GameApp {

    /** The screen size in pixels. */
    public static int realwi, realhe;
    public static boolean premium = false;
    public static boolean isSoundOn = true;
    public static boolean isMusicOn = true;

    public int adheight = 0;
    public int logotop = 0;
    public boolean amazon;
    public String buttonspos = "left";
    /** "phone" or "tablet", by the physical size of the screen. */
    public String device;
    public String easy, medium, hard;
    /** The menu text colour; -1 gives white. */
    public float textr = -1, textg = -1, textb = -1;

    HashMap<String, Sound> sounds = new HashMap<String, Sound>();
    Music music;

    /**
     * A screen under 7 inches across counts as a phone. For example, 1280x800 pixels at 160 dpi
     * is 9.4 inches, a tablet.
     */
    public GameAppMahjong(IActivityRequestHandler handler, int realwi, int realhe, int wx, int wy, int px, int py,
                          float xdpi, float ydpi, boolean debug, boolean notsolitaire) {
        super(handler);
        GameAppMahjong.realwi = realwi;
        GameAppMahjong.realhe = realhe;
        // These statics feed the Stage that MaLevel builds, so they must be written here, before
        // create makes the level.
        App.px = px;
        App.py = py;
        // Read from App.system now, so the system must be set before construction.
        amazon = isSystem(MaSystem.Amazon);
        double inches = Math.hypot(realwi / xdpi, realhe / ydpi);
        // E.g. 1080x1920 pixels at 420 dpi is about 5.2 inches, a phone.
        device = inches < 7 ? "phone" : "tablet";
    }

    @Override
    public void create() {
        Preferences pref = Gdx.app.getPreferences("pref");
        // Both switches default to on when the "pref" preferences hold no value yet.
        isSoundOn = pref.getBoolean("soundOn", true);
        isMusicOn = pref.getBoolean("musicOn", true);
        // Called last so the level, built inside super.create, already sees the stored switches.
        super.create();
    }

    @Override
    protected MaLevel createLevel() {
        return new MahjongGame(this, 0);
    }

    public static String getMarketUrlSelf() {
        if (isSystem(MaSystem.Amazon)) return "amzn://apps/android?p=ixbevik.mahjonghd";
        return "https://play.google.com/store/apps/details?id=ixbevik.mahjonghd";
    }

    public static String getMarketUrlIxbevik() {
        if (isSystem(MaSystem.Amazon)) return "amzn://apps/android?showAll=1&p=ixbevik.mahjonghd";
        return "https://play.google.com/store/apps/developer?id=ixbevik";
    }

    public static boolean isSystem(MaSystem system) {
        return App.system == system;
    }

    public void playSoundLocal(String name) {
        // Returns before loading, so with sound off nothing is loaded or cached.
        if (!isSoundOn) return;
        Sound sound = sounds.get(name);
        if (sound == null) {
            // Each name loads once, from sounds/<name>.ogg, e.g. "click" from sounds/click.ogg,
            // and is then reused.
            sound = Gdx.audio.newSound(Gdx.files.internal("sounds/" + name + ".ogg"));
            sounds.put(name, sound);
        }
        sound.play();
    }

    /** Loops the music while music is on. */
    public void loadAndPlayMusic(String path) {
        if (!isMusicOn) return;
        // Only the first path is loaded; later calls replay that music whatever path they pass.
        if (music == null) {
            music = Gdx.audio.newMusic(Gdx.files.internal(path));
            music.setLooping(true);
        }
        music.play();
    }

    public void musicStop() {
        // The Music object is kept, so the next loadAndPlayMusic plays it again without reloading.
        if (music != null) music.stop();
    }
}
