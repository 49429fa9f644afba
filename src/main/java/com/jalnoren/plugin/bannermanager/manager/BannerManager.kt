/*
 * Turns ad configs into an ordered list of presenters and loads them one at a time as a waterfall.
 * loadingIndex holds the current position, or -1 between rounds. BannerAdListener shares these
 * internal fields: a failure advances the index, and a success calls resetLoading. createBanner
 * returns a banner holding a ready ad, or parks an empty one in currentBanner for the next
 * successful load to fill. setAdConfigs must run first, otherwise createBanner and startLoad
 * return early.
 */
package com.jalnoren.plugin.bannermanager.manager

import android.view.View
import com.jalnoren.app.App
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.listeners.BBAdListener
import com.jalnoren.plugin.bannermanager.adapter.AdmobAdvertiser
import com.jalnoren.plugin.bannermanager.adapter.HuaweiAdvertiser
import com.jalnoren.plugin.bannermanager.adapter.presenter.AdmobPresenter
import com.jalnoren.plugin.bannermanager.adapter.presenter.HuaweiPresenter
import com.jalnoren.plugin.bannermanager.base.AdvertiserBase
import com.jalnoren.plugin.bannermanager.base.AdvertiserPresenter
import com.jalnoren.plugin.bannermanager.view.InternationalBanner
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.UIUtil

/**
 * Banner管理器, 管理Banner列表, 加载Banner, 展示Banner。
 */
object BannerManager {

    internal const val LOG_TAG: String = "BannerManager"
    /**
     * 广告商列表
     */
    private val advertiserList: MutableList<AdvertiserPresenter> = ArrayList()
    /**
     * 当前正在加载的广告位置，-1 表示未在加载
     */
    internal var loadingIndex = -1
    /**
     * Banner 界面中使用的广告监听，内部监听的回调都会转发给它
     */
    internal var listener: BBAdListener? = null
    /**
     * 等待绑定已加载广告的 Banner 对象
     */
    internal var currentBanner: InternationalBanner? = null

    /**
     * 设置广告配置
     */
    fun setAdConfigs(adConfigs: List<AdConfigItemBean>?) {
        // A null or empty list returns before clearing, so the presenters from the previous call
        // stay in use.
        if (adConfigs.isNullOrEmpty()) {
            BBLogUtil.baAd("$LOG_TAG:广告数据为空")
            return
        }

        // 铺平广告列表
        buildAdvertiserList(adConfigs)
    }

    private fun createAdvertiser(adConfigItemBean: AdConfigItemBean): AdvertiserBase? {
        // The type codes here must match those in createPresenter; otherwise a config yields an
        // advertiser but no presenter and is dropped.
        return when (adConfigItemBean.advertiserType) {
            "8" -> {
                AdmobAdvertiser(adConfigItemBean)
            }

            "33" -> {
                HuaweiAdvertiser(adConfigItemBean)
            }

            else -> {
                BBLogUtil.baAd("$LOG_TAG 广告类型不支持:" + adConfigItemBean.advertiserType)
                null
            }
        }
    }

    private fun createPresenter(advertiser: AdvertiserBase): AdvertiserPresenter? {
        return when (advertiser.config.advertiserType) {
            "8" -> {
                AdmobPresenter(advertiser)
            }

            "33" -> {
                HuaweiPresenter(advertiser)
            }

            else -> {
                null
            }
        }
    }

    /**
     * 将广告数据增加进广告数组里
     */
    private fun buildAdvertiserList(adConfigs: List<AdConfigItemBean>) {
        // Rebuilt from scratch on each call. List order is the waterfall order used by loading and
        // by getLoadedAdvertiser, and advertisers not reporting isAvailable are skipped.
        advertiserList.clear()
        adConfigs.forEach {
            createAdvertiser(it)?.let {
                if (it.isAvailable) {
                    createPresenter(it)?.let {
                        advertiserList.add(it)
                    }
                }
            }
        }
    }

    /**
     * 创建Banner, 返回Banner
     */
    fun createBanner(listener: BBAdListener): View? {
        // Stored before the empty check, so the listener is replaced even when no banner is
        // returned.
        this.listener = listener

        if (advertiserList.isEmpty()) {
            BBLogUtil.baAd("$LOG_TAG:广告数据为空")
            return null
        }

        // 找一个加载好的展示,都没有给一个空 Banner
        val advertiser = getLoadedAdvertiser()
        return InternationalBanner(App.get(), advertiser, createListener()).also {
            // With no ready ad, the banner is parked in currentBanner for BannerAdListener to fill
            // once a load succeeds; when an ad is ready, nothing waits.
            currentBanner = if (advertiser == null) {
                // 没有加载好才需要新的 Banner
                it
            } else {
                null
            }
        }
    }

    /**
     * 开始全组Banner加载
     */
    fun startLoad() {
        if (advertiserList.isEmpty()) {
            BBLogUtil.baAd("$LOG_TAG:广告加载异常，广告处理未完成")
            return
        }

        // loadingIndex is -1 only between rounds, so a second call during a round is ignored.
        if (loadingIndex != -1) {
            BBLogUtil.baAd("$LOG_TAG:广告正在加载中，位置:$loadingIndex")
            return
        }

        BBLogUtil.baAd("$LOG_TAG:广告开始加载，位置:$loadingIndex")

        loadCurrentAdvertiser()
    }

    /**
     * 获取已加载的广告商对象
     */
    fun getLoadedAdvertiser(): AdvertiserPresenter? {
        advertiserList.forEach {
            if (it.getLoadedAd() != null) {
                // The first presenter in list order that has a loaded ad wins.
                return it
            }
        }
        // 所有加载管理器都没有加载完成，重新加载
        startLoad()
        return null
    }

    internal fun loadCurrentAdvertiser() {
        // A negative index means a fresh round, which starts at the first presenter.
        if (loadingIndex < 0) {
            loadingIndex = 0
        }

        if (loadingIndex >= advertiserList.size) {
            BBLogUtil.baAd("$LOG_TAG:广告加载越界，位置:$loadingIndex")
            resetLoading()
            return
        }

        advertiserList.get(loadingIndex).let {
            // A presenter that already holds an ad ends the round without loading any more.
            if (it.getLoadedAd() != null) {
                BBLogUtil.baAd("$LOG_TAG:存在加载好广告，位置:$loadingIndex")
                resetLoading()
                return
            }

            BBLogUtil.baAd("$LOG_TAG:单个广告开始加载，位置:$loadingIndex")
            // Each presenter gets a new BannerAdListener, whose callbacks advance or end this
            // round.
            it.setListener(createListener())
            UIUtil.postTaskSafely { it.load() }
        }
    }

    /**
     * 完成广告加载，重置
     */
    internal fun resetLoading() {
        BBLogUtil.baAd("$LOG_TAG:广告加载结束")
        loadingIndex = -1
    }

    private fun createListener(): BBAdListener {
        return BannerAdListener()
    }
}
