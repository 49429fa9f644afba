// Stand-in for Google Play Billing (not rebuilt): product details, exactly as given in its JSON.
package com.android.billingclient.api;

import org.json.JSONObject;

/**
 * Product fields read once from the JSON, where an absent key gives an empty string or zero;
 * unlike Play Billing's class, getType is package-private here.
 */
public class SkuDetails {
    private final String productId;
    private final String type;
    private final String title;
    private final String description;
    private final String price;
    private final String originalPrice;
    private final String priceCurrencyCode;
    private final long priceAmountMicros;

    public SkuDetails(String json) throws org.json.JSONException {
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        type = o.optString("type");
        title = o.optString("title");
        description = o.optString("description");
        price = o.optString("price");
        originalPrice = o.optString("original_price", price);
        priceCurrencyCode = o.optString("price_currency_code");
        priceAmountMicros = o.optLong("price_amount_micros");
    }

    public String getSku() {
        return productId;
    }

    String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
