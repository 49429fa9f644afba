package com.jalnoren.plugin.bannermanager.base

import android.view.View
import com.jalnoren.listeners.BBAdListener

/**
 * Loads one advertiser's banner and reports its events with the advertiser's name.
 */
abstract class AdvertiserPresenter(val advertiser: AdvertiserBase) {

    /** The loaded banner view, null until a load succeeds. */
    protected var adView: View? = null

    private var listener: BBAdListener? = null

    fun getLoadedAd(): View? = adView

    fun setListener(listener: BBAdListener) {
        this.listener = listener
    }

    /** Runs on the UI thread. */
    abstract fun load()

    protected fun onRequest() {
        listener?.onAdRequest(advertiser.name, FUNCTION)
    }

    protected fun onLoaded(view: View) {
        adView = view
        listener?.onAdLoaded(advertiser.name, FUNCTION)
    }

    protected fun onFailed() {
        adView = null
        listener?.onAdFailedToLoad(advertiser.name, advertiser.config.adUnitId ?: "", FUNCTION)
    }

    protected fun onClicked() {
        listener?.onAdClicked(advertiser.name, FUNCTION)
    }

    protected fun onImpression() {
        listener?.onAdExplore(advertiser.name, FUNCTION, null)
    }

    protected fun onClosed() {
        listener?.onAdClose(advertiser.name, FUNCTION)
    }

    companion object {
        const val FUNCTION = "Banner"
    }
}
