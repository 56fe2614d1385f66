/*
 * Tests GameApp against a proxied IActivityRequestHandler that records every putTail argument and
 * answers getAnswer with 53. The test can then check the strings GameApp sends out and the values
 * it reads back, without an Android activity.
 */
package ixbevik.and;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import ixbevik.libese.App;

import static org.junit.Assert.assertEquals;

public class GameAppTest {

    final ArrayList<String> tails = new ArrayList<String>();
    final GameApp app = new GameApp((IActivityRequestHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{IActivityRequestHandler.class}, (proxy, method, args) -> {
                if (method.getName().equals("putTail")) tails.add((String) args[0]);
                return method.getName().equals("getAnswer") ? 53 : null;
            })) {
        // Returning null means construction builds no game level, which these tests do not need.
        @Override
        protected MaLevel createLevel() {
            return null;
        }
    };

    @After
    public void english() {
        // App.locale is static and one test switches it to Polish, so it is reset after each test
        // to keep the others in English.
        App.locale = "en";
    }

    @Test
    public void glTranslatesForTheDeviceLanguageOnly() {
        assertEquals("Continue", app.gl("Continue"));
        App.locale = "pl";
        assertEquals("Kontynuuj", app.gl("Continue"));
        assertEquals("Unknown text", app.gl("Unknown text"));
    }

    @Test
    public void orderShowsMessagesAndHandsOnCommands() {
        // The expected tails show that a leading colon marks a message, recorded without the
        // colon. adRefresh passes through unchanged, and the interstitial command is recorded as
        // isend. getAdHeight both records its name and returns the proxy's 53.
        app.order(":No more moves.");
        app.order("adRefresh");
        app.order("ads:interstitial:show");
        assertEquals(53, app.getAdHeight());
        assertEquals("[No more moves., adRefresh, isend, getAdHeight]", tails.toString());
    }
}
