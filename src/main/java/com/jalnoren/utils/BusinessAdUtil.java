package com.jalnoren.utils;

import android.text.TextUtils;

import com.jalnoren.base.webview.ShoppingWebViewActivity;

/**
 * Ad business rules: network for third-party ads, ad types, time windows, activity pages, and the
 * image download counts (logged).
 */
public class BusinessAdUtil {

    public static boolean isRightNet4ThirdAd() {
        // The parent settings that limit the network type are absent, so any active network fits.
        return NetUtil.isNetActive();
    }

    public static boolean isAd(String adType) {
        return !TextUtils.isEmpty(adType) && !"selfad".equals(adType) && !"default".equals(adType);
    }

    public static void openActivePage(String type, String param, boolean isLandscape) {
        if ("1".equals(type)) {
            ShoppingWebViewActivity.toActivity(param, isLandscape, false);
        } else if ("2".equals(type)) {
            ShoppingWebViewActivity.toActivity(param, false, false);
        } else {
            BBLogUtil.ad("openActivePage type " + type + ": no activity page configured");
        }
    }

    /** start <= now <= end, in epoch seconds; an empty bound is open. */
    public static boolean inTime(String start, String end) {
        long now = System.currentTimeMillis() / 1000;
        return !notStarted(start) && (TextUtils.isEmpty(end) || now <= toLong(end));
    }

    public static boolean notStarted(String start) {
        return !TextUtils.isEmpty(start) && System.currentTimeMillis() / 1000 < toLong(start);
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void sendUmeng4DownloadImageCount(String adType) {
        BBLogUtil.ad("event download image count: " + adType);
    }

    public static void sendUmeng4DownloadImageSuccess(String adType) {
        BBLogUtil.ad("event download image success: " + adType);
    }

    public static void sendUmeng4DownloadImageFauilt(String adType, String reason) {
        BBLogUtil.ad("event download image fail: " + adType + " " + reason);
    }
}
