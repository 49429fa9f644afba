/*
 * Declares a payment module's contract: turn an id into PayMethodData, look up SKU details for
 * module ids, pay, and query owned purchases either directly or through an rx Observer.
 */
package com.jalnoren.plugins.interfaces

import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.paymethod.PayMethodData
import rx.Observer

/**
 * Contract of the "GamePay" module.
 */
interface IPay {
    /**
     * The result is nullable, so callers check it before passing it to pay.
     */
    fun createPayMethodData(id: String): PayMethodData?

    fun getSkuDetails(moduleIDList: List<String>?, observer: Observer<List<SkuDetailBean>>?)

    fun pay(data: PayMethodData, observer: Observer<Boolean>?)

    /**
     * Unlike IGooglePlayPurchases, the result type is a non-null mutable list.
     */
    fun queryPurchases(): MutableList<OwnPurchaseBean>

    fun queryPurchasesAsync(observer: Observer<MutableList<OwnPurchaseBean>>?)
}
