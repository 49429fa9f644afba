/*
 * Singleton entry point that routes ad requests by type code string: "4" goes to a
 * WelcomeAdProvider and "19" to a WallAdProvider. Each provider is created lazily on first use and
 * most paths are gated by its own AdManagerPao flag. Callers load ads, push fetched GoogleDataBean
 * data, read the current ads as JSON, report shows and preload resources. Other type codes are
 * ignored or yield an empty string. Platform 2 and the language code are fixed when the instance
 * is built, and buildAdKey combines them into ad keys.
 */
package com.jalnoren.plugin.googlead.manager;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.plugin.googlead.adloader.WallAdProvider;
import com.jalnoren.plugin.googlead.adloader.WelcomeAdProvider;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.UIUtil;
import com.google.gson.Gson;

public class GoogleAdManager {
    private int adPlatform;
    /**
     * Last segment of every key from buildAdKey. It is public and mutable, so a change affects
     * keys built afterwards.
     */
    public String adSuffix = "0";
    private WallAdProvider wallAdProvider;
    private WelcomeAdProvider welcomeAdProvider;
    /**
     * Cached once at construction, so keys do not pick up a later language change.
     */
    private int languageCode;

    private String logTag = "BBGAdSystem";

    public class SelfAdConstants {

        public static final String tag = "G_selfad";

    }

    private void refreshWelcomeAd() {
        if(AdManagerPao.isMediaWelcomReOpen()){
            initWelcomeAdProvider();
            welcomeAdProvider.checkAndLoad();
        }
    }

    private GoogleAdManager() {
        initConfig();
    }

    private static class InstanceHolder {
        /**
         * The holder class defers construction until getInstance is first called, and JVM class
         * initialization builds the instance only once.
         */
        private static final GoogleAdManager INSTANCE = new GoogleAdManager();
    }

    public static synchronized GoogleAdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private int getLanguageCode() {

        int languageCode = UIUtil.getLanguageInt();
        // Only the value 1 is remapped, to 100; any other value passes through unchanged.
        if (languageCode == 1) {
            languageCode = 100;
        }
        return languageCode;
    }

    private void initConfig() {
        adPlatform = 2;

        languageCode = getLanguageCode();
    }

    private void initWallAdProvider() {
        // Passing -1 creates the provider if needed and resets its count to the default 9. Every
        // path that goes through here undoes an earlier custom count.
        setWallAdCount(-1);
    }

    private void initWelcomeAdProvider() {
        if (welcomeAdProvider == null) {
            welcomeAdProvider = new WelcomeAdProvider();
        }
    }

    private void loadWallAds() {
        if(AdManagerPao.isMediaWallAdOpen()){
            initWallAdProvider();
            wallAdProvider.checkAndLoad();
        }
    }


    public void loadAdsForType(String adType) {

        // "0" means both types: welcome is loaded first, then wall.
        if (!TextUtils.equals("0", adType)) {
            loadByType(adType);
        } else {
            loadByType("4");
            loadByType("19");
        }
    }

    private void loadByType(String adType) {
        // Unknown codes fall through with no action.
        switch (adType) {
            case "4":
                refreshWelcomeAd();
                break;
            case "19":
                loadWallAds();
                break;
        }
    }


    public void handleAdData(GoogleDataBean adDataBean, String adType) {
        // Logs the whole incoming bean as JSON before dispatch.
        BBLogUtil.e(logTag + " = " + new Gson().toJson(adDataBean));
        switch (adType) {
            case "4":
                // With the flag off, the data is dropped without creating a provider.
                if (AdManagerPao.isMediaWelcomReOpen()) {
                    initWelcomeAdProvider();
                    welcomeAdProvider.loadData(adDataBean);
                }
                break;
            case "19":
                if(AdManagerPao.isMediaWallAdOpen()){
                    initWallAdProvider();
                    wallAdProvider.loadData(adDataBean);
                }
                break;
            default:
                break;
        }
    }


    private String getWallAdData() {
        if(AdManagerPao.isMediaWallAdOpen()){
            initWallAdProvider();
            // Always built with the default count of 9, because initWallAdProvider resets it.
            return wallAdProvider.getAdsJson();
        }
        return "";
    }

    private void setWallAdCount(int count) {
        if (wallAdProvider == null) {
            wallAdProvider = new WallAdProvider();
        }
        wallAdProvider.setAdCount(count);
    }

    private String getWelcomeAdData() {
        if(AdManagerPao.isMediaWelcomReOpen()){
            initWelcomeAdProvider();
            return welcomeAdProvider.getAdsJson();
        }
        return "";
    }


    public String buildAdKey(String appKey) {
        // For example, channel "abc", language 100 and appKey "k1" give "2_abc_100_k1_0".
        return adPlatform + "_" + App.get().channel + "_" + languageCode + "_" + appKey + "_" + adSuffix;
    }

    public String getAdByTypeAndCount(String adType, int wallCount) {
        switch (adType) {
            case "4":
                return getWelcomeAdData();
            case "19":
                return getWallAdDataWithCount(wallCount);
            default:
                return "";

        }
    }

    public String getAdByType(String adType) {
        switch (adType) {
            case "4":
                return getWelcomeAdData();
            case "19":
                return getWallAdData();
            default:
                return "";

        }
    }

    private String getWallAdDataWithCount(int count) {
        if(AdManagerPao.isMediaWallAdOpen()){
            // A count of zero or less falls back to 9 inside setAdCount. The count stays on the
            // provider until the next reset.
            setWallAdCount(count);
            return wallAdProvider.getAdsJson();
        }
        return "";
    }



    public synchronized void reportAdEvent(String adInfo, String updateTime, String showNum) {
        // The second "_" segment is read as the type code, e.g. "a_19_b" goes to the wall
        // provider. Input with fewer than two segments is ignored.
        String[] keys = adInfo.split("_");
        if (keys.length < 2) {
            return;
        }
        String adType = keys[1];

        if (TextUtils.equals("19", adType)) {
            // Unlike the load paths, recording is not gated by the feature flags, and the wall
            // path also resets the count to 9.
            initWallAdProvider();
            wallAdProvider.recordShow(adInfo, updateTime, showNum);
        } else if (TextUtils.equals("4", adType)) {
            initWelcomeAdProvider();
            welcomeAdProvider.recordShow(adInfo, updateTime, showNum);
        }
    }


    public void preloadAd(String adType, String appKey) {
        // Creates the provider if needed, regardless of the feature flags, and forwards the app
        // key. For "19" this also resets the wall count to 9.
        switch (adType) {
            case "4":
                initWelcomeAdProvider();
                welcomeAdProvider.prepareSeqResource(appKey);
                break;
            case "19":
                initWallAdProvider();
                wallAdProvider.prepareSeqResource(appKey);

                break;
            default:
                break;
        }
    }

}
