/*
 * Exposes in-game purchases as the "GamePay" module. The class is both the module and its own IPay
 * implementation, and each IPay method hands straight to PurchaseManager or SkuQueryManager. After
 * SDK init it also registers a config request callback that logs the current reward type to
 * analytics.
 */
package com.jalnoren.plugin.gamepay

import android.content.Context
import com.jalnoren.base.AppModule
import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.config.ConfigManager
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.gamepay.b.PurchaseManager
import com.jalnoren.plugin.gamepay.b.SkuQueryManager
import com.jalnoren.plugins.interfaces.IPay
import com.ralbetec.jalnoren.base.proxy.AnalysisManager
import rx.Observer

/**
 * 游戏内内购模块
 */
class PluginGamePay(context: Context) : AppModule<IPay>(context), IPay {

    override fun getModuleName(): String {
        return "GamePay"
    }

    override fun getModuleImpl(): IPay {
        return this
    }

    override fun afterSDKInit() {
        super.afterSDKInit()

        // 打点奖励类型
        ConfigManager.getInstance().addRequestCallback {
            // The event is recorded only when the callback's flag is true.
            if (it) {
                var rewardType = PurchaseManager.getRewardType()
                // Known reward types become Chinese labels for the event value; any other value is
                // recorded unchanged.
                when (rewardType) {
                    "once" -> {
                        rewardType = "单次"
                    }
                    "oneDay" -> {
                        rewardType = "一天"
                    }
                    "forever" -> {
                        rewardType = "永久"
                    }
                    "none" -> {
                        rewardType = "无广告"
                    }
                }
                AnalysisManager.recordEvent(
                    "Z07F9C15F_C1C0_150D_1852_71C662018F61",
                    rewardType
                )
            }
        }
    }

    override fun desc(): String {
        return "游戏内购支持"
    }

    /**
     * 通过商品id生成一个支付实体数据类
     */
    override fun createPayMethodData(id: String): PayMethodData? {
        // Returns PurchaseManager's result as is, which may be null.
        return PurchaseManager.findPayMethodByModule(id)
    }

    /**
     * 查询商品信息
     */
    override fun getSkuDetails(
        moduleIDList: List<String>?,
        observer: Observer<List<SkuDetailBean>>?
    ) {
        // The id list and the observer may both be null; they are passed on unchecked.
        SkuQueryManager.querySkuDetails(moduleIDList, observer)
    }

    /**
     * 支付
     */
    override fun pay(data: PayMethodData, observer: Observer<Boolean>?) {
        PurchaseManager.pay(data, observer)
    }

    /**
     * 已拥有的内购项目
     */
    override fun queryPurchases(): MutableList<OwnPurchaseBean> {
        // Returns PurchaseManager's list directly without an observer, unlike queryPurchasesAsync.
        return PurchaseManager.getOwnedPurchases()
    }

    /**
     * 查询已拥有的内购项目
     */
    override fun queryPurchasesAsync(observer: Observer<MutableList<OwnPurchaseBean>>?) {
        // Results arrive through the observer, which may be null.
        PurchaseManager.queryPurchases(observer)
    }
}
