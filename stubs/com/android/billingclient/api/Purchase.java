// Stand-in for Google Play Billing (not rebuilt): an owned-purchase record parsed from its JSON.
// The unpaid stand-in never creates one; only test code may (through BillingTestAccess).
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final ArrayList<String> skus = new ArrayList<>();
    private long purchaseTime;
    private String purchaseToken;
    private String orderId;
    private boolean acknowledged;

    /**
     * Package-private and silent on bad JSON here, unlike Play Billing's public constructor, which
     * throws JSONException.
     */
    Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
        try {
            JSONObject o = new JSONObject(originalJson);
            JSONArray ids = o.optJSONArray("productIds");
            if (ids != null) {
                for (int i = 0; i < ids.length(); i++) {
                    skus.add(ids.getString(i));
                }
            } else if (o.has("productId")) {
                skus.add(o.getString("productId"));
            }
            purchaseTime = o.optLong("purchaseTime");
            purchaseToken = o.optString("purchaseToken", o.optString("token"));
            orderId = o.optString("orderId");
            acknowledged = o.optBoolean("acknowledged");
        } catch (Exception ignored) {
        }
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public ArrayList<String> getSkus() {
        return skus;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
