/*
 * Wraps android.util.Log with fixed default tags, so general, ad and banner-ad messages each go to
 * their own tag.
 */
package com.jalnoren.utils;

import android.util.Log;

public class BBLogUtil {
    private static final String TAG = "BBLog";
    private static final String AD_TAG = "BBAd";
    private static final String BANNER_TAG = "BBBannerAd";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * ad and baAd both log at info level.
     */
    public static void ad(String msg) {
        Log.i(AD_TAG, String.valueOf(msg));
    }

    public static void baAd(String msg) {
        Log.i(BANNER_TAG, String.valueOf(msg));
    }
}
