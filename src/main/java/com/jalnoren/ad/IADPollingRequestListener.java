package com.jalnoren.ad;

/**
 * Told when a splash preload is refused or fails.
 */
public interface IADPollingRequestListener {
    void onFail();
}
