/*
 * FrameLayout that holds one presenter's loaded banner view and reports a close to its listener
 * when it leaves the window.
 */
package com.jalnoren.plugin.bannermanager.view

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.jalnoren.app.App
import com.jalnoren.listeners.BBAdListener
import com.jalnoren.plugin.bannermanager.base.AdvertiserPresenter

/**
 * The banner container: shows the bound advertiser's loaded ad, or waits empty for one.
 */
class InternationalBanner(context: Context, advertiser: AdvertiserPresenter?,
                          private val listener: BBAdListener) : FrameLayout(context) {

    /**
     * Read once at construction; it is null when the app has no current activity.
     */
    val activityName: String? = App.get().curAct?.javaClass?.name

    private var bound: AdvertiserPresenter? = null

    init {
        advertiser?.let { bindAdvertiser(it) }
    }

    fun bindAdvertiser(advertiser: AdvertiserPresenter) {
        // A presenter with no loaded ad is ignored, and the current content and binding stay as
        // they were.
        val ad = advertiser.getLoadedAd() ?: return
        removeAllViews()
        (ad.parent as? ViewGroup)?.removeView(ad)
        addView(ad)
        bound = advertiser
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The name is null when no presenter was ever bound.
        listener.onAdClose(bound?.advertiser?.name, AdvertiserPresenter.FUNCTION)
    }
}
