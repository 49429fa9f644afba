package com.ralbetec.jalnoren.ad.core

import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.utils.BBLogUtil

/**
 * Hands the banner config on once both the switch and the config request have answered.
 */
object AdDispatcher {
    fun dispatch(bannerConfigList: List<AdConfigItemBean>?) {
        BBLogUtil.ad("AdDispatcher dispatch banner config: ${bannerConfigList?.size ?: 0}")
        AdShowManager.getInstance().setBannerConfigList(bannerConfigList)
    }
}
