/*
 * Fetches the ad switches, saves the reply's data object under AdSwitchChecker.SP_KEY, and reports
 * the result on the main thread. The request sends a freshly built AdConfigRequest map. Every
 * failure, network or malformed reply alike, goes through useLocalSwitch before onFail. A failed
 * request therefore keeps any switches saved earlier, and otherwise writes the bundled defaults.
 */
package com.ralbetec.jalnoren.ad.core;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.ralbetec.jalnoren.bbnetwork.BBResponseObserver;

import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/**
 * Fetches the ad switches ({"status":"1","data":{switch: "1"|"0"}}) and saves them for
 * AdSwitchChecker; callbacks arrive on the UI thread.
 */
public class AdSwitchService {
    private static final AdSwitchService INSTANCE = new AdSwitchService();

    public static AdSwitchService getInstance() {
        return INSTANCE;
    }

    /** Keeps the saved switches, or takes the bundled defaults when none are saved. */
    public void useLocalSwitch() {
        // Writes only when nothing is saved, so the defaults never replace an earlier server
        // reply.
        if (TextUtils.isEmpty(SpUtil.getString(AdSwitchChecker.SP_KEY, ""))) {
            SpUtil.putString(AdSwitchChecker.SP_KEY, LocalAdConfigLoader.loadDefaultSwitch());
        }
        BBLogUtil.ad("ad switch local: " + SpUtil.getString(AdSwitchChecker.SP_KEY, ""));
    }

    public void requestSwitch(final AdSwitchCallback cb) {
        // build makes a fresh map rather than using the one cached by preRequest, so it reflects
        // the current locale and age time.
        AdApiService.getInstance().post(AdApiService.SWITCH_URL, AdConfigRequest.build())
                .subscribeOn(Schedulers.io())
                .subscribe(new BBResponseObserver<JsonObject>() {

                    @Override
                    public void onSuccess(JsonObject body) {
                        super.onSuccess(body);
                        JsonElement data = body.get("data");
                        // A reply is valid only if status is present and equal to "1" and data is
                        // a JSON object; for example, {"status":"1","data":[]} is rejected and
                        // leads to the local fallback.
                        if (!body.has("status") || !"1".equals(body.get("status").getAsString())
                                || data == null || !data.isJsonObject()) {
                            fail("bad switch reply " + body);
                            return;
                        }
                        // Saved before the callback is posted, so onSuccess already reads the new
                        // switches through AdSwitchChecker; the whole saved object is replaced, so
                        // any switch missing from this reply becomes closed.
                        SpUtil.putString(AdSwitchChecker.SP_KEY, data.toString());
                        BBLogUtil.ad("ad switch saved: " + data);
                        UIUtil.postTaskSafely(new Runnable() {
                            @Override
                            public void run() {
                                cb.onSuccess();
                            }
                        });
                    }

                    @Override
                    public void onFail(Response<JsonObject> response, Throwable e) {
                        super.onFail(response, e);
                        // Network and HTTP errors take the same fallback path as a bad reply.
                        fail(e.getMessage());
                    }

                    private void fail(final String error) {
                        BBLogUtil.ad("ad switch request fail: " + error);
                        // Runs on the io thread before the post, so the fallback switches are
                        // saved by the time onFail runs.
                        useLocalSwitch();
                        UIUtil.postTaskSafely(new Runnable() {
                            @Override
                            public void run() {
                                cb.onFail(error);
                            }
                        });
                    }
                });
    }
}
