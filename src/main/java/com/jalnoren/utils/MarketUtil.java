/*
 * Opens a recommended app with VIEW intents started from the application context.
 */
package com.jalnoren.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.OpenAppBean;

/**
 * Opens a recommended app's link, or its store page when it has none.
 */
public class MarketUtil {

    /**
     * bean must not be null.
     */
    public static void openRecommendApp(OpenAppBean bean) {
        // A bean with its own url opens only that link, even when no app can handle it.
        if (!TextUtils.isEmpty(bean.getUrl())) {
            open(bean.getUrl());
            return;
        }
        // Tries the store app's market scheme first. If no activity handles it, falls back to the
        // web store page, with the bean's UTM value as the referrer.
        if (!open("market://details?id=" + bean.getAppKey())) {
            open("https://play.google.com/store/apps/details?id=" + bean.getAppKey()
                    + "&referrer=utm_source=" + bean.getGoogleUTM());
        }
    }

    private static boolean open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed to start an activity from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            App.get().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            BBLogUtil.e("MarketUtil", "no app for " + url);
            return false;
        }
    }
}
