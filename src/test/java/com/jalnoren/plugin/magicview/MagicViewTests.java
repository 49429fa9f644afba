package com.jalnoren.plugin.magicview;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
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

/** Helpers shared by the magic view tests. */
public final class MagicViewTests {
    /** Sounds opened since the last {@link #fakeMedia}. */
    public static final AtomicInteger SOUNDS = new AtomicInteger();

    private MagicViewTests() {
    }

    /** Every sound opens as media of the given length. */
    public static void fakeMedia(int durationMs) {
        SOUNDS.set(0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            SOUNDS.incrementAndGet();
            return new ShadowMediaPlayer.MediaInfo(durationMs, 0);
        });
    }

    /** Runs the main looper's due tasks until the condition holds; worker threads run meanwhile. */
    public static void await(String what, BooleanSupplier condition) {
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
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Moves the main looper's clock on, running what falls due, until the condition holds. */
    public static void advanceUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        fail("never reached " + what);
    }

    /** Starts Main and waits until the magic view has put its companion on it. */
    public static ActivityController<Main> startMain() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        await("companion view", () -> controller.get().findViewById(R.id.little_friends_svga_image_view) != null);
        return controller;
    }

    /** The frame the companion shows, -1 before it shows any. */
    public static int frame(Activity activity) {
        ImageView view = activity.findViewById(R.id.little_friends_svga_image_view);
        Drawable drawable = view == null ? null : view.getDrawable();
        return drawable == null ? -1 : drawable.getLevel();
    }

    public static boolean shows(Activity activity, MagicViewSVGAAnimationBean clip) {
        int frame = frame(activity);
        return frame >= clip.startFrame && frame <= clip.endFrame;
    }
}
