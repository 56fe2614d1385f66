/*
 * Composes its own transform onto the batch before drawing its children and restores it
 * afterwards, and multiplies their alpha by its own. Hits go to the children top first, after the
 * point is mapped into each child's space. Children act after the group's own actions, in list
 * order.
 */
package ixbevik.oldscene2d;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * An actor holding other actors, drawn in the order they were added. Only the children can be
 * hit, never the group itself.
 */
public class Group extends Actor {
    /** When set, position, scale and rotation apply to the children; otherwise only x, y. */
    public boolean transform = true;

    private final ArrayList<Actor> children = new ArrayList<Actor>();
    private final Affine2 local = new Affine2();
    private final Matrix4 oldTransform = new Matrix4();
    private final Matrix4 newTransform = new Matrix4();

    public void addActor(Actor actor) {
        // Taking the actor off its old parent first means adding one already here moves it to the
        // top rather than listing it twice.
        actor.remove();
        actor.parent = this;
        children.add(actor);
    }

    public void removeActor(Actor actor) {
        if (children.remove(actor)) actor.parent = null;
    }

    /** Removes all children. */
    public void clear() {
        for (Actor child : children) child.parent = null;
        children.clear();
    }

    /** The children, bottom first. */
    public ArrayList<Actor> getActors() {
        // Returns the live list, so changes to it change the group.
        return children;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        for (int i = 0; i < children.size(); i++) children.get(i).act(delta);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if (transform) {
            local.setToTrnRotScl(x + originX, y + originY, rotation, scaleX, scaleY);
            // The result maps a child point p to position + origin + R*S*(p - origin), which
            // Actor.parentToLocal reverses.
            local.translate(-originX, -originY);
        } else {
            local.setToTranslation(x, y);
        }
        oldTransform.set(batch.getTransformMatrix());
        // The group's matrix is applied on top of whatever the parent set, and the old one is
        // restored after the children draw.
        batch.setTransformMatrix(newTransform.set(local).mulLeft(oldTransform));
        float alpha = parentAlpha * color.a;
        for (int i = 0; i < children.size(); i++) {
            Actor child = children.get(i);
            if (child.visible) child.draw(batch, alpha);
        }
        batch.setTransformMatrix(oldTransform);
    }

    /** Returns the topmost child actor at the point, in local coordinates, or null. */
    @Override
    public Actor hit(float x, float y) {
        if (!visible || !touchable || color.a == 0) return null;
        Vector2 point = new Vector2();
        for (int i = children.size() - 1; i >= 0; i--) {
            Actor child = children.get(i);
            // The point is reset for every child because parentToLocal rewrites it in place.
            point.set(x, y);
            child.parentToLocal(point);
            Actor hit = child.hit(point.x, point.y);
            if (hit != null) return hit;
        }
        return null;
    }

    @Override
    protected void parentToLocal(Vector2 point) {
        if (transform) {
            super.parentToLocal(point);
        } else {
            point.x -= x;
            point.y -= y;
        }
    }
}
