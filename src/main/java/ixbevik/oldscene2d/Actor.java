/*
 * Base scene-graph node: holds transform, tint and flags, runs its Action list each frame, and
 * answers hit tests in its own coordinates. Group extends it with children. Stage routes input
 * through hit, parentToLocal and the touch methods. draw and the touch methods do nothing here,
 * for subclasses to override.
 */
package ixbevik.oldscene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * A thing on the stage. Position, scale and rotation are in the parent's coordinates; scale and
 * rotation turn about the origin.
 */
public class Actor {
    public Group parent;
    public float x, y, width, height, originX, originY;
    public float scaleX = 1, scaleY = 1, rotation;
    /** Tint; its alpha fades the actor. */
    public final Color color = new Color(1, 1, 1, 1);
    public boolean visible = true;
    public boolean touchable = true;

    private final ArrayList<Action> actions = new ArrayList<Action>();

    /** Draws the actor; parentAlpha is the alpha of the groups above it. */
    public void draw(SpriteBatch batch, float parentAlpha) {
    }

    /** Runs the actions by delta frames and drops those that are done. */
    public void act(float delta) {
        for (int i = 0; i < actions.size(); i++) {
            Action action = actions.get(i);
            action.act(delta);
            if (action.isDone()) {
                // the action may have added or cleared actions meanwhile
                int at = actions.indexOf(action);
                if (at != -1) {
                    actions.remove(at);
                    // E.g. with actions A, B, C and B done at i = 1, B is removed and i drops to
                    // 0, so the loop's i++ lands on C and none is skipped.
                    if (at <= i) i--;
                }
            }
        }
    }

    /** Starts the action on this actor. */
    public void action(Action action) {
        // setTarget runs before the add, so begin snapshots the actor as it is at this call.
        action.setTarget(this);
        actions.add(action);
    }

    public void clearActions() {
        actions.clear();
    }

    /** Returns this actor when the point, in local coordinates, is on it and it takes touches. A
     * fully transparent actor counts as invisible. */
    public Actor hit(float x, float y) {
        if (!visible || !touchable || color.a == 0) return null;
        // The box runs from 0 inclusive to width and height exclusive; scale and rotation are
        // already undone by parentToLocal.
        return x >= 0 && x < width && y >= 0 && y < height ? this : null;
    }

    public boolean touchDown(float x, float y, int pointer) {
        return false;
    }

    public void touchUp(float x, float y, int pointer) {
    }

    public void touchDragged(float x, float y, int pointer) {
    }

    /** Removes the actor from its parent, if any. */
    public void remove() {
        if (parent != null) parent.removeActor(this);
    }

    /** Turns a point in the parent's coordinates into this actor's own coordinates. */
    protected void parentToLocal(Vector2 point) {
        float px = point.x - x - originX;
        float py = point.y - y - originY;
        // Undoes the rotation by turning the offset by -rotation; e.g. at 90 degrees an offset of
        // 0, 10 from the origin becomes 10, 0 before the scale is divided out.
        if (rotation != 0) {
            double rad = Math.toRadians(rotation);
            float cos = (float) Math.cos(rad);
            float sin = (float) Math.sin(rad);
            float rx = px * cos + py * sin;
            py = py * cos - px * sin;
            px = rx;
        }
        point.x = px / scaleX + originX;
        point.y = py / scaleY + originY;
    }
}
