package com.jalnoren.plugin.ninelogo.presenter

import android.content.Context
import com.jalnoren.plugin.ninelogo.model.NineLogoBean

/**
 * What the nine-logo view asks of its presenter.
 */
interface NineLogoAdContract {
    fun initData()

    fun preloadAd(bean: NineLogoBean)

    fun recordShowTime(bean: NineLogoBean)

    fun onItemClick(context: Context, bean: NineLogoBean, pos: Int)

    fun loadLocalDataAsync()
}
