/*
 * Second step of the rewarded pay path. It receives store details, finds the entry for the
 * payment's sku, tags it with the reward type and hands it to the purchase view. If the sku is
 * missing, it shows a toast and reports an error. The nested PurchaseViewObserver records a
 * successful reward through PurchaseManager.saveRewardPurchase and forwards each result, error and
 * completion to the caller.
 */
package com.jalnoren.plugin.gamepay.b

import android.text.TextUtils
import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugins.interfaces.IPurchaseView
import com.jalnoren.utils.ToastUtil
import com.jalnoren.utils.UIUtil
import rx.Observer

/**
 * sku获取观察者
 */
class SkuLookupObserver(private val observer: Observer<Boolean>?,private val data: PayMethodData,private val purchaseType: String?,val view:Any) : Observer<List<SkuDetailBean>>{
    companion object {
        private fun showProductMissingToast() {
            ToastUtil.showToastShort("支付商品不存在")

        }
    }

    // 获取指定sku的观察对象接收到一个sku时的处理
    override fun onNext(skuDetailsList: List<SkuDetailBean>) {
        // Linear search by sku; the first match wins, and an empty list ends in the
        // missing-product branch.
        var skuDetails:SkuDetailBean? = null
        for (skuDetailBean in skuDetailsList){
            if (TextUtils.equals(skuDetailBean.sku,data.sku)){
                skuDetails = skuDetailBean
                break
            }
        }
        if (skuDetails == null) {
            // The toast is posted through UIUtil.postTaskSafely instead of being shown directly in
            // the callback.
            UIUtil.postTaskSafely {
                showProductMissingToast()
            }
            // 无商品信息
            observer?.onError(Throwable(Throwable("No product")))
        } else {
            // The reward type chosen in PurchaseManager.pay travels to the view on the detail bean
            // itself.
            skuDetails.purchaseType = purchaseType
            (view as IPurchaseView).apply {
                show(data,skuDetails,PurchaseViewObserver(observer, data))
            }
        }
    }

    // 获取指定sku的观察者接收到错误通知时的处理
    override fun onError(e: Throwable?) {
        // 交由observer处理错误信息
        observer?.onError(e)
    }

    // 获取指定sku的观察者接收到完成通知时的处理
    override fun onCompleted() {}

    /**
     * 激励视频的回调
     */
    class PurchaseViewObserver(private val observer: Observer<Boolean>?, private val data: PayMethodData) : Observer<Boolean> {
        /**
         * 激励视频支付取回
         *
         * @param result 是否成功
         */
        fun onPurchaseResult(result: Boolean) {
            // 激励视频播放成功
            if (result) {
                // 设置已经支付的数据
                PurchaseManager.saveRewardPurchase(OwnPurchaseBean(data.sku!!, data.moduleIDList))
            }
            // 激励视频的结果交由外层处理
            observer?.onNext(result)
        }

        /**
         * Completion from the purchase view is passed straight through to the caller.
         */
        override fun onCompleted() {
            observer?.onCompleted()
        }

        override fun onError(e: Throwable) {
            observer?.onError(e)
        }

        /**
         * A false result saves nothing but is still forwarded, so the caller receives both
         * outcomes.
         */
        override fun onNext(result: Boolean) {
            onPurchaseResult(result)
        }
    }
}
