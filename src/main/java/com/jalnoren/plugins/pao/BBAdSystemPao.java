package com.jalnoren.plugins.pao;

/**
 * Access to the domestic self-ad system (BBAdSystem), absent from this app: module-absent answers.
 */
public class BBAdSystemPao {

    public static String getADData(String type) {
        return "";
    }

    public static boolean showRecommendAd(String type) {
        return false;
    }
}
