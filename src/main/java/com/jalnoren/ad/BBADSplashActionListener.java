package com.jalnoren.ad;

/**
 * Callback of a splash ad on screen; its host module (AdBase) is absent, so nothing calls it.
 */
public interface BBADSplashActionListener {
}
