package com.jalnoren.plugin.googleplaypurchases.domain;

import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.SpUtil;

/**
 * Keeps the home page's no-ad state in line with Play.
 */
public class HomePageHandler {

    private static final String TAG = "HomePageHandler";
    private static final String KEY_NO_AD = "PLUGIN_GOOGLEPLAYNB0_NOAD";

    /** A bought no-ad may be the 7-day one, which can expire while the app was away. */
    public static void onResume() {
        if (SpUtil.getBoolean(KEY_NO_AD, false)) {
            PurchaseManager.INSTANCE.queryOwnPurchases(null);
        }
    }

    public static void onRemoveAdsExpired() {
        SpUtil.putBoolean(KEY_NO_AD, false);
        BBLogUtil.i(TAG, "remove_ads_7days expired");
    }

    public static void onRemoveAdsPurchased() {
        SpUtil.putBoolean(KEY_NO_AD, true);
        AdManagerPao.removeAllBanner();
        BBLogUtil.i(TAG, "remove_ads_7days active");
    }

    public static void onRemoveAdsNoPurchase() {
        BBLogUtil.i(TAG, "purchase flow OK without purchases");
    }
}
