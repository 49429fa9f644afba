package com.jalnoren.plugin.gamepay.b

import com.jalnoren.bean.OwnPurchaseBean
import rx.Observer

/**
 * Syncs Play's owned items into alreadyPaid, then answers with all owned items (paid and rewarded).
 */
class QueryPurchasesObserver(private val observer: Observer<MutableList<OwnPurchaseBean>>?) : Observer<List<OwnPurchaseBean>?> {

    override fun onNext(list: List<OwnPurchaseBean>?) {
        PurchaseManager.syncAlreadyPaid(list, true)
        observer?.onNext(PurchaseManager.getOwnedPurchases())
    }

    override fun onError(e: Throwable?) {
        observer?.onError(e)
    }

    override fun onCompleted() {
    }
}
