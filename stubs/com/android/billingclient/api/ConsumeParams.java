// Stand-in for Google Play Billing (not rebuilt): consume input.
package com.android.billingclient.api;

public class ConsumeParams {
    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String token) {
            params.purchaseToken = token;
            return this;
        }

        /**
         * Takes a missing token here; Play Billing's build() throws.
         */
        public ConsumeParams build() {
            return params;
        }
    }
}
