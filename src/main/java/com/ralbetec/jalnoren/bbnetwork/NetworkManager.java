package com.ralbetec.jalnoren.bbnetwork;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one HTTP client of the app. When the system property "backend.url" is set (e.g.
 * http://127.0.0.1:PORT, the local stand-in server), every request is sent there, keeping its path
 * and query; the example-domain URLs in the code stay as written.
 */
public class NetworkManager {
    private static final String BACKEND_URL = "backend.url";
    private static final String BASE_URL = "https://api.jalnoren.example/";

    private static OkHttpClient client;
    private static Retrofit stringRetrofit;
    private static Retrofit beanRetrofit;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(chain -> chain.proceed(toBackend(chain.request())))
                    .build();
        }
        return client;
    }

    private static Request toBackend(Request request) {
        HttpUrl backend = HttpUrl.parse(System.getProperty(BACKEND_URL, ""));
        if (backend == null) {
            return request;
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(backend.scheme()).host(backend.host()).port(backend.port()).build();
        return request.newBuilder().url(url).build();
    }

    /** A service whose bodies are plain Strings (or other scalars). */
    public static synchronized <T> T createString(Class<T> service) {
        if (stringRetrofit == null) {
            stringRetrofit = builder().build();
        }
        return stringRetrofit.create(service);
    }

    /** A service whose bodies are scalars or Gson beans. */
    public static synchronized <T> T create(Class<T> service) {
        if (beanRetrofit == null) {
            beanRetrofit = builder().addConverterFactory(GsonConverterFactory.create()).build();
        }
        return beanRetrofit.create(service);
    }

    private static Retrofit.Builder builder() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(getClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }
}
