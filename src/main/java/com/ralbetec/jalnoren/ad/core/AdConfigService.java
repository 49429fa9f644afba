/*
 * Posts the ad-config request on an io thread, then moves both the reply and any failure to the
 * main thread with UIUtil.postTaskSafely before the callback sees them. dispatch checks status and
 * data, then calls one callback method per section key that is present. list turns each section's
 * JSON array into AdConfigItemBean objects with Gson. The two create methods build fixed default
 * items with the same constructor.
 */
package com.ralbetec.jalnoren.ad.core;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.UIUtil;
import com.ralbetec.jalnoren.bbnetwork.BBResponseObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/**
 * Requests the ad config and hands its sections to the callback on the UI thread. The reply is
 * {"status":"1","data":{section: [configs]}}; sections: "17" banner A, "30"/"31"/"32" banner
 * B1/B2/B3, "8" cache, "2" app wall, "1" start-up, "23" video, "config" banner config.
 */
public class AdConfigService {
    private static final AdConfigService INSTANCE = new AdConfigService();

    public static AdConfigService getInstance() {
        return INSTANCE;
    }

    /**
     * Differs from createDefaultBannerConfigItem only in its second constructor argument.
     */
    public static AdConfigItemBean createDefaultBannerItem() {
        return new AdConfigItemBean("99", "7");
    }

    public static AdConfigItemBean createDefaultBannerConfigItem() {
        return new AdConfigItemBean("99", "17");
    }

    /**
     * The params map is sent as given; subscribeOn moves the request to the io pool, and with no
     * observeOn the observer also runs there, which is why both results are posted.
     */
    public void requestConfig(Map<String, String> params, final AdConfigCallback cb) {
        AdApiService.getInstance().post(AdApiService.CONFIG_URL, params)
                .subscribeOn(Schedulers.io())
                .subscribe(new BBResponseObserver<JsonObject>() {

                    @Override
                    public void onSuccess(final JsonObject body) {
                        super.onSuccess(body);
                        // Parsing happens inside the posted task, so the Gson work and every
                        // section callback run on the main thread; an exception there is printed
                        // by postTaskSafely instead of crashing.
                        UIUtil.postTaskSafely(new Runnable() {
                            @Override
                            public void run() {
                                dispatch(body, cb);
                            }
                        });
                    }

                    @Override
                    public void onFail(Response<JsonObject> response, final Throwable e) {
                        super.onFail(response, e);
                        UIUtil.postTaskSafely(new Runnable() {
                            @Override
                            public void run() {
                                // getMessage() can return null, so onFail may receive null.
                                cb.onFail(e.getMessage());
                            }
                        });
                    }
                });
    }

    private static void dispatch(JsonObject body, AdConfigCallback cb) {
        JsonElement status = body.get("status");
        // A missing status, or any value other than "1", fails the whole reply with the element's
        // JSON text: "0" gives onFail("status \"0\""), and a missing status gives "status null".
        if (status == null || !"1".equals(status.getAsString())) {
            cb.onFail("status " + status);
            return;
        }
        JsonElement dataElement = body.get("data");
        // Absent, non-object or empty data means onEmpty, and no section callback runs.
        if (dataElement == null || !dataElement.isJsonObject()
                || dataElement.getAsJsonObject().size() == 0) {
            cb.onEmpty();
            return;
        }
        JsonObject data = dataElement.getAsJsonObject();
        // Each section is handed on only when its key exists, in this fixed order; a key holding a
        // non-array value still triggers its callback, with an empty list.
        if (data.has("17")) {
            cb.onBannerParsed(list(data, "17"));
        }
        if (data.has("30") || data.has("31")) {
            cb.onBannerBParsed(list(data, "30"), list(data, "31"));
        }
        if (data.has("32")) {
            cb.onBannerB3Parsed(list(data, "32"));
        }
        if (data.has("8")) {
            cb.onCacheConfigParsed(list(data, "8"));
        }
        if (data.has("2")) {
            cb.onAppWallParsed(list(data, "2"));
        }
        if (data.has("1")) {
            cb.onStartUpParsed(list(data, "1"));
        }
        if (data.has("23")) {
            cb.onVideoConfigParsed(list(data, "23"));
        }
        // Called on every reply that passes the checks above, with an empty list when "config" is
        // missing.
        cb.onBannerConfigParsed(list(data, "config"));
    }

    private static List<AdConfigItemBean> list(JsonObject data, String key) {
        JsonElement section = data.get(key);
        // A missing or non-array section yields a new empty list rather than null.
        if (section == null || !section.isJsonArray()) {
            return new ArrayList<>();
        }
        BBLogUtil.ad("ad config section " + key + ": " + section);
        // A new Gson on each call. An element that doesn't fit the bean throws
        // JsonSyntaxException, which postTaskSafely prints; callbacks already made stay made, and
        // the remaining sections are skipped.
        return new Gson().fromJson(section, new TypeToken<List<AdConfigItemBean>>() {
        }.getType());
    }
}
