// Stand-in for Google Play Billing's BillingClient (not rebuilt): answers unpaid by default.
// No owned purchases, a launched flow ends USER_CANCELED, consume/acknowledge answer "not owned".
// Product details come from the asset pay/billing_stub_skus.json. Only test code may set it to paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }

    static final int NOT_OWNED = 8;
    static final String SKU_FILE = "pay/billing_stub_skus.json";

    // Unpaid; nothing in the app or here changes it. Only test code (in this package under src/test) may.
    static final List<Purchase> testOwned = new ArrayList<>();
    static int testFlowCode = BillingResponseCode.USER_CANCELED;
    static List<Purchase> testFlowPurchases;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * A no-op here. Play Billing's build() throws unless this was called, and also throws
         * without a listener, which this stub accepts.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener l) {
            listener = l;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener l) {
        // Ready at once, with OK posted to the main looper. Play Billing first binds to the Play
        // Store's service, and this stub never calls onBillingServiceDisconnected.
        ready = true;
        handler.post(() -> l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity and params are ignored. The result comes from testFlowCode and
        // testFlowPurchases whatever product is asked for, and no purchase screen is shown.
        final int code = testFlowCode;
        final List<Purchase> purchases = testFlowPurchases == null ? null : new ArrayList<>(testFlowPurchases);
        handler.post(() -> {
            if (listener != null) {
                listener.onPurchasesUpdated(new BillingResult(code, code == BillingResponseCode.USER_CANCELED ? "stub: unpaid" : "stub"), purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        final ArrayList<SkuDetails> list = new ArrayList<>();
        for (SkuDetails d : readSkus()) {
            boolean typeOk = params.getSkuType() == null || params.getSkuType().equals(d.getType());
            if (typeOk && params.getSkusList() != null && params.getSkusList().contains(d.getSku())) {
                list.add(d);
            }
        }
        handler.post(() -> l.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), list));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener l) {
        final List<Purchase> list = new ArrayList<>(testOwned);
        handler.post(() -> l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), list));
    }

    public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) {
        handler.post(() -> l.onConsumeResponse(new BillingResult(NOT_OWNED, "not owned"), p.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) {
        handler.post(() -> l.onAcknowledgePurchaseResponse(new BillingResult(NOT_OWNED, "not owned")));
    }

    private List<SkuDetails> readSkus() {
        List<SkuDetails> out = new ArrayList<>();
        try (InputStream in = context.getAssets().open(SKU_FILE)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            JSONArray arr = new JSONArray(bos.toString("UTF-8"));
            for (int i = 0; i < arr.length(); i++) {
                out.add(new SkuDetails(arr.getJSONObject(i).toString()));
            }
        } catch (Exception e) {
            // no file or bad data: no products
        }
        return out;
    }
}
