/*
 * Shared helpers for the magic-view tests: a sound counter fed by Robolectric's media info
 * provider, two wait loops, a way to start Main, and readers for the companion's current frame.
 * await idles the main looper and sleeps in real time, which suits work done on other threads.
 * advanceUntil only moves the looper's clock, which suits work the main thread schedules with a
 * delay.
 */
package com.jalnoren.plugin.magicview;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import com.jalnoren.plugin.magicview.common.MagicViewSVGAAnimationBean;
import com.ralbetec.jalnoren.Main;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

public final class MagicViewTestSupport {
    /** Sounds opened since the last fakeMedia. */
    public static final AtomicInteger SOUNDS = new AtomicInteger();

    /**
     * Resets the count, then installs a provider that counts each media source as it is opened.
     * The provider reports durationMs as the length and no preparation delay.
     */
    public static void fakeMedia(int durationMs) {
        SOUNDS.set(0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            SOUNDS.incrementAndGet();
            return new ShadowMediaPlayer.MediaInfo(durationMs, 0);
        });
    }

    /** Runs the main looper's due tasks, while worker threads run, until the condition holds. */
    public static void await(String what, BooleanSupplier condition) {
        // 15 s real-time limit; once it passes, the loop fails with the name of what it was
        // waiting for.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The short real sleep lets worker threads make progress between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked, so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    /** Moves the main looper's clock on until the condition holds. */
    public static void advanceUntil(String what, BooleanSupplier condition) {
        // At most 400 steps of 50 ms, so 20 s of looper time, with the condition checked before
        // each step.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        if (!condition.getAsBoolean()) {
            fail("never reached " + what);
        }
    }

    public static ActivityController<Main> startMain() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        // Waits for the companion view because callers look it up right away.
        await("companion view", () -> controller.get().findViewById(R.id.little_friends_svga_image_view) != null);
        return controller;
    }

    /** The frame the companion shows (the stand-in keeps it as the drawable's level), -1 for none. */
    public static int frame(Activity activity) {
        ImageView view = activity.findViewById(R.id.little_friends_svga_image_view);
        return view.getDrawable() == null ? -1 : view.getDrawable().getLevel();
    }

    public static boolean shows(Activity activity, MagicViewSVGAAnimationBean clip) {
        // Both ends are inclusive, so a clip from 10 to 14 matches frames 10 through 14, and -1
        // matches no clip.
        return frame(activity) >= clip.startFrame && frame(activity) <= clip.endFrame;
    }
}
