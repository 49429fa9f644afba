/*
 * Receives each presenter's load callbacks, logs them, forwards them to BannerManager.listener and
 * records stats. It also drives the load waterfall through BannerManager's shared fields. A
 * failure moves loadingIndex to the next presenter and loads it. A success ends the round and, if
 * a banner is waiting in currentBanner, binds the loaded ad to it through a posted task.
 */
package com.jalnoren.plugin.bannermanager.manager

import com.jalnoren.listeners.BBAdListener
import com.jalnoren.managers.AppAdManager
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.UIUtil

/**
 * Banner 广告监听
 */
class BannerAdListener : BBAdListener {

    override fun onAdClicked(adCompanyType: String?, function: String?) {
        BBLogUtil.baAd("${BannerManager.LOG_TAG}($adCompanyType):onAdClicked $function")

        BannerManager.listener?.onAdClicked(adCompanyType, function)

        // 统计
        BannerAnalytics.recordClick(adCompanyType, function)
    }

    override fun onAdClose(adCompanyType: String?, function: String?) {
        BBLogUtil.baAd("${BannerManager.LOG_TAG}($adCompanyType):onAdClose $function")

        BannerManager.listener?.onAdClose(adCompanyType, function)

        // Dropping the waiting banner means a later successful load will not bind into a closed
        // banner.
        BannerManager.currentBanner = null
    }

    override fun onAdExplore(adCompanyType: String?, function: String?, preFunction: String?) {
        BBLogUtil.baAd("${BannerManager.LOG_TAG}($adCompanyType):onAdExplore $function")

        BannerManager.listener?.onAdExplore(adCompanyType, function, preFunction)
        // 统计
        BannerAnalytics.recordExplore(adCompanyType, function)
        BannerAnalytics.recordExploreDetail(adCompanyType, function, preFunction)
    }

    override fun onAdFailedToLoad(adCompanyType: String?, adUnitId: String, function: String?) {
        BBLogUtil.baAd("${BannerManager.LOG_TAG}($adCompanyType):onAdFailedToLoad $function")

        BannerManager.listener?.onAdFailedToLoad(adCompanyType, adUnitId, function)
        // 统计
        BannerAnalytics.recordLoadFailure(adCompanyType, adUnitId, function)

        // 加载失败，继续加载下一个位置
        BannerManager.loadingIndex = BannerManager.loadingIndex + 1
        BannerManager.loadCurrentAdvertiser()
    }

    override fun onAdLoaded(adCompanyType: String?, function: String?) {
        BBLogUtil.baAd("${BannerManager.LOG_TAG}($adCompanyType):onAdLoaded $function")

        BannerManager.listener?.onAdLoaded(adCompanyType, function)
        // 统计
        BannerAnalytics.recordLoaded(adCompanyType, function)

        // 加载成功，结束本轮加载
        BannerManager.resetLoading()

        // Banner 可能已显示，新加载的要绑定到Banner 里
        if (BannerManager.currentBanner != null) {
            // Binding goes through UIUtil.postTaskSafely rather than running inside this callback.
            // attachLoadedAd checks currentBanner again, because onAdClose may clear it before the
            // task runs.
            UIUtil.postTaskSafely {
                attachLoadedAd()
            }
        }
    }

    override fun onAdRequest(adCompanyType: String?, function: String?) {
        BBLogUtil.baAd("${BannerManager.LOG_TAG}($adCompanyType):onAdRequest $function")

        // 统计
        BannerAnalytics.recordRequest(adCompanyType, function)

        BannerManager.listener?.onAdRequest(adCompanyType, function)
    }



    /**
     * Banner 展示加载好的广告
     */
    private fun attachLoadedAd() {
        // Searches the whole list, not just the presenter that called back; if no presenter has an
        // ad, getLoadedAdvertiser also starts a new load round.
        BannerManager.getLoadedAdvertiser()?.let { advertiser ->
            BannerManager.currentBanner?.let {
                AppAdManager.get().callBannerStateChange(true, it.activityName)
                it.bindAdvertiser(advertiser)
                // Cleared after binding, so the banner takes only one ad.
                BannerManager.currentBanner = null
            }
        }
    }
}
