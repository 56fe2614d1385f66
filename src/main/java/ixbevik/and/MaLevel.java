/*
 * Holds what a level shares: a Stage built over the margins in App.px and App.py, the textures,
 * regions and fonts it loads, a clear colour and the current frame. Loading methods fill regions
 * by name, and addElement turns a region into a MaElement inside a group. render only draws the
 * stage. The hooks resume, partialResume, pause and back are empty here for a level to fill in.
 */
package ixbevik.and;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.ArrayList;
import java.util.HashMap;

import ixbevik.libese.App;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.Stage;

/**
 * A level of the game: its stage over the virtual 1280x800 space, its art and its frame.
 */
public class MaLevel {

    public ApplicationListener app;
    public Stage stage;
    public TextureAtlas atlas;
    /**
     * Keyed by region name; a later region with the same name replaces the earlier one, whether it
     * comes from loadAtlas or addRegion.
     */
    public HashMap<String, TextureAtlas.AtlasRegion> regions = new HashMap<String, TextureAtlas.AtlasRegion>();
    public ArrayList<Texture> txts = new ArrayList<Texture>();
    public ArrayList<BitmapFont> fonts = new ArrayList<BitmapFont>();
    public float scaleTextures = 1;
    /**
     * Read when loadTexture runs, so changing it affects only textures loaded afterwards.
     */
    public Texture.TextureFilter tfImportant = Texture.TextureFilter.Linear;
    public long frame;
    /** Rendering runs continuously. */
    public boolean cont = true;
    public String nextlevel = "";
    public int levelNr = 0;
    /** Frames until the level ends, -1 while it runs. */
    public int finishIn = -1;
    public Actor loadingActor;
    public boolean soundOn = true;
    public boolean musicOn = true;
    /**
     * These stay 0 until setClearColour is called, so renderClear clears to transparent black.
     */
    float clearR, clearG, clearB, clearA;

    public MaLevel(ApplicationListener app, int frame) {
        this.app = app;
        this.frame = frame;
        // App.px and App.py are read once here, so they must be set before a level is built, as
        // GameAppMahjong's constructor does.
        stage = new Stage(1280, 800, App.px, App.py);
    }

    /** Fills regions with the regions of the TextureAtlas file at that path. */
    public void loadAtlas(String path) {
        // Replaces the atlas reference but adds its regions to the map without clearing it.
        atlas = new TextureAtlas(Gdx.files.internal(path));
        for (TextureAtlas.AtlasRegion region : atlas.getRegions()) {
            regions.put(region.name, region);
        }
    }

    public Texture loadTexture(String path) {
        Texture texture = new Texture(Gdx.files.internal(path));
        texture.setFilter(tfImportant, tfImportant);
        txts.add(texture);
        return texture;
    }

    public void addRegion(Texture texture, int x, int y, int width, int height, String name, boolean rotate,
                          int offsetX, int offsetY, int originalWidth, int originalHeight, int index) {
        TextureAtlas.AtlasRegion region = new TextureAtlas.AtlasRegion(texture, x, y, width, height);
        region.name = name;
        region.rotate = rotate;
        region.offsetX = offsetX;
        region.offsetY = offsetY;
        region.index = index;
        regions.put(name, region);
    }

    public MaElement addElement(Group group, TextureAtlas.AtlasRegion region, float x, float y, boolean touchable) {
        MaElement element = new MaElement(region);
        element.x = x;
        element.y = y;
        element.touchable = touchable;
        // The size is scaled but not the position; e.g. scaleTextures 0.5 turns a 100x60 region
        // into a 50x30 element at the same x, y.
        element.width *= scaleTextures;
        element.height *= scaleTextures;
        group.addActor(element);
        return element;
    }

    /** The level handles the back key itself. */
    public void turnOffBackKey() {
        Gdx.input.setCatchKey(Keys.BACK, true);
    }

    public void setClearColour(float r, float g, float b, float a) {
        clearR = r;
        clearG = g;
        clearB = b;
        clearA = a;
    }

    public void renderClear() {
        Gdx.gl.glClearColor(clearR, clearG, clearB, clearA);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    /** Puts the loading picture on top of the stage until the level removes it. */
    public void showLoading() {
        if (loadingActor == null) {
            // Requires loadAtlas to have loaded a region named "loading". The actor is made once
            // and then reused.
            loadingActor = new MaElement(atlas.findRegion("loading"));
            // Centres the picture in the 1280x800 space; e.g. a 200x100 picture sits at 540, 350.
            loadingActor.x = (1280 - loadingActor.width) / 2;
            loadingActor.y = (800 - loadingActor.height) / 2;
        }
        // On a later call this moves the same actor back to the top, since addActor removes it
        // first.
        stage.addActor(loadingActor);
    }

    /** Releases whatever the touches still hold, so no button stays pressed. */
    public void unTouch() {
        // Covers pointers 0 to 9 of the stage's 20. Stage.touchUp skips a pointer with no focused
        // actor. A pointer with a focus gets touchUp, which clears MaElement.pressed.
        for (int pointer = 0; pointer < 10; pointer++) {
            stage.touchUp(0, 0, pointer, 0);
        }
    }

    public long getUnixtime() {
        return System.currentTimeMillis() / 1000L;
    }

    public void resume() {
    }

    public void partialResume() {
    }

    public void pause() {
    }

    public void back() {
    }

    public String gl(String text) {
        // Returns the text unchanged, unlike GameApp.gl, which translates.
        return text;
    }

    public void render() {
        // Neither render nor update calls stage.act, so actions run only where a level advances
        // them.
        stage.draw();
    }

    public void update(long frame) {
        // Stores the frame count GameApp passes in, replacing the value given to the constructor.
        this.frame = frame;
    }
}
