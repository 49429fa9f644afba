package com.jalnoren.utils;

public class UrlUtil {

    /** The ad-config (BIAP) endpoint. */
    public static String getBIAPData() {
        return "https://ad.jalnoren.example/api/biap/data";
    }

    /** The resource CDN prefix; callers append a relative path. */
    public static String getUrl4ResourceUrl() {
        return "https://res.jalnoren.example/";
    }
}
