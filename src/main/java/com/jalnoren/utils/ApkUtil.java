/*
 * Answers questions about the app and its packages. The international flag comes from BBAppHelper,
 * and the product and channel checks return false. Install checks and app launches use the
 * application's PackageManager.
 */
package com.jalnoren.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.ralbetec.jalnoren.baseservice.BBAppHelper;

public class ApkUtil {

    public static boolean isInternationalApp() {
        return BBAppHelper.isInternationalApp();
    }

    // This Google Play build is none of the following products or channels.
    public static boolean isSuperApp4U3D() {
        return false;
    }

    public static boolean isHomeland() {
        return false;
    }

    public static boolean isDuerosApp() {
        return false;
    }

    public static boolean isDomesticChannelInternationalApp() {
        return false;
    }

    public static boolean isInstalled(String pkg) {
        if (TextUtils.isEmpty(pkg))
            return false;
        try {
            // getPackageInfo throws when the package is not installed, so that case reaches the
            // catch and returns false.
            return App.get().getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static void launchApp(String pkg, boolean flag) {
        Intent intent = App.get().getPackageManager().getLaunchIntentForPackage(pkg);
        // A null intent means the package has no launchable activity, so nothing starts.
        if (intent == null)
            return;
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.get().startActivity(intent);
    }
}
