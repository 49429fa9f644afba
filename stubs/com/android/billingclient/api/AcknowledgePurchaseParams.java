// Stand-in for Google Play Billing (not rebuilt): acknowledge input.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String token) {
            params.purchaseToken = token;
            return this;
        }

        /**
         * Takes a missing token here; Play Billing's build() throws.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
