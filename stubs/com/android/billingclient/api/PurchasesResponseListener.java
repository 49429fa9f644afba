// Stand-in for Google Play Billing (not rebuilt): owned purchases callback.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult r, List<Purchase> list);
}
