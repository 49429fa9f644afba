package com.jalnoren.plugin.googleplaypurchases;

import com.jalnoren.plugin.googleplaypurchases.domain.PurchaseManager;

/**
 * On home-page create: restores the no-ad state from Play's owned purchases.
 */
public class HomePageCreateHandler {

    public static void onCreate() {
        PurchaseManager.INSTANCE.queryOwnPurchases(null);
    }
}
