package com.jalnoren.utils;

import android.os.SystemClock;
import android.view.View;

public class ClickUtils {
    private static final long INTERVAL = 500;
    private static long lastClickTime;

    /** True when the previous recorded click came less than 500 ms ago. */
    public static synchronized boolean isFastDoubleClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL)
            return true;
        lastClickTime = now;
        return false;
    }
}
