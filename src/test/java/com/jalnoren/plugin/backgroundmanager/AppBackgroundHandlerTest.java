/*
 * Checks AppBackgroundHandler's delayed finishing of the activities on Robolectric's paused main
 * looper, moving virtual time forward rather than sleeping.
 */
package com.jalnoren.plugin.backgroundmanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralbetec.jalnoren.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppBackgroundHandlerTest {

    /**
     * Runs every main-looper task that falls due within millis of virtual time, so the handler's
     * delayed task fires without real waiting.
     */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Background starts the timer, foreground cancels it, staying away ends the activities. */
    @Test
    public void backgroundPastDelayEndsActivities() {
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        main.pause().stop();
        advance(AppBackgroundHandler.DELAY - 1000);
        assertFalse(main.get().isFinishing());

        main.restart().resume();
        // The first timer had only 1000 ms left, so a full DELAY here would have fired it unless
        // returning to the foreground cancelled it.
        advance(AppBackgroundHandler.DELAY);
        assertFalse(main.get().isFinishing());

        main.pause().stop();
        advance(AppBackgroundHandler.DELAY);
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void repeatedStartReplacesTheTask() {
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        AppBackgroundHandler.start();
        advance(AppBackgroundHandler.DELAY / 2);
        AppBackgroundHandler.start();
        // The first task is now DELAY + 1000 ms old and would be overdue, so the second start must
        // have replaced it; the second task fires only after another DELAY / 2, a full DELAY after
        // its own start.
        advance(AppBackgroundHandler.DELAY / 2 + 1000);
        assertFalse(main.get().isFinishing());
        advance(AppBackgroundHandler.DELAY / 2);
        assertTrue(main.get().isFinishing());
    }
}
