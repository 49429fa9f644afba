/*
 * Registers the purchase-choice dialog as an app module. It uses "PurchaseView" as both its
 * description and its module name, and serves as its own IPurchaseView implementation. show passes
 * the pay method, SKU and result observer straight to PurchaseChooseActivity.start.
 */
package com.jalnoren.plugin.purchaseview

import android.content.Context
import com.jalnoren.base.AppModule
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.purchaseview.activity.PurchaseChooseActivity
import com.jalnoren.plugins.interfaces.IPurchaseView
import rx.Observer

/**
 * 描述：购买界面插件
 */
class PluginPurchaseView(context: Context) : AppModule<IPurchaseView>(context) , IPurchaseView {
    override fun desc(): String ="PurchaseView"
    override fun getModuleName(): String = "PurchaseView"
    override fun getModuleImpl(): IPurchaseView = this
    override fun show(data: PayMethodData, detail: SkuDetailBean, observer: Observer<Boolean>) {
        PurchaseChooseActivity.start(data,detail,observer)
    }
}
