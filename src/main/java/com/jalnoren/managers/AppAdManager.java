/*
 * Counts the distinct days on which the app starts and remembers, per activity name, whether a
 * banner is shown. Days are whole UTC days since the epoch, and all three day values live in
 * SpUtil, so they survive restarts. Calling startUp again on the same day changes nothing after
 * the first call.
 */
package com.jalnoren.managers;

import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.SpUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Records the app's launch days for the ads' new-install limits and keeps the banner state per
 * activity.
 */
public class AppAdManager {
    private static final String KEY_FIRST_DAY = "ad_first_launch_day";
    private static final String KEY_LAST_DAY = "ad_last_active_day";
    private static final String KEY_ACTIVE_DAYS = "ad_active_days";

    private static final AppAdManager INSTANCE = new AppAdManager();

    /**
     * Written only under its own lock in callBannerStateChange.
     */
    private final Map<String, Boolean> bannerStates = new HashMap<>();

    public static AppAdManager get() {
        return INSTANCE;
    }

    private static long today() {
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
    }

    public void startUp() {
        long today = today();
        // A stored value of -1 means unset, so the first launch day is written once and never
        // moved.
        if (SpUtil.getLong(KEY_FIRST_DAY, -1) < 0) {
            SpUtil.putLong(KEY_FIRST_DAY, today);
        }
        // Active days grow only when the day changes; for example, launches on days 19000, 19000
        // and 19002 give 2.
        if (SpUtil.getLong(KEY_LAST_DAY, -1) != today) {
            SpUtil.putLong(KEY_LAST_DAY, today);
            SpUtil.putInt(KEY_ACTIVE_DAYS, SpUtil.getInt(KEY_ACTIVE_DAYS, 0) + 1);
        }
        BBLogUtil.ad("AppAdManager startUp, active days " + getActiveDays());
    }

    public int getActiveDays() {
        return SpUtil.getInt(KEY_ACTIVE_DAYS, 0);
    }

    public void callBannerStateChange(boolean shown, String activityName) {
        synchronized (bannerStates) {
            bannerStates.put(activityName, shown);
        }
        BBLogUtil.ad("banner state " + activityName + " shown " + shown);
    }
}
