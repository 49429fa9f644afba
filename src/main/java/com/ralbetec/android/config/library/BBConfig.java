/*
 * Singleton client for the remote config. initModuleApp stores the platform and the debug flag,
 * and each request puts them into the query string next to the requested keys. Before
 * initModuleApp runs, the Java defaults apply, so platform is 0 and debug is false. Replies arrive
 * on an OkHttp worker thread, not the UI thread, so callbacks that touch views have to post that
 * work themselves.
 */
package com.ralbetec.android.config.library;

import com.ralbetec.android.config.library.interfaces.IConfigCallback;
import com.ralbetec.jalnoren.bbnetwork.NetworkManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The remote-config client. Config requests are
 * GET https://config.jalnoren.example/api/config/get?keys=K1,K2&platform=P&debug=D
 * and a 2xx answer's body, JSON {"K1": [{"data", "startTime", "endTime", "abValue"}, ...], ...},
 * goes to onSuccess as text; any other outcome goes to onError.
 */
public class BBConfig {
    static final String CONFIG_URL = "https://config.jalnoren.example/api/config/get";

    private static final BBConfig INSTANCE = new BBConfig();

    private int platform;
    private boolean debug;

    public static BBConfig getInstance() {
        return INSTANCE;
    }

    public void initModuleApp(int platform, boolean isDebug, boolean flag) {
        this.platform = platform;
        this.debug = isDebug;
    }

    public void request(final IConfigCallback<String> callback, String keys) {
        // The keys string goes out as the caller passes it, e.g. "K1,K2"; platform and debug come
        // from the last initModuleApp call.
        HttpUrl url = HttpUrl.parse(CONFIG_URL).newBuilder()
                .addQueryParameter("keys", keys)
                .addQueryParameter("platform", String.valueOf(platform))
                .addQueryParameter("debug", String.valueOf(debug))
                .build();
        // enqueue returns at once, and afterwards exactly one of onFailure or onResponse runs on
        // an OkHttp worker thread.
        NetworkManager.getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(String.valueOf(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, the non-2xx early return
                // included, which releases the connection.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        callback.onError("HTTP " + response.code());
                        return;
                    }
                    // string() reads the whole body into memory; a read error lands in the catch
                    // below and reaches onError.
                    callback.onSuccess(body.string());
                } catch (IOException e) {
                    callback.onError(String.valueOf(e));
                }
            }
        });
    }
}
