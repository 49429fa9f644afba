/*
 * Schedules one task on the main looper that finishes the app's activities after DELAY, unless
 * cancel runs first. start removes any pending run before posting, so only the most recent start
 * counts.
 */
package com.jalnoren.plugin.backgroundmanager;

import android.os.Handler;
import android.os.Looper;

import com.jalnoren.app.App;

/**
 * 后台计时：App在后台停留超过DELAY后结束其Activity
 */
public class AppBackgroundHandler {
    /**
     * That is 10 × 60 × 1000 = 600,000 ms, or ten minutes.
     */
    static final long DELAY = 10 * 60 * 1000L;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable task = new Runnable() {
        @Override
        public void run() {
            // If App.get() returns null, the task does nothing.
            if (App.get() != null)
                App.get().finishActivities();
        }
    };

    public static void start() {
        handler.removeCallbacks(task);
        handler.postDelayed(task, DELAY);
    }

    public static void cancel() {
        handler.removeCallbacks(task);
    }
}
