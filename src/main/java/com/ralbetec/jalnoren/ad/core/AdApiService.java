/*
 * A Retrofit interface plus a lazily created singleton that forwards to it; the Api proxy comes
 * from NetworkManager.create. The switch and config calls both go through the generic post and
 * return a raw JsonObject that the callers parse, while BIAP data and ad lists map straight onto
 * beans. Each method returns a cold Observable, so nothing is sent until a caller subscribes.
 */
package com.ralbetec.jalnoren.ad.core;

import com.google.gson.JsonObject;
import com.jalnoren.bean.AdConfigBean;
import com.jalnoren.bean.GoogleDataBean;
import com.ralbetec.jalnoren.bbnetwork.NetworkManager;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The ad server calls (form POSTs, JSON replies): BIAP data, switches, ad config and ad lists.
 */
public class AdApiService {
    static final String SWITCH_URL = "https://ad.jalnoren.example/api/ad/switch";
    static final String CONFIG_URL = "https://ad.jalnoren.example/api/ad/config";
    static final String LIST_URL = "https://ad.jalnoren.example/api/ad/list";

    public interface Api {
        @FormUrlEncoded
        @POST
        Observable<Response<AdConfigBean>> getBiapData(@Url String url,
                @Field("packageName") String packageName, @Field("country") String country,
                @Field("versionCode") String versionCode, @Field("platform") String platform,
                @Field("ageTime") long ageTime);

        @FormUrlEncoded
        @POST
        Observable<Response<JsonObject>> post(@Url String url, @FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST
        Observable<Response<GoogleDataBean>> getAdList(@Url String url,
                @FieldMap Map<String, String> fields);
    }

    /**
     * Holder idiom: INSTANCE, and with it the Retrofit proxy, is built on the first getInstance
     * call, and class initialization runs only once even when calls come in at the same time.
     */
    private static final class Holder {
        private static final AdApiService INSTANCE = new AdApiService();
    }

    private final Api api = NetworkManager.create(Api.class);

    public static AdApiService getInstance() {
        return Holder.INSTANCE;
    }

    public Observable<Response<AdConfigBean>> getBiapData(String url, String packageName,
            String country, String versionCode, String platform, long ageTime) {
        return api.getBiapData(url, packageName, country, versionCode, platform, ageTime);
    }

    /**
     * Package-private, so only classes in this package post; they pass SWITCH_URL or CONFIG_URL.
     */
    Observable<Response<JsonObject>> post(String url, Map<String, String> fields) {
        return api.post(url, fields);
    }

    /**
     * Always targets LIST_URL; callers supply only the form fields.
     */
    Observable<Response<GoogleDataBean>> getAdList(Map<String, String> fields) {
        return api.getAdList(LIST_URL, fields);
    }
}
