package com.ralbetec.jalnoren.bbnetwork;

import com.jalnoren.utils.BBLogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.Response;

/**
 * Unwraps a Retrofit Response: a 2xx answer with a body goes to onSuccess; an HTTP error, an
 * empty body, a transport error or an exception from onSuccess goes to onFail (the response is
 * null for a transport error). onComplete is handed on as onCompleted.
 */
public class BBResponseObserver<T> implements Observer<Response<T>> {
    private static final String TAG = "BBResponseObserver";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Response<T> response) {
        T body = response.body();
        if (!response.isSuccessful() || body == null) {
            onFail(response, new Throwable("HTTP " + response.code()));
            return;
        }
        try {
            onSuccess(body);
        } catch (Exception e) {
            onFail(response, e);
        }
    }

    @Override
    public void onError(Throwable e) {
        onFail(null, e);
    }

    @Override
    public void onComplete() {
        onCompleted();
    }

    public void onSuccess(T body) {
        BBLogUtil.d(TAG, "onSuccess");
    }

    public void onFail(Response<T> response, Throwable e) {
        BBLogUtil.w(TAG, "onFail: " + e);
    }

    public void onCompleted() {
    }
}
