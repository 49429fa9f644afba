/*
 * Shared helpers for the pay tests. They build Purchase objects signed with a per-run RSA key,
 * list the SKUs of owned beans, drain the main looper, and record Rx observer callbacks.
 */
package com.jalnoren.plugin.pay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingTestAccess;
import com.android.billingclient.api.Purchase;
import com.jalnoren.bean.OwnPurchaseBean;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

final class PayTestSupport {

    /**
     * Generated once when the class loads. Tests pass the public half to the app as
     * GOOGLE_PLAY_PUBLIC_KEY, and the private half signs every purchase built here.
     */
    static final KeyPair KEYS;

    static {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            KEYS = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String publicKey() {
        // The X.509-encoded public key, Base64 with NO_WRAP so the value has no line breaks.
        return Base64.encodeToString(KEYS.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    static String sign(String data) throws Exception {
        // SHA1withRSA over the exact UTF-8 bytes of the data, so any change to the JSON afterwards
        // makes the signature fail to verify.
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(KEYS.getPrivate());
        s.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
    }

    /** A purchase signed with the test key. */
    static Purchase purchase(String sku, long time, boolean acknowledged) throws Exception {
        // The JSON is built by hand. orderId is "GPA." plus the SKU, e.g. "GPA.remove_ads", and
        // token is "tok-" plus the SKU; the time is raw epoch millis and acknowledged is an
        // unquoted boolean.
        String json = "{\"orderId\":\"GPA." + sku + "\",\"productId\":\"" + sku + "\",\"purchaseTime\":" + time
                + ",\"purchaseToken\":\"tok-" + sku + "\",\"acknowledged\":" + acknowledged + "}";
        return BillingTestAccess.purchase(json, sign(json));
    }

    static List<String> skus(List<OwnPurchaseBean> owned) {
        List<String> skus = new ArrayList<>();
        for (OwnPurchaseBean bean : owned) {
            skus.add(bean.getSku());
        }
        return skus;
    }

    static void idle() {
        // Runs every task queued on Robolectric's main looper, so callbacks posted there finish
        // before the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }


    /**
     * Keeps each onNext value and onError throwable in arrival order; onCompleted is ignored.
     */
    static final class Rec<T> implements Observer<T> {
        final List<T> next = new ArrayList<>();
        final List<Throwable> errors = new ArrayList<>();

        @Override
        public void onNext(T t) {
            next.add(t);
        }

        @Override
        public void onError(Throwable e) {
            errors.add(e);
        }

        @Override
        public void onCompleted() {
        }

        /**
         * Counts answers of either kind. Tests poll this to wait for any reply, or compare it with
         * 1 to check that a callback fired exactly once.
         */
        int results() {
            return next.size() + errors.size();
        }
    }

    /**
     * No instances; only static helpers.
     */
    private PayTestSupport() {
    }
}
