/*
 * Reads one switch at a time from the JSON object that AdSwitchService stores under SP_KEY, and
 * parses the stored string again on every call. get returns the raw value and isOpen compares it
 * with "1"; each public method checks one fixed key. AdReporter calls get directly for its day
 * limits.
 */
package com.ralbetec.jalnoren.ad.core;

import android.text.TextUtils;

import com.jalnoren.utils.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the switches AdSwitchService saved: "1" is open, a missing switch is closed.
 */
public class AdSwitchChecker {
    static final String SP_KEY = "ad_core_switch";

    /**
     * Returns an empty string when nothing is saved, when the saved text is not a JSON object, or
     * when the key is absent; optString also turns a number into text, so an unquoted 1 reads as
     * "1".
     */
    static String get(String key) {
        String json = SpUtil.getString(SP_KEY, "");
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            return new JSONObject(json).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    private static boolean isOpen(String key) {
        // Only the exact text "1" opens a switch: "0", "true", an empty value or a missing key all
        // count as closed.
        return "1".equals(get(key));
    }

    public static boolean isBannerSwitchOpen() {
        return isOpen("banner");
    }

    public static boolean isSplashSwitchOpen() {
        return isOpen("splash");
    }

    public static boolean isInspireOpen() {
        return isOpen("inspire");
    }

    public static boolean isWelcomeOnlyOne() {
        return isOpen("welcomeOnlyOne");
    }

    /**
     * Numeric keys are looked up as strings; for example, isType17Open reads the key "17".
     */
    public static boolean isType1Open() {
        return isOpen("1");
    }

    public static boolean isType2Open() {
        return isOpen("2");
    }

    public static boolean isType2AltOpen() {
        return isOpen("2_alt");
    }

    public static boolean isType3Open() {
        return isOpen("3");
    }

    public static boolean isType4Open() {
        return isOpen("4");
    }

    public static boolean isType10Open() {
        return isOpen("10");
    }

    public static boolean isType16Open() {
        return isOpen("16");
    }

    public static boolean isType17Open() {
        return isOpen("17");
    }

    public static boolean isType19Open() {
        return isOpen("19");
    }

    public static boolean isType22Open() {
        return isOpen("22");
    }

    public static boolean isType24Open() {
        return isOpen("24");
    }

    public static boolean isType28Open() {
        return isOpen("28");
    }
}
