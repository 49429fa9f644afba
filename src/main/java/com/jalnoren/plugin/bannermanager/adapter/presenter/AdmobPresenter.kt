/*
 * Loads a standard-size AdMob banner for the advertiser's ad unit. It maps the SDK's listener
 * callbacks onto AdvertiserPresenter's reporting methods. The request is reported before
 * initialization or loading begins.
 */
package com.jalnoren.plugin.bannermanager.adapter.presenter

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.jalnoren.app.App
import com.jalnoren.plugin.bannermanager.base.AdvertiserBase
import com.jalnoren.plugin.bannermanager.base.AdvertiserPresenter

/**
 * AdMob banner.
 */
class AdmobPresenter(advertiser: AdvertiserBase) : AdvertiserPresenter(advertiser) {

    override fun load() {
        onRequest()
        // The SDK is initialized only on the first load in the process, through the shared
        // companion flag.
        if (!initialized) {
            MobileAds.initialize(App.get())
            initialized = true
        }
        // A new AdView is built on each load. It becomes the presenter's ad only when onAdLoaded
        // fires, and a failure clears any earlier one.
        val view = AdView(App.get())
        view.setAdUnitId(advertiser.config.adUnitId)
        view.setAdSize(AdSize.BANNER)
        view.setAdListener(object : AdListener() {
            override fun onAdLoaded() = onLoaded(view)
            // The error details are dropped; only the failure is reported.
            override fun onAdFailedToLoad(error: LoadAdError) = onFailed()
            override fun onAdClicked() = onClicked()
            override fun onAdImpression() = onImpression()
            override fun onAdClosed() = onClosed()
        })
        view.loadAd(AdRequest.Builder().build())
    }

    companion object {
        /**
         * Shared by all AdmobPresenter instances and not synchronized.
         */
        private var initialized = false
    }
}
