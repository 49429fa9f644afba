/*
 * Wraps the caller's observer for a direct store purchase. On true it shows a success toast, marks
 * the user as union vip and records the sku with its module IDs as paid. On false or error it
 * shows a failure toast. Every result, error and completion is forwarded to the caller's observer.
 */
package com.jalnoren.plugin.gamepay.b

import com.jalnoren.baseservice.R
import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.helper.BBPayHelper
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.utils.ToastUtil
import com.jalnoren.utils.UIUtil
import rx.Observer

/**
 * 支付结果回调
 */
class PurchaseResultObserver(private val observer: Observer<Boolean>?,private val data: PayMethodData) : Observer<Boolean>{
    fun onPurchaseResult(result: Boolean) {
        if (result) {
            ToastUtil.showToastShort(UIUtil.getString(R.string.bb_common_purchase_success))
            BBPayHelper.setIsUnionVip(true)
            // Requires a non-null sku. A sku already recorded is kept unchanged by
            // saveAlreadyPaid.
            PurchaseManager.saveAlreadyPaid(OwnPurchaseBean(data.sku!!,data.moduleIDList))
        } else {
            ToastUtil.showToastShort(UIUtil.getString(R.string.bb_common_purchase_fail))
        }
        observer?.onNext(result)
    }

    override fun onError(e: Throwable) {
        ToastUtil.showToastShort(UIUtil.getString(R.string.bb_common_purchase_fail))
        observer?.onError(e)
    }

    override fun onNext(result: Boolean) {
        onPurchaseResult(result)
    }

    override fun onCompleted() {
        observer?.onCompleted()

    }
}
