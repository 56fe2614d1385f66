/*
 * Checks the old scene2d actions on one Actor: time is counted in the units given to act, a large
 * act ends actions at their end values, and zero-length actions end on the next act. The
 * composites Sequence, Parallel, Delay, Repeat and Forever hand leftover time on and return what
 * they did not use, and actions may change the actor's action list while they run.
 */
package ixbevik.oldscene2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ixbevik.oldscene2d.actions.Delay;
import ixbevik.oldscene2d.actions.FadeTo;
import ixbevik.oldscene2d.actions.Forever;
import ixbevik.oldscene2d.actions.MoveBy;
import ixbevik.oldscene2d.actions.MoveTo;
import ixbevik.oldscene2d.actions.Parallel;
import ixbevik.oldscene2d.actions.Repeat;
import ixbevik.oldscene2d.actions.RotateTo;
import ixbevik.oldscene2d.actions.ScaleTo;
import ixbevik.oldscene2d.actions.Sequence;

public class ActionsTest {
    private final Actor actor = new Actor();

    @Test
    public void durationsCountFramesAndALargeActSnapsToTheEnd() {
        actor.action(FadeTo.$(0, 10));
        actor.act(1);
        assertEquals(0.9f, actor.color.a, 1e-5f);
        // FadeTo from alpha 1 to 0 over 10: after 1 the alpha is 0.9, after 5 in all it is 0.5.
        actor.act(4);
        assertEquals(0.5f, actor.color.a, 1e-5f);

        actor.action(Sequence.$(MoveTo.$(10, 20, 5), MoveBy.$(5, 5, 50),
                RotateTo.$(90, 30), ScaleTo.$(0, 2, 40)));
        // Runs beside the unfinished fade; one large act ends both, and MoveTo(10, 20) then
        // MoveBy(5, 5) leave 15, 25.
        actor.act(10000);
        assertEquals(0, actor.color.a, 0);
        assertEquals(15, actor.x, 0);
        assertEquals(25, actor.y, 0);
        assertEquals(90, actor.rotation, 0);
        assertEquals(0, actor.scaleX, 0);
        assertEquals(2, actor.scaleY, 0);
    }

    @Test
    public void zeroDurationEndsAtTheNextActAndLeavesItsTimeToTheNext() {
        Action fade = FadeTo.$(0.5f, 0);
        actor.action(fade);
        assertFalse(fade.isDone());
        actor.act(0);
        assertTrue(fade.isDone());
        assertEquals(0.5f, actor.color.a, 0);

        actor.action(Sequence.$(FadeTo.$(0, 0), MoveBy.$(10, 0, 4)));
        // The instant fade uses none of the 1, so the move gets all of it: 10 * 1/4 = 2.5.
        actor.act(1);
        assertEquals(0, actor.color.a, 0);
        assertEquals(2.5f, actor.x, 1e-5f);
    }

    @Test
    public void parallelEndsWithItsLongestPartAndDelayStartsLate() {
        Action parallel = Parallel.$(FadeTo.$(1, 20), MoveBy.$(0, 240, 100),
                Delay.$(FadeTo.$(0, 10), 81));
        actor.color.a = 0;
        actor.action(parallel);
        actor.act(85);
        // the delayed fade starts at frame 81 from the alpha reached by then
        assertEquals(0.6f, actor.color.a, 1e-5f);
        assertFalse(parallel.isDone());
        // 65 more makes 150; the longest part, the MoveBy over 100, ended at 100, so 50 comes back
        // unused.
        assertEquals(50, parallel.act(65), 1e-4f);
        assertTrue(parallel.isDone());
        assertEquals(0, actor.color.a, 0);
        assertEquals(240, actor.y, 1e-4f);
    }

    @Test
    public void repeatRunsItsCountAndForeverNeverEnds() {
        Action repeat = Repeat.$(MoveBy.$(1, 0, 2), 3);
        repeat.setTarget(actor);
        // Three passes of 2 need 6: act(5) uses all 5 and reaches 2.5; the next act uses 1 and
        // returns 4.
        assertEquals(0, repeat.act(5), 0);
        assertEquals(2.5f, actor.x, 1e-5f);
        assertEquals(4, repeat.act(5), 1e-5f);
        assertTrue(repeat.isDone());
        assertEquals(3, actor.x, 1e-5f);

        Action forever = Forever.$(Sequence.$(MoveBy.$(1, 0, 2), FadeTo.$(0, 0)));
        forever.setTarget(actor);
        // Forever uses all the time and never ends: 10000 / 2 = 5000 passes from x = 3 give 5003.
        assertEquals(0, forever.act(10000), 0);
        assertFalse(forever.isDone());
        assertEquals(5003, actor.x, 1e-2f);
    }

    @Test(timeout = 2000)
    public void foreverOfAnInstantPassDoesNotHang() {
        // A zero-length action repeated forever must still stop within one act; the timeout fails
        // the test if it loops.
        actor.action(Forever.$(FadeTo.$(0.3f, 0)));
        actor.act(10000);
        actor.act(0);
        assertEquals(0.3f, actor.color.a, 0);
    }

    @Test
    public void actionsMayClearAndAddActionsWhileActingAndDoneOnesGo() {
        final int[] calls = new int[1];
        actor.action(new Action() {
            @Override
            public float act(float delta) {
                calls[0]++;
                return super.act(delta);
            }
        });
        actor.action(new Action() {
            {
                duration = 5;
            }

            @Override
            protected void update(float percent) {
                target.clearActions();
                target.action(MoveBy.$(1, 0, 1));
            }
        });
        // The second action's first update clears both actions and adds a move, so the counter
        // runs once and the move ends at x = 1.
        actor.act(1);
        actor.act(1);
        actor.act(1);
        assertEquals(1, calls[0]);
        assertEquals(1, actor.x, 0);
    }
}
