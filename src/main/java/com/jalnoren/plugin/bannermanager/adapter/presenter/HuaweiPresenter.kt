/*
 * Loads a 320×50 Huawei banner for the advertiser's ad id, reporting the request first and each
 * SDK event through AdvertiserPresenter's methods.
 */
package com.jalnoren.plugin.bannermanager.adapter.presenter

import com.huawei.hms.ads.AdListener
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.BannerAdSize
import com.huawei.hms.ads.HwAds
import com.huawei.hms.ads.banner.BannerView
import com.jalnoren.app.App
import com.jalnoren.plugin.bannermanager.base.AdvertiserBase
import com.jalnoren.plugin.bannermanager.base.AdvertiserPresenter

/**
 * Huawei banner.
 */
class HuaweiPresenter(advertiser: AdvertiserBase) : AdvertiserPresenter(advertiser) {

    override fun load() {
        onRequest()
        // HwAds is initialized only on the first load in the process, through the companion flag.
        if (!initialized) {
            HwAds.init(App.get())
            initialized = true
        }
        // A new BannerView is built on each load and is kept only if onAdLoaded fires.
        val view = BannerView(App.get())
        view.setAdId(advertiser.config.adUnitId)
        view.setBannerAdSize(BannerAdSize.BANNER_SIZE_320_50)
        view.setAdListener(object : AdListener() {
            override fun onAdLoaded() = onLoaded(view)
            // The failure code is dropped; only the failure is reported.
            override fun onAdFailed(code: Int) = onFailed()
            override fun onAdClicked() = onClicked()
            override fun onAdImpression() = onImpression()
            override fun onAdClosed() = onClosed()
        })
        view.loadAd(AdParam.Builder().build())
    }

    companion object {
        /**
         * Shared by all HuaweiPresenter instances and not synchronized.
         */
        private var initialized = false
    }
}
