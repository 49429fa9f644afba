package com.ralbetec.jalnoren.bbnetwork;

import com.jalnoren.utils.BBLogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * A plain RxJava 2 observer whose callbacks only log; subclasses override what they need.
 */
public class BBObserver<T> implements Observer<T> {
    private static final String TAG = "BBObserver";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        BBLogUtil.d(TAG, "onNext: " + t);
    }

    @Override
    public void onError(Throwable e) {
        BBLogUtil.w(TAG, "onError: " + e);
    }

    @Override
    public void onComplete() {
    }
}
