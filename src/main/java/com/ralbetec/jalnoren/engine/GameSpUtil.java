package com.ralbetec.jalnoren.engine;

/**
 * Holds the prefix of the SharedPreferences file the mini-games save their data in.
 */
public class GameSpUtil {

    private static String spPrefix;

    public static void setSp(String prefixName) {
        spPrefix = prefixName;
    }
}
