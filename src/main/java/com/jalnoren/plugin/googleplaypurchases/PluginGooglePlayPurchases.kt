/*
 * Plugs a Google Play purchases module into the app's module system and forwards payment, purchase
 * and SKU calls to PurchaseManager. On initSDK it resets ReportManager's report state, and
 * application creation logs details for two fixed SKUs. Home page creation and resume are handed
 * to handler objects. Owned purchases come from PurchaseManager either synchronously through
 * ownPurchaseBeans or asynchronously through an observer.
 */
package com.jalnoren.plugin.googleplaypurchases

import android.content.Context
import com.jalnoren.base.AppModule
import com.jalnoren.base.constants.AppModuleName
import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.googleplaypurchases.domain.HomePageHandler
import com.jalnoren.plugin.googleplaypurchases.domain.PurchaseManager
import com.jalnoren.plugin.googleplaypurchases.domain.ReportManager
import com.jalnoren.plugins.interfaces.IGooglePlayPurchases
import com.jalnoren.utils.SpUtil
import rx.Observer

class PluginGooglePlayPurchases(mContext: Context?) : AppModule<IGooglePlayPurchases>(mContext), IGooglePlayPurchases {
    override fun initSDK() {
        super.initSDK()
        ReportManager.resetReportState()
    }

    override fun onApplicationCreate() {
        super.onApplicationCreate()
        // The SKU ids are fixed here, so logging covers only these two products.
        PurchaseManager.logSkuDetails(listOf("remove_ads", "remove_ads_7days"))
    }

    override fun onHomePageCreate() {
        super.onHomePageCreate()
        HomePageCreateHandler.onCreate()
    }

    override fun onHomePageResume() {
        super.onHomePageResume()
        HomePageHandler.onResume()
    }

    /**
     * The module is its own implementation of IGooglePlayPurchases.
     */
    override fun getModuleImpl(): IGooglePlayPurchases {
        return this
    }

    override fun desc(): String {
        return AppModuleName.GooglePlayPurchases
    }

    /**
     * Returns the same constant as desc.
     */
    override fun getModuleName(): String {
        return AppModuleName.GooglePlayPurchases
    }

    /**
     * The observer may be null, and it is passed through unchanged.
     */
    override fun pay(data: PayMethodData, observer: Observer<Boolean>?) {
        PurchaseManager.purchaseProduct(data, observer)
    }

    override fun payNoAd() {
        PurchaseManager.purchaseRemoveAds()
    }

    /**
     * Reads a stored flag under a fixed key, defaulting to false when nothing has been saved.
     */
    override fun isNoAd(): Boolean = SpUtil.getBoolean("PLUGIN_GOOGLEPLAYNB0_NOAD", false)

    /**
     * May return null; callers wanting a fresh query use queryPurchasesAsync.
     */
    override fun queryPurchases(): List<OwnPurchaseBean>? = PurchaseManager.ownPurchaseBeans

    override fun queryPurchasesAsync(observer: Observer<List<OwnPurchaseBean>?>?) {
        PurchaseManager.queryOwnPurchases(observer)
    }

    override fun getSkuDetails(skuList: List<String>, observer: Observer<List<SkuDetailBean>>?) {
        PurchaseManager.querySkuDetails(skuList, observer)
    }
}
