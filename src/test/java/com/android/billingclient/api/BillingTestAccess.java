package com.android.billingclient.api;

import java.util.List;

/** Test code only: sets the billing stand-in to paid answers and back to unpaid. */
public final class BillingTestAccess {
    private BillingTestAccess() {
    }

    /** A purchase record from its Play JSON and signature. */
    public static Purchase purchase(String originalJson, String signature) {
        return new Purchase(originalJson, signature);
    }

    /** Purchases the stand-in reports as owned. */
    public static void setOwnedPurchases(List<Purchase> owned) {
        BillingClient.testOwned.clear();
        if (owned != null) {
            BillingClient.testOwned.addAll(owned);
        }
    }

    /** The answer of the next launched flows (code and purchase list). */
    public static void setFlowResult(int code, List<Purchase> purchases) {
        BillingClient.testFlowCode = code;
        BillingClient.testFlowPurchases = purchases;
    }

    /** Back to unpaid. */
    public static void reset() {
        setOwnedPurchases(null);
        setFlowResult(BillingClient.BillingResponseCode.USER_CANCELED, null);
    }
}
