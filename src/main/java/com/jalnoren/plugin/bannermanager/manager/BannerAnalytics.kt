/*
 * Turns each banner event into one log line through BBLogUtil.baAd, made of the event name
 * followed by its values joined with commas.
 */
package com.jalnoren.plugin.bannermanager.manager

import com.jalnoren.utils.BBLogUtil

/**
 * Banner analytics: each event and its values go to the log.
 */
object BannerAnalytics {

    fun recordClick(adCompanyType: String?, function: String?) =
        record("click", adCompanyType, function)

    fun recordExplore(adCompanyType: String?, function: String?) =
        record("explore", adCompanyType, function)

    fun recordExploreDetail(adCompanyType: String?, function: String?, preFunction: String?) =
        record("explore_detail", adCompanyType, function, preFunction)

    /**
     * The adUnitId is logged after function, not in parameter order.
     */
    fun recordLoadFailure(adCompanyType: String?, adUnitId: String, function: String?) =
        record("load_failure", adCompanyType, function, adUnitId)

    fun recordLoaded(adCompanyType: String?, function: String?) =
        record("loaded", adCompanyType, function)

    fun recordRequest(adCompanyType: String?, function: String?) =
        record("request", adCompanyType, function)

    /**
     * Null values print as "null"; for example, record("click", "admob", null) logs
     * "BannerAnalytics click admob,null".
     */
    private fun record(event: String, vararg values: String?) {
        BBLogUtil.baAd("BannerAnalytics $event ${values.joinToString(",")}")
    }
}
