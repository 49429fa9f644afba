/*
 * Gives static access to the ad core with no state of its own. Each method makes one call into
 * LocalAdConfigLoader, AdSwitchChecker or the AdShowManager, NativeAdManager or AdVideoManager
 * singleton, and returns that call's result unchanged. Any required order, such as preloading a
 * rewarded video before checking it is ready and showing it, is set by the ad core.
 */
package com.jalnoren.plugins.pao;

import com.ralbetec.jalnoren.ad.core.AdShowManager;
import com.ralbetec.jalnoren.ad.core.AdSwitchChecker;
import com.ralbetec.jalnoren.ad.core.AdVideoManager;
import com.ralbetec.jalnoren.ad.core.LocalAdConfigLoader;
import com.ralbetec.jalnoren.ad.core.NativeAdManager;

/**
 * Access to the ad core's switches, banner, native and rewarded-video state.
 */
public class AdManagerPao {

    public static String getDefaultSelfAdData(String type) {
        // Builds a new loader on every call instead of keeping one.
        return new LocalAdConfigLoader().loadDefaultSelfAdData(type);
    }

    public static boolean isMediaWallAdOpen() {
        return AdSwitchChecker.isType19Open();
    }

    public static boolean isMediaWelcomReOpen() {
        return AdSwitchChecker.isType4Open();
    }

    public static boolean isMediaWelcomReOnlyOne() {
        return AdSwitchChecker.isWelcomeOnlyOne();
    }

    public static boolean checkBanner() {
        return AdShowManager.getInstance().isBannerShowing();
    }

    public static void removeAllBanner() {
        AdShowManager.getInstance().removeAllBanner();
    }

    /**
     * Passes position and size through unchanged; the boolean is the native manager's own result
     * for the show attempt.
     */
    public static boolean showGameNativeAd(int x, int y, int w, int h) {
        return NativeAdManager.getInstance().show(x, y, w, h);
    }

    public static boolean isGameNativeAdLoad() {
        return NativeAdManager.getInstance().isLoaded();
    }

    public static void removeGameNativeAd() {
        NativeAdManager.getInstance().remove();
    }

    public static boolean isInspireOpen() {
        return AdSwitchChecker.isInspireOpen();
    }

    public static void stopRewardVideoSound() {
        AdVideoManager.getInstance().stopSound();
    }

    public static void preloadRewordVideo() {
        AdVideoManager.getInstance().preload();
    }

    /**
     * Both flags are forwarded as they are; the video manager decides what each one checks.
     */
    public static void showRewordVideo(boolean netCheck, boolean trafficCheck) {
        AdVideoManager.getInstance().show(netCheck, trafficCheck);
    }

    public static boolean isRewordVideoReady() {
        return AdVideoManager.getInstance().isReady();
    }
}
