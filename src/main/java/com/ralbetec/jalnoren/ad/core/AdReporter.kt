package com.ralbetec.jalnoren.ad.core

import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.managers.AppAdManager
import com.jalnoren.utils.BBLogUtil

/**
 * Ad config results (logged) and the new-install limits: a banner or splash shows once the app's
 * active days reach the minimum the switches set ("bannerDays", "splashDays"); none set means no
 * limit.
 */
object AdReporter {

    fun reportStartUpResult(list: List<AdConfigItemBean>?, success: Boolean) {
        report("StartUp", list, success)
    }

    fun reportBannerResult(list: List<AdConfigItemBean>?, success: Boolean, slot: String) {
        report(slot, list, success)
    }

    fun reportConfigResult(list: List<AdConfigItemBean>?, success: Boolean) {
        report("Config", list, success)
    }

    private fun report(slot: String, list: List<AdConfigItemBean>?, success: Boolean) {
        BBLogUtil.ad("AdReporter $slot count ${list?.size ?: 0} success $success")
    }

    fun canShowBanner(): Boolean = reachedDays("bannerDays")

    fun canShowSplash(): Boolean = reachedDays("splashDays")

    private fun reachedDays(key: String): Boolean {
        val min = AdSwitchChecker.get(key).toIntOrNull() ?: return true
        return AppAdManager.get().activeDays >= min
    }
}
