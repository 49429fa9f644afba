/*
 * Holds the pay method and the result observer, shared across the process, from Launcher.start
 * until the dialog's outcome. Each outcome path clears the observer, so a stored observer receives
 * at most one result from here. confirmPurchase passes the pay method to JalnorenPayManager
 * without notifying anyone, and notifyResult sends either onNext(true) or onError("cancel").
 */
package com.jalnoren.plugin.purchaseview.manager

import com.jalnoren.managers.JalnorenPayManager
import com.jalnoren.managers.paymethod.PayMethodData
import rx.Observer

/**
 * 描述：购买界面状态类
 */
internal object PurchaseState{

    //支付方式
    private var pendingPayMethod :PayMethodData?=null
    //观察者模式回调
    private var pendingObserver :Observer<Boolean>?=null

    fun getPayMethod(): PayMethodData? = pendingPayMethod

    fun setPayMethod(payMethod: PayMethodData?) {
        this.pendingPayMethod = payMethod
    }

    fun confirmPurchase() {
        // Flags the stored pay method as a direct purchase before paying. When no pay method is
        // set, nothing is paid, but the observer is still cleared.
        pendingPayMethod?.let { payMethodData ->
            payMethodData.isDirectPurchase = true
            JalnorenPayManager.pay(payMethodData)
        }
        pendingObserver=null
    }

    fun getObserver(): Observer<Boolean>? = pendingObserver

    fun setObserver(observer: Observer<Boolean>?) {
         this.pendingObserver = observer
    }

    fun notifyResult(success: Boolean) {
        pendingObserver?.let{
            if (success) {
                it.onNext(true)
            } else {
                it.onError(Throwable("cancel"))
            }
        }
        pendingObserver=null
    }
}
