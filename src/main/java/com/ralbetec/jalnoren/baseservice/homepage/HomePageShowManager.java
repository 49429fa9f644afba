/*
 * Identifies the home activity by its exact runtime class name, so a subclass of it or a null
 * activity does not match.
 */
package com.ralbetec.jalnoren.baseservice.homepage;

import android.app.Activity;

public class HomePageShowManager {
    private static final String MAIN_ACTIVITY = "com.ralbetec.jalnoren.Main";

    public static boolean isMainActivity(Activity activity) {
        return activity != null && MAIN_ACTIVITY.equals(activity.getClass().getName());
    }
}
