/*
 * Checks connectivity through ConnectivityManager and builds OkHttp request bodies typed as UTF-8
 * JSON.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnoren.app.App;
import com.ralbetec.jalnoren.base.proxy.JsonUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NetUtil {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public static boolean isNetActive() {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Needs an active network that is connected; a network that is still connecting counts as
        // offline.
        return info != null && info.isConnected();
    }

    /** A String is sent as it is, any other object as JSON. */
    public static RequestBody createRequestBody(Object body) {
        String content = body instanceof String ? (String) body : JsonUtil.toJson(body);
        // OkHttp's content-first create(String, MediaType) encodes the content with the charset
        // named in the media type.
        return RequestBody.create(content, JSON);
    }
}
