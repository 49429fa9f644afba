package com.jalnoren.utils;

import com.jalnoren.app.App;

public class PathUtil {

    /** The app's files dir, without a trailing slash. */
    public static String getSelfPath() {
        return App.get().getFilesDir().getAbsolutePath();
    }
}
