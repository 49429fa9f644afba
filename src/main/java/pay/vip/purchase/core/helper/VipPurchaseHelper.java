/*
 * buy starts a Google Play purchase of packageId, and each answer is sent back to the engine as
 * JSON {packageId, success} under callbackName. A true answer first marks the user as union VIP. A
 * false or null answer, or an error, replies with success false. parentCheck is only logged.
 */
package pay.vip.purchase.core.helper;

import com.jalnoren.helper.BBPayHelper;
import com.jalnoren.managers.paymethod.PayMethodData;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.utils.BBLogUtil;

import org.json.JSONObject;

import rx.Observer;
import standin.EngineStandIn;

/**
 * Buys a VIP package through Google Play and reports the result under the engine's callback name.
 */
public class VipPurchaseHelper {

    private static final String TAG = "VipPurchaseHelper";

    public void buy(final String packageId, final String callbackName, JSONObject parentCheck) {
        // The parent-verify gate is not part of this code base.
        BBLogUtil.i(TAG, "buy " + packageId + " parentCheck=" + parentCheck);
        GooglePlayPurchasesPao.INSTANCE.pay(PayMethodData.createPurchasingData(packageId), new Observer<Boolean>() {
            @Override
            public void onNext(Boolean success) {
                // Boolean.TRUE.equals treats a null answer as not paid.
                boolean paid = Boolean.TRUE.equals(success);
                if (paid) {
                    BBPayHelper.INSTANCE.setIsUnionVip(true);
                }
                reply(packageId, callbackName, paid);
            }

            @Override
            public void onError(Throwable e) {
                reply(packageId, callbackName, false);
            }

            // Sends nothing, so a stream that completes without an item or error leaves the engine
            // without a reply.
            @Override
            public void onCompleted() {
            }
        });
    }

    private static void reply(String packageId, String callbackName, boolean success) {
        JSONObject result = new JSONObject();
        try {
            result.put("packageId", packageId);
            result.put("success", success);
        } catch (Exception ignored) {
        }
        BBLogUtil.i(TAG, callbackName + " " + result);
        EngineStandIn.onCallback(callbackName, result.toString());
    }
}
