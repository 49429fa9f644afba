// Stand-in for Google Play Billing (not rebuilt): purchase flow input.
package com.android.billingclient.api;

public class BillingFlowParams {
    private SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails d) {
            params.skuDetails = d;
            return this;
        }

        /**
         * Builds without SkuDetails here; Play Billing's build() throws.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
