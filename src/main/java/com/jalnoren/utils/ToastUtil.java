package com.jalnoren.utils;

import android.widget.Toast;

import com.jalnoren.app.App;

public class ToastUtil {

    /** Posted to the main thread: callers run on Rx and background threads. */
    public static void showToastShort(final String text) {
        UIUtil.postTaskSafely(() -> Toast.makeText(App.get(), text, Toast.LENGTH_SHORT).show());
    }
}
