package com.jalnoren.plugins.interfaces

import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.paymethod.PayMethodData
import rx.Observer

/**
 * Contract of the "PurchaseView" module: onNext(true) after a rewarded unlock, onError("cancel") on dismissal.
 */
interface IPurchaseView {
    fun show(data: PayMethodData, detail: SkuDetailBean, observer: Observer<Boolean>)
}
