/*
 * Looks up the GooglePlayPurchases module on every call through AppModuleManager and forwards to
 * it. If the module is missing or has another type, the observer-based calls report an error to
 * the observer instead, and the ad check treats ads as allowed.
 */
package com.jalnoren.plugins.pao

import com.jalnoren.base.constants.AppModuleName
import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugins.interfaces.IGooglePlayPurchases
import com.ralbetec.jalnoren.baseservice.AppModuleManager
import rx.Observer

/**
 * Forwards to the "GooglePlayPurchases" module.
 */
object GooglePlayPurchasesPao {

    /**
     * as? yields null both for a missing module and for one that does not implement
     * IGooglePlayPurchases.
     */
    private fun module(): IGooglePlayPurchases? =
        AppModuleManager.get().getModule(AppModuleName.GooglePlayPurchases) as? IGooglePlayPurchases

    private fun absent() = Throwable("0", Throwable("GooglePlayPurchases absent"))

    /** Ads allowed, i.e. no-ad not bought. */
    fun isAllow(): Boolean = module()?.isNoAd()?.not() ?: true

    fun pay(data: PayMethodData, observer: Observer<Boolean>?) {
        // pay returns Unit, so the elvis branch runs only when module() is null; with a null
        // observer the call then does nothing.
        module()?.pay(data, observer) ?: observer?.onError(absent())
    }

    fun getSkuDetails(skuList: List<String>, observer: Observer<List<SkuDetailBean>>?) {
        module()?.getSkuDetails(skuList, observer) ?: observer?.onError(absent())
    }

    fun queryPurchasesAsync(observer: Observer<List<OwnPurchaseBean>?>?) {
        module()?.queryPurchasesAsync(observer) ?: observer?.onError(absent())
    }
}
