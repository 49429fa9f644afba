/*
 * Sends analytics events for the purchase dialog through AnalysisManager, with one fixed event id
 * for each action: view, purchase, dismiss and reward. Every method skips the call when the SKU is
 * null or empty.
 */
package com.jalnoren.plugin.purchaseview.manager

import android.text.TextUtils
import com.ralbetec.jalnoren.base.proxy.AnalysisManager

/**
 * 描述：购买界面统计类
 */
internal object PurchaseAnalytics {

     fun recordPurchase(sku:String?) {
        if (TextUtils.isEmpty(sku)) {
            return
        }
        AnalysisManager.recordEvent("TB1AA88ED_BFD6_DED5_8B0C_969A0A30BDF5", sku)
    }

     fun recordView(sku:String?) {
        if (TextUtils.isEmpty(sku)) {
            return
        }
        AnalysisManager.recordEvent("O92509661_B5B2_7D61_4657_EF3138606547", sku)
    }

     fun recordDismiss(sku:String?) {
        if (TextUtils.isEmpty(sku)) {
            return
        }
        AnalysisManager.recordEvent("D545951A1_866E_EFF8_CFC4_C07F7428F005", sku)
    }

     fun recordReward(sku:String?, purchaseType: String?) {
        if (TextUtils.isEmpty(sku)) {
            return
        }
        // purchaseType becomes a Chinese label for the reward event. For example, "oneDay" becomes
        // "一天", and "none" marks an unavailable video. Any other value, null included, is passed
        // through unchanged.
        val purchaseTypeCN = when (purchaseType) {
            "once" -> {
                "单次"
            }

            "forever" -> {
                "永久"
            }

            "oneDay" -> {
                "一天"
            }

            "none" -> {
                "无广告"
            }

            else -> {
                purchaseType
            }
        }
        AnalysisManager.recordEvent("UF2467081_9BAE_451B_6048_4E363D2237AB", sku, purchaseTypeCN)
    }

}
