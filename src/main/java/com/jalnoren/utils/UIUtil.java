/*
 * Posts work to the main thread, reads the UI language as text and as a numeric code, and looks up
 * resource strings through the application context. Other classes use postTaskSafely to move
 * results from Rx and network threads back to the UI thread.
 */
package com.jalnoren.utils;

import android.os.Handler;
import android.os.Looper;

import com.jalnoren.app.App;

import java.util.Locale;

public class UIUtil {

    /** Always posted to the main thread, never run inline; exceptions are printed. */
    public static void postTaskSafely(final Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                r.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** Numeric code of the UI language; unlisted languages count as English. */
    public static int getLanguageInt() {
        // Switches on the two-letter language code: "ja" yields 3, while "it", being unlisted,
        // falls to default and yields 2.
        switch (getLanguage()) {
            case "zh":
                return 1;
            case "ja":
                return 3;
            case "ko":
                return 4;
            case "fr":
                return 5;
            case "de":
                return 6;
            case "es":
                return 7;
            case "ru":
                return 8;
            case "pt":
                return 9;
            default:
                return 2;
        }
    }

    public static String getString(int resId) {
        return App.get().getString(resId);
    }
}
