/*
 * Wraps BillingManager for in-app products. Sku-detail queries, owned-purchase queries and
 * purchases each pass an adapter observer, which turns billing results into app beans or a Boolean
 * for the caller's observer. The public skuDetails and payMethodData fields must be set before a
 * purchase result arrives: PurchaseObserver hands them to ReportManager on a match and then clears
 * them. Owned-purchase queries and the remove-ads flow both end in applyRemoveAdsResult, which
 * stores the ad-free flag and notifies AppModuleManager.
 */
package com.jalnoren.plugin.googleplaypurchases.domain

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.jalnoren.app.App
import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.helper.BBPayHelper
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.googleplaypurchases.R
import com.jalnoren.plugin.googleplaypurchases.billing.BillingManager
import com.jalnoren.plugins.pao.AdManagerPao
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.SpUtil
import com.jalnoren.utils.ToastUtil
import com.jalnoren.utils.UIUtil
import com.jalnoren.widgets.LoadingDialog
import com.google.gson.Gson
import com.ralbetec.jalnoren.baseservice.AppModuleManager
import rx.Observer

/**
 * 交易管理类。
 *
 * @property skuDetails  当前 sku 详情
 * @property payMethodData  传入的业务数据
 * @property purchases  原生交易流水列表
 */
object PurchaseManager {

    /**
     * Cleared to null after a matching purchase is reported, so a later match sends no report
     * until it is set again.
     */
    var skuDetails: SkuDetails? = null
    var payMethodData: PayMethodData? = null
    /**
     * Passed to the report as the full purchase list; unlike the two fields above, it is never
     * cleared here.
     */
    var purchases: List<Purchase>? = null

    /**
     * Rebuilt from scratch on every owned-purchase query; ownPurchaseBeans returns this same list,
     * so callers see later rebuilds.
     */
    private var ownPurchases = ArrayList<OwnPurchaseBean>()

    private const val weekSeconds = 60 * 60 * 24 * 7L

    /**
     * 判断一个时间戳与当前时间间隔是否超过一周。
     *
     * @param timestamp 指定时间戳
     * @return 是否超过一周
     */
    fun isWeekExpired(timestamp: Long): Boolean {
        // Integer division drops to whole seconds; e.g. a timestamp eight days old gives 691200
        // seconds, at least the 604800 in a week, so true. A future timestamp gives a negative
        // diff and false.
        val diff = System.currentTimeMillis() - timestamp
        return diff / 1000 >= weekSeconds
    }

    /**
     * 查询 sku 详情。
     *
     * @param skuList  sku 列表
     * @param observer 查询结果观察者
     */
    fun querySkuDetails(skuList: List<String>, observer: Observer<List<SkuDetailBean>>?) {
        BillingManager.querySkuDetails(skuList, BillingClient.SkuType.INAPP, SkuDetailsObserver(observer))
    }

    /**
     * 查询用户已购买的数据。
     *
     * @param observer 查询结果观察者
     */
    fun queryOwnPurchases(observer: Observer<List<OwnPurchaseBean>?>?) {
        BillingManager.queryPurchases(BillingClient.SkuType.INAPP, OwnPurchasesObserver(observer))
    }

    /**
     * 购买商品。
     *
     * @param data     业务数据
     * @param observer 购买结果观察者
     */
    fun purchaseProduct(data: PayMethodData, observer: Observer<Boolean>?) {
        // Without a sku nothing reaches billing, and the observer gets an error with message "0"
        // and a "no sku" cause; with a null observer this is a silent no-op.
        data.sku?.let {
            BillingManager.purchaseProduct(data, BillingClient.SkuType.INAPP, PurchaseObserver(observer, it))
        } ?: observer?.onError(Throwable("0", Throwable("no sku")))
    }

    private fun showDialog(dialog: LoadingDialog?) {
        dialog?.show()
    }

    /**
     * 购买去广告权益。
     */
    fun purchaseRemoveAds() {
        // The dialog exists only while a main activity is present; otherwise showing and
        // dismissing it do nothing.
        val loadingDialog = App.get().mainActivity?.let {
            LoadingDialog.Builder().create(it)
        }
        // Showing goes through UIUtil.postTaskSafely, and the purchase below starts without
        // waiting for it.
        UIUtil.postTaskSafely { showDialog(loadingDialog) }
        purchaseProduct(PayMethodData.createPurchasingData("remove_ads"), PurchaseResultObserver(loadingDialog))

    }

    /**
     * 获取已购买的订单数据列表。
     *
     * @return 已购买的订单数据列表
     */
    val ownPurchaseBeans: List<OwnPurchaseBean>
        get() = ownPurchases

    /**
     * Uses the first sku as the bean's first argument and the whole list as the second, so skuList
     * must not be empty.
     */
    private fun addOwnPurchase(skuList: List<String>) {
        val ownPurchaseBean = OwnPurchaseBean(skuList[0], skuList)
        ownPurchases.add(ownPurchaseBean)
    }

    /**
     * The stored flag keeps the raw result, but 1 is sent and banners are removed if either the
     * result or BBPayHelper.isPaid() is true; e.g. a false result for a paid user stores false yet
     * sends 1 with code 9009.
     */
    private fun applyRemoveAdsResult(result: Boolean) {
        SpUtil.putBoolean("PLUGIN_GOOGLEPLAYNB0_NOAD", result)

        var actionResult: Int
        if (result || BBPayHelper.isPaid()) {
            AdManagerPao.removeAllBanner()
            actionResult = 1
        } else {
            actionResult = 0
        }
        AppModuleManager.get().onActivityResult(App.get().curAct,
            9009, actionResult, null)
    }

    /**
     * 查询 sku 详情结果观察者。
     */
    class SkuDetailsObserver(private val observer: Observer<List<SkuDetailBean>>?) : Observer<List<SkuDetails>> {

        /**
         * Maps one-to-one, using the sku for the first two fields and as a one-element list.
         */
        override fun onNext(skuDetailsList: List<SkuDetails>) {
            val list = ArrayList<SkuDetailBean>()
            skuDetailsList.forEach {
                val skuDetailBean = SkuDetailBean(it.sku, it.sku, it.title, it.description, it.price, it.originalPrice, arrayListOf(it.sku))
                list.add(skuDetailBean)
            }
            observer?.onNext(list)
        }

        override fun onCompleted() {
            observer?.onCompleted()
        }

        override fun onError(e: Throwable?) {
            observer?.onError(e)
        }
    }

    /**
     * 购买结果观察者。
     */
    class PurchaseObserver(private val observer: Observer<Boolean>?, private val sku: String) : Observer<List<Purchase>> {

        override fun onNext(purchases: List<Purchase>?) {
            // The labelled run leaves the loop at the first purchase whose skus include the target
            // sku; if none match, control falls through to onNext(false).
            run outer@ {
                if (purchases == null) {
                    observer?.onNext(true)
                    return@outer
                } else {
                    purchases.forEach {
                        it.skus.contains(sku).let { success ->
                            if (success) {
                                ReportManager.reportPurchaseResult(payMethodData, skuDetails, it, PurchaseManager.purchases)
                                payMethodData = null
                                skuDetails = null
                                observer?.onNext(true)
                                return@outer
                            }
                        }
                    }
                }
                observer?.onNext(false)
            }
        }

        override fun onError(e: Throwable) {
            observer?.onError(e)
        }

        override fun onCompleted() {
        }
    }

    /**
     * 查询交易结果观察者。
     */
    class OwnPurchasesObserver(private val observer: Observer<List<OwnPurchaseBean>?>?) : Observer<List<Purchase>> {

        override fun onNext(purchasesList: List<Purchase>) {
            var hasRemoveAds: Purchase? = null

            // Cleared before rebuilding, so a purchase missing from this result also drops out of
            // the cache.
            ownPurchases.clear()
            purchasesList.forEach {
                // Either remove-ads sku counts; only whether any match was found is used.
                if (it.skus.contains("remove_ads")) {
                    hasRemoveAds = it
                }

                if (it.skus.contains("remove_ads_7days")) {
                    hasRemoveAds = it
                }
                addOwnPurchase(it.skus)
            }
            // The caller gets the live cache list itself, before the ad-free flag is applied.
            observer?.onNext(ownPurchases)
            applyRemoveAdsResult(hasRemoveAds != null)
        }

        override fun onCompleted() {
        }

        override fun onError(e: Throwable) {
            observer?.onError(e)
        }
    }

    class PurchaseResultObserver(private val dialog: LoadingDialog?) : Observer<Boolean> {

        private fun dismissDialog(dialog: LoadingDialog?) {
            dialog?.dismiss()
        }

        private fun dismissDialogSafely(dialog: LoadingDialog?) {
            dialog?.dismiss()
        }

        override fun onNext(result: Boolean) {
            onPurchaseResult(result)
        }

        /**
         * Dismisses the dialog and shows the failure toast but skips applyRemoveAdsResult, so the
         * stored flag keeps its previous value.
         */
        override fun onError(e: Throwable?) {
            UIUtil.postTaskSafely { dismissDialog(dialog) }
            e?.printStackTrace()
            ToastUtil.showToastShort(UIUtil.getString(R.string.bb_common_purchase_fail))
        }

        /**
         * Any Boolean ends the flow: the dialog is dismissed, the result is stored and applied,
         * and a matching toast is shown.
         */
        fun onPurchaseResult(result: Boolean) {
            UIUtil.postTaskSafely { dismissDialogSafely(dialog) }
            applyRemoveAdsResult(result)
            if (result){
                ToastUtil.showToastShort(UIUtil.getString(R.string.bb_common_purchase_success))
            }else{
                ToastUtil.showToastShort(UIUtil.getString(R.string.bb_common_purchase_fail))
            }
        }

        override fun onCompleted() {
        }
    }

    /**
     * Logs the raw sku details as JSON; SkuLogObserver drops query errors.
     */
    fun logSkuDetails(skuList: List<String>) {
        BillingManager.querySkuDetails(skuList, BillingClient.SkuType.INAPP, SkuLogObserver())
    }

    class SkuLogObserver : Observer<List<SkuDetails>> {

        override fun onNext(skuDetailsList: List<SkuDetails>) {
            BBLogUtil.e("BillingManager", Gson().toJson(skuDetailsList))
        }

        override fun onCompleted() {
        }

        override fun onError(e: Throwable?) {
        }

    }
}
