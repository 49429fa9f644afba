package com.jalnoren.plugin.gamepay.b

import com.jalnoren.bean.SkuDetailBean
import rx.Observer

/**
 * After the Play price lookup, answers with the full goods list from the server.
 */
class SkuDetailsObserver(
    private val skuDetails: List<SkuDetailBean>,
    private val observer: Observer<List<SkuDetailBean>>?,
) : Observer<List<SkuDetailBean>> {

    override fun onNext(t: List<SkuDetailBean>?) {
        observer?.onNext(skuDetails)
    }

    override fun onError(e: Throwable?) {
        observer?.onError(e)
    }

    override fun onCompleted() {
    }
}
