/*
 * Starts Main against a local BackendServer whose switch answer sets 19 to 1 and whose list holds
 * two ads, then checks the nine-logo wall. ONE's image is cached and MISSING's is not. The wall
 * should hold the one server ad plus three defaults, log a load event only for ONE, and store that
 * ad under selfad_19_n1. Tapping its tile starts an activity with ONE's store address and logs one
 * show, one click and one jump event. Events are counted from ShadowLog messages.
 */
package com.jalnoren.plugin.ninelogo;

import static com.jalnoren.plugin.googlead.SelfAdTestSupport.ad;
import static com.ralbetec.jalnoren.ad.core.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.plugin.googlead.SelfAdTestSupport;
import com.jalnoren.plugin.ninelogo.view.NineLogoWallView;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.Main;
import com.ralbetec.jalnoren.ad.core.AdTestSupport;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.BackendServer;

/** The wall on the home page shows the ads whose images exist; a tap online opens the store. */
@RunWith(RobolectricTestRunner.class)
public class NineLogoWallJobTest {
    private static final String ONE = "com.example.nine.one";
    private static final String MISSING = "com.example.nine.missing";
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
        server.respond(AdTestSupport.SWITCH, "{\"status\":\"1\",\"data\":{\"19\":\"1\"}}");
        // The replace raises showNum from 2 to 50 in both ad entries.
        server.respond(AdTestSupport.LIST, ("{\"media\":[" + ad("n1", ONE, "ad/nine/one.png", "") + ","
                + ad("n2", MISSING, "ad/nine/missing.png", "") + "]}").replace("\"showNum\":\"2\"", "\"showNum\":\"50\""));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshProviders() throws Exception {
        // Resets the ad manager so that state from another test does not carry over.
        SelfAdTestSupport.resetGoogleAdManager();
        // ONE's image is already cached; MISSING's download fails.
        SelfAdTestSupport.cacheImage(App.get().getFilesDir(), ONE, "ad/nine/one.png");
    }

    @Test
    public void wallShowsTheAdsWhoseImagesExistAndATapOpensTheStorePage() {
        Robolectric.buildActivity(Main.class).setup();
        NineLogoWallView wall = NineLogoWallView.Companion.live();
        assertNotNull(wall);
        // Four children are ONE plus three defaults, with MISSING left out.
        waitFor("wall with the server ad and three defaults", () -> wall.getChildCount() == 4);
        assertTrue(events("nine_logo_load", ONE) > 0);
        assertEquals(0, events("nine_logo_load", MISSING));
        // A non-empty value shows that ad n1 was saved under selfad_19_n1.
        assertFalse(SpUtil.getString("selfad_19_n1", "").isEmpty());

        // Child 0 is the server ad, as the store address below confirms.
        wall.getChildAt(0).performClick();
        Intent store = shadowOf(App.get()).getNextStartedActivity();
        // The store page address is built from the app key.
        assertEquals("market://details?id=" + ONE, store.getDataString());
        assertEquals(1, events("nine_logo_show", ONE));
        assertEquals(1, events("nine_logo_click", ONE));
        assertEquals(1, events("nine_logo_jump", ONE));
    }

    /**
     * Counts the log messages that start with "event", the event name and a space, and that also
     * contain the app key. For example, "event nine_logo_click" followed by ONE's key counts once
     * for ONE.
     */
    static int events(String event, String appKey) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.startsWith("event " + event + " ") && item.msg.contains(appKey)) {
                n++;
            }
        }
        return n;
    }
}
