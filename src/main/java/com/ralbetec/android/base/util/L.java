/*
 * Logs an error under a fixed tag; String.valueOf turns a null message into the text "null".
 */
package com.ralbetec.android.base.util;

import android.util.Log;

public class L {
    private static final String TAG = "BBLog";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
