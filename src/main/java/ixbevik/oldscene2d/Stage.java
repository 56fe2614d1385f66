/*
 * Owns the root Group, the SpriteBatch and the camera, and turns raw screen touches into actor
 * calls. touchDown hit-tests the root in stage coordinates and remembers the hit actor per pointer
 * in focus. touchUp and touchDragged then go to that same actor, converted into its local space
 * through toLocal, even if the finger has left it. Key, mouse-move and scroll events return false
 * and are left to other processors.
 */
package ixbevik.oldscene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

/**
 * The root of the actors and the input processor that passes touches to them. The virtual space
 * is width x height; its part px..width-px by py..height-py is stretched over the whole screen.
 */
public class Stage implements InputProcessor {
    private final float width, height, px, py;
    private final Group root = new Group();
    /**
     * Pointers 0 to 19 only; touches with other pointer numbers are still hit-tested but never get
     * touchUp or touchDragged.
     */
    private final Actor[] focus = new Actor[20];
    private Actor lastTouchedChild;
    private SpriteBatch batch;
    private OrthographicCamera camera;

    public Stage(float width, float height, float px, float py) {
        this.width = width;
        this.height = height;
        this.px = px;
        this.py = py;
    }

    /** Runs every actor's actions by delta frames. */
    public void act(float delta) {
        root.act(delta);
    }

    /** Draws the actors; the batch and camera are made at the first call. */
    public void draw() {
        // Made lazily because a SpriteBatch needs the GL context, which draw runs with.
        if (batch == null) {
            batch = new SpriteBatch();
            // The viewport is the visible part: with px -80, say, it is 1440 wide and shows -80 to
            // 1360 around the centre 640.
            camera = new OrthographicCamera(width - 2 * px, height - 2 * py);
            camera.position.set(width / 2, height / 2, 0);
            camera.update();
        }
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        if (root.visible) root.draw(batch, 1);
        batch.end();
    }

    public void addActor(Actor actor) {
        root.addActor(actor);
    }

    public void removeActor(Actor actor) {
        root.removeActor(actor);
    }

    /** Removes all actors. */
    public void clear() {
        root.clear();
    }

    public Group getRoot() {
        return root;
    }

    /** Turns a screen point (y down) into stage coordinates (y up). */
    public Vector2 toStageCoordinates(float screenX, float screenY, Vector2 out) {
        float w = Gdx.graphics.getWidth();
        float h = Gdx.graphics.getHeight();
        // E.g. on a 1920x1200 screen with no margins, screen point 960, 300 becomes 640, 600.
        out.x = px + screenX * (width - 2 * px) / w;
        out.y = py + (h - screenY) * (height - 2 * py) / h;
        return out;
    }

    /** The deepest actor hit by the last touch down, or null when it hit none. */
    public Actor getLastTouchedChild() {
        return lastTouchedChild;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        Vector2 point = toStageCoordinates(screenX, screenY, new Vector2());
        Actor hit = root.hit(point.x, point.y);
        // Set even when nothing is hit, so a miss clears it to null.
        lastTouchedChild = hit;
        if (pointer >= 0 && pointer < focus.length) focus[pointer] = hit;
        if (hit == null) return false;
        toLocal(hit, point);
        hit.touchDown(point.x, point.y, pointer);
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer < 0 || pointer >= focus.length || focus[pointer] == null) return false;
        Actor actor = focus[pointer];
        // Cleared before the call, so a second touchUp on that pointer returns false.
        focus[pointer] = null;
        Vector2 point = toLocal(actor, toStageCoordinates(screenX, screenY, new Vector2()));
        actor.touchUp(point.x, point.y, pointer);
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer < 0 || pointer >= focus.length || focus[pointer] == null) return false;
        Actor actor = focus[pointer];
        Vector2 point = toLocal(actor, toStageCoordinates(screenX, screenY, new Vector2()));
        actor.touchDragged(point.x, point.y, pointer);
        return true;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /** Turns a stage point into the actor's coordinates; the root's own are the stage's. */
    private Vector2 toLocal(Actor actor, Vector2 point) {
        if (actor.parent == null) return point;
        // Recurses to the root first, so each ancestor's parentToLocal is applied outermost first,
        // down to the actor's own.
        toLocal(actor.parent, point);
        actor.parentToLocal(point);
        return point;
    }
}
