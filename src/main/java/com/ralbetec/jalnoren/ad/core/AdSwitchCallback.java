package com.ralbetec.jalnoren.ad.core;

/**
 * The result of the switch request.
 */
public interface AdSwitchCallback {
    void onSuccess();

    void onFail(String error);
}
