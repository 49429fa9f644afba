package com.jalnoren.plugins.pao

import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.plugin.bannermanager.manager.BannerManager

/**
 * Access to the banner manager: sets its configs and starts the preload.
 */
object BannerManagerPao {
    fun initAd(list: List<AdConfigItemBean>?) {
        BannerManager.setAdConfigs(list)
        BannerManager.startLoad()
    }
}
