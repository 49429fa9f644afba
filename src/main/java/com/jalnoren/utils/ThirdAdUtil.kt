package com.jalnoren.utils

import com.jalnoren.bean.AdConfigItemBean

/**
 * Filters third-party ad configs.
 */
object ThirdAdUtil {

    /**
     * A new list of the non-null configs with an ad unit id, each marked with [bannerType].
     */
    @JvmOverloads
    fun getValidADList(name: String, type: String, list: List<AdConfigItemBean>?,
                       bannerType: Int = 0): List<AdConfigItemBean> {
        val valid = ArrayList<AdConfigItemBean>()
        list?.forEach {
            if (it != null && !it.adUnitId.isNullOrEmpty()) {
                it.setBannerType(bannerType)
                valid.add(it)
            }
        }
        BBLogUtil.ad("$name/$type kept ${valid.size} of ${list?.size ?: 0}")
        return valid
    }
}
