/*
 * Builds a stage with an untransformed outer group, a scaled inner group holding a button that
 * records touches, and a hidden and an untouchable actor above them. It then checks
 * screen-to-stage conversion, hit testing through translated, scaled and rotated groups, and that
 * a touch up goes to the actor that got the touch down. Gdx.graphics is a proxy, so the stage
 * reads a fixed 680x360 screen.
 */
package ixbevik.oldscene2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.math.Vector2;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;

public class StageTest {
    /** Records where it was touched, in its own coordinates. */
    static class Button extends Actor {
        final Vector2 down = new Vector2(), up = new Vector2();

        @Override
        public boolean touchDown(float x, float y, int pointer) {
            down.set(x, y);
            return true;
        }

        @Override
        public void touchUp(float x, float y, int pointer) {
            up.set(x, y);
        }
    }

    // screen 680x360 shows stage -40..1320 x 40..760: two stage units a pixel
    private final Stage stage = new Stage(1280, 800, -40, 40);
    private final Group outer = new Group(), inner = new Group();
    private final Button button = new Button();

    @Before
    public void setUp() {
        // Answers 680 to getWidth and 360 to every other method, getHeight among them.
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Graphics.class},
                (proxy, method, args) -> method.getName().equals("getWidth") ? 680 : 360);
        outer.x = 100;
        outer.y = 100;
        outer.scaleX = 5;      // ignored: only translated
        outer.transform = false;
        inner.x = 20;
        inner.scaleX = inner.scaleY = 2;
        inner.width = inner.height = 1000;   // a group is never the hit itself
        button.width = button.height = 10;   // covers stage 120..140 x 100..120
        stage.addActor(outer);
        outer.addActor(inner);
        inner.addActor(button);
        // These are added after inner, so they lie above it and cover the button's spot; a hit
        // must pass over them.
        Actor hidden = new Actor(), untouchable = new Actor();
        hidden.width = hidden.height = untouchable.width = untouchable.height = 1000;
        hidden.visible = false;
        untouchable.touchable = false;
        outer.addActor(hidden);
        outer.addActor(untouchable);
    }

    @Test
    public void toStageCoordinatesStretchesTheVisibleAreaOverTheScreen() {
        Vector2 v = new Vector2();
        assertEquals(new Vector2(-40, 760), stage.toStageCoordinates(0, 0, v));
        // Stage x = -40 + 2 * screen x and stage y = 760 - 2 * screen y, because screen y runs
        // down: 340, 180 gives 640, 400.
        assertEquals(new Vector2(640, 400), stage.toStageCoordinates(340, 180, v));
        assertEquals(new Vector2(1320, 40), stage.toStageCoordinates(680, 360, v));
    }

    @Test
    public void touchGoesToTheDeepestActorPastHiddenAndUntouchableOnes() {
        // stage (130, 110): inner (30, 10), button (5, 5)
        assertTrue(stage.touchDown(85, 325, 0, 0));
        assertSame(button, stage.getLastTouchedChild());
        // In button space: (130 - 100 - 20) / 2 = 5 and (110 - 100) / 2 = 5.
        assertEquals(new Vector2(5, 5), button.down);

        // stage (150, 110) is in the inner group but off the button
        assertFalse(stage.touchDown(95, 325, 1, 0));
        // A touch that hits nothing clears the last touched child.
        assertNull(stage.getLastTouchedChild());

        // the release goes to the actor that took the pointer's touch down, once
        assertTrue(stage.touchUp(95, 325, 0, 0));
        // Stage (150, 110) lies outside the button, yet the button's up gets (15, 5) in button
        // space.
        assertEquals(new Vector2(15, 5), button.up);
        assertFalse(stage.touchUp(95, 325, 0, 0));

        outer.touchable = false;
        // An untouchable group hides all its children from hit, and so does an invisible one.
        assertNull(stage.getRoot().hit(130, 110));
        outer.touchable = true;
        inner.visible = false;
        assertNull(stage.getRoot().hit(130, 110));
        inner.visible = true;
        inner.color.a = 0;     // a hidden menu, faded out, takes no touch
        assertNull(stage.getRoot().hit(130, 110));
        inner.color.a = 1;
        Actor top = new Actor();
        top.width = top.height = 10;
        inner.addActor(top);   // the last added is on top
        assertSame(top, stage.getRoot().hit(130, 110));
    }

    @Test
    public void transformedGroupsScaleAndRotateAboutTheirOrigin() {
        Group root = new Group(), group = new Group();
        group.originX = group.originY = 100;
        group.scaleX = group.scaleY = 0.5f;
        Actor child = new Actor();
        child.width = child.height = 200;   // shows at 50..150
        root.addActor(group);
        group.addActor(child);
        assertNull(root.hit(45, 100));
        // Origin 100 and scale 0.5 map child x 0..200 to 100 + (x - 100) / 2, that is 50..150.
        assertSame(child, root.hit(55, 145));

        group.transform = false;
        // Without transform only translation applies, so the child covers 0..200 again.
        assertSame(child, root.hit(45, 100));
        assertNull(root.hit(100, 205));

        group.transform = true;
        group.scaleX = group.scaleY = 1;
        child.width = 10;
        child.height = 2;
        child.rotation = 90;   // turns about (0, 0) to -2..0 x 0..10
        assertSame(child, root.hit(-1, 5));
        assertNull(root.hit(5, 1));
    }
}
