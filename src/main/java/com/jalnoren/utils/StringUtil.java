package com.jalnoren.utils;

public class StringUtil {

    /** The text after the last '/'; null gives "". */
    public static String getFileName(String urlOrPath) {
        if (urlOrPath == null)
            return "";
        return urlOrPath.substring(urlOrPath.lastIndexOf('/') + 1);
    }
}
