package com.ralbetec.jalnoren.utils;

public class LanguageUtil {
    /** Fallback language code used when the system language is not supported. */
    private static String defaultLanguage = "en";

    public static void setDefaultLanguage(String lang) {
        defaultLanguage = lang;
    }
}
