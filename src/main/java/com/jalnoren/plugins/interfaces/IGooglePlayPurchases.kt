/*
 * Declares what a Google Play billing module offers: paying for a PayMethodData, buying and
 * checking the no-ad item, querying owned purchases either directly or through an Observer, and
 * looking up SKU details.
 */
package com.jalnoren.plugins.interfaces

import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.paymethod.PayMethodData
import rx.Observer

/**
 * Contract of the "GooglePlayPurchases" module.
 */
interface IGooglePlayPurchases {
    fun pay(data: PayMethodData, observer: Observer<Boolean>?)

    fun payNoAd()

    /**
     * GooglePlayPurchasesPao inverts this value to decide whether ads may show.
     */
    fun isNoAd(): Boolean

    fun queryPurchases(): List<OwnPurchaseBean>?

    fun queryPurchasesAsync(observer: Observer<List<OwnPurchaseBean>?>?)

    fun getSkuDetails(skuList: List<String>, observer: Observer<List<SkuDetailBean>>?)
}
