package com.jalnoren.plugins.pao;

public class BBAdSystemPao {

    // The domestic self-ad system (BBAdSystem) is not part of this code base.
    public static String getADData(String type) {
        return "";
    }

    public static boolean showRecommendAd(String type) {
        return false;
    }
}
