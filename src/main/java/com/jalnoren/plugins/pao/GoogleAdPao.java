/*
 * Bridges to the googlead plugin. GoogleAdManager handles ad data lookups, loading and preloading
 * by type, and event reporting. AdCacheManager supplies the cache folder paths. getSeqId is worked
 * out here from the image path alone.
 */
package com.jalnoren.plugins.pao;

import android.text.TextUtils;

import com.jalnoren.plugin.googlead.manager.AdCacheManager;
import com.jalnoren.plugin.googlead.manager.GoogleAdManager;
import com.jalnoren.utils.StringUtil;

/**
 * Access to the googlead plugin: self-promotion ads of types "4" and "19".
 */
public class GoogleAdPao {

    public static String getSeqPath(String adKey) {
        return AdCacheManager.getInstance().getFolderPath(adKey);
    }

    public static String getADData(String type) {
        return GoogleAdManager.getInstance().getAdByType(type);
    }

    public static void handleLocalData(String type) {
        GoogleAdManager.getInstance().loadAdsForType(type);
    }

    public static void preLoad(String type, String appKey) {
        GoogleAdManager.getInstance().preloadAd(type, appKey);
    }

    public static void writeShowTime(String key, String updateTime, String showNum) {
        GoogleAdManager.getInstance().reportAdEvent(key, updateTime, showNum);
    }

    // The per-creative id for analytics: the image file name.
    public static String getSeqId(String appKey, String localImagePath, String type) {
        // Example: "/data/ads/pic_01.png" gives "pic_01.png". A null or empty path gives an empty
        // string without calling StringUtil.
        return TextUtils.isEmpty(localImagePath) ? "" : StringUtil.getFileName(localImagePath);
    }
}
