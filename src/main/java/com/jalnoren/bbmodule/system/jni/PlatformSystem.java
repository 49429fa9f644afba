package com.jalnoren.bbmodule.system.jni;

import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.GoogleAdPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.UIUtil;
import com.ralbetec.jalnoren.ad.core.AdManager;

/**
 * App-side glue for the engine's system calls.
 */
public class PlatformSystem {

    // The box module is not part of this code base.
    public static boolean isOpenLocalBox() {
        return false;
    }

    // The box module is not part of this code base.
    public static void openLocalBox() {
    }

    // The web-navigator module is not part of this code base.
    public static void openWebNavigator(String url, int type) {
    }

    // The verify module is not part of this code base.
    public static void showVerify(int kind, String place) {
    }

    public static String getADData(String kind) {
        return ApkUtil.isInternationalApp() ? GoogleAdPao.getADData(kind) : BBAdSystemPao.getADData(kind);
    }

    public static String getDefaultData(String kind) {
        return AdManagerPao.getDefaultSelfAdData(kind);
    }

    public static void requestAdList(String type) {
        AdManager.getInstance().requestAdList(type);
    }

    public static void handleLocalData(String type) {
        // The domestic self-ad system is not part of this code base, so only international builds reload.
        if (ApkUtil.isInternationalApp()) {
            GoogleAdPao.handleLocalData(type);
        }
    }

    // The age-setting module is not part of this code base.
    public static String getAge4Umeng() {
        return "";
    }

    // The age-setting module is not part of this code base.
    public static String getAppAge() {
        return "";
    }

    public static String getLangGroup() {
        return String.valueOf(UIUtil.getLanguageInt());
    }

    // The parent centre is not part of this code base.
    public static void showParentCenter() {
    }
}
