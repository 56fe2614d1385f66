/*
 * Drives one MaLevel through the libGDX lifecycle and forwards game requests to the Android
 * handler. create builds the level through the subclass, so render, pause and resume all need
 * create to have run first. Each render updates the level with a running frame count, then draws
 * it.
 */
package ixbevik.and;

import ixbevik.libese.App;
import ixbevik.mahjo.Mahjo;

/**
 * Runs one level and hands the game's requests to the activity.
 */
public abstract class GameApp extends App {

    protected final IActivityRequestHandler handler;
    public MaLevel level;
    long frame = 0;

    public GameApp(IActivityRequestHandler handler) {
        this.handler = handler;
    }

    /** Makes the level the game runs. */
    protected abstract MaLevel createLevel();

    /**
     * A first resume restores the saved game, so it runs right after the level is made.
     */
    @Override
    public void create() {
        level = createLevel();
        level.resume();
    }

    @Override
    public void render() {
        // The count passed is taken before the increment, so the first render updates with 0, the
        // next with 1.
        level.update(frame);
        level.render();
        frame++;
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
        level.pause();
    }

    @Override
    public void resume() {
        level.resume();
    }

    @Override
    public void dispose() {
    }

    public void openUrl(String url) {
        handler.openUrl(url);
    }

    /**
     * A leading ':' marks a message, shown without the colon. The interstitial request goes to
     * the activity as "isend"; any other command is handed on as it is.
     */
    public void order(String command) {
        // For example ":Saved" reaches the handler as "Saved". The colon test comes first, so a
        // command starting with ':' is never compared with the ad string.
        if (command.startsWith(":")) {
            handler.putTail(command.substring(1));
        } else if (command.equals("ads:interstitial:show")) {
            handler.putTail("isend");
        } else {
            handler.putTail(command);
        }
    }

    public int getAdHeight() {
        // The answer is read right after the request, so it is -1 unless the handler has a reply
        // ready by then.
        handler.putTail("getAdHeight");
        return handler.getAnswer();
    }

    /** Translates a UI text for the device language. */
    public String gl(String text) {
        return Mahjo.defaultTranslate(text);
    }
}
