/*
 * Wraps one shared Play Billing client in RxJava Observables, so that each query, purchase,
 * acknowledge and consume first runs connect() and then calls the client's async API with the
 * result. Callers get results through the Observer they pass in, as onNext or as onError with a
 * Throwable whose message is a code ("0" for failures, "2" for a user cancel) and whose cause
 * holds the detail. A purchase's result does not come back from the launch call. It arrives later
 * through the client's listener, which forwards it to the observer of the latest purchaseProduct
 * call. Before any purchase list is emitted, each item's signature is checked, it is acknowledged
 * or consumed, and it may be removed from the list. The client, the details cache and the purchase
 * observer are module-wide state shared by every caller.
 */
package com.jalnoren.plugin.googleplaypurchases.billing

import android.text.TextUtils
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.SkuType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.jalnoren.app.App
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.googleplaypurchases.domain.HomePageHandler
import com.jalnoren.plugin.googleplaypurchases.domain.PurchaseManager
import com.jalnoren.plugin.googleplaypurchases.domain.ReportManager
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.ToastUtil
import com.jalnoren.utils.UIUtil
import com.google.gson.Gson
import com.ralbetec.jalnoren.base.BBHelper
import rx.Observable
import rx.Observer
import rx.Subscriber

object BillingManager {

    private const val TAG = "BillingManager"

    /**
     * Null until connect() is first subscribed to, then built once and never set back to null, so
     * the purchases listener set at build time stays for the app's lifetime.
     */
    private var billingClient: BillingClient? = null

    /**
     * Overwritten by every purchaseProduct call that has a sku and never cleared, so each purchase
     * update, including a late one, reaches only the most recent caller's observer.
     */
    private var purchaseObserver: Observer<List<Purchase>>? = null

    /**
     * Keyed by sku id and filled by every successful querySkuDetails, with no eviction;
     * purchaseProduct uses it to skip a query for a sku already seen.
     */
    private val skuDetailsCache: HashMap<String, SkuDetails> = hashMapOf()

    /**
     * Callers waiting for the connection being set up. The client refuses a second startConnection
     * meanwhile, so they all get the first one's answer.
     */
    private val connectWaiters = ArrayList<Subscriber<in Boolean>>()

    private fun showEmptyKeyToast() {
        ToastUtil.showToastShort("谷歌内购的公钥为空")
    }

    /**
     * 连接
     */
    private fun connect(): Observable<Boolean> {
        // Each subscription runs ConnectOnSubscribe.call again. Each subscriber gets exactly one
        // onNext(true or false), and never onError or onCompleted.
        return Observable.create(ConnectOnSubscribe())
    }

    /**
     * 连接
     */
    private class ConnectOnSubscribe : Observable.OnSubscribe<Boolean> {
        override fun call(t: Subscriber<in Boolean>) {
            // The client and its purchases listener are built only once. Later calls reuse them
            // and reconnect only when the client is not ready and no connection is being set up.
            if (billingClient == null) {
                billingClient = BillingClient.newBuilder(App.get())
                    .enablePendingPurchases()
                    .setListener(createPurchasesListener())
                    .build()
            }
            // When the client is ready, the answer is emitted at once on the subscribing thread,
            // with no listener involved.
            if (billingClient!!.isReady) {
                t.onNext(true)
            } else {
                // Only the first waiter starts a connection. For example, three calls made while
                // the client is not ready make the list size 1, 2 and 3; only the first reaches
                // startConnection, and one setup answer is delivered to all three.
                synchronized(connectWaiters) {
                    connectWaiters.add(t)
                    if (connectWaiters.size > 1) {
                        return
                    }
                }
                // Called outside the lock so the client's setup does not run while connectWaiters
                // is held.
                billingClient!!.startConnection(BillingStateListener())
            }
        }

        /**
         * 连接监听
         */
        private class BillingStateListener : BillingClientStateListener {

            /**
             * A disconnect is only logged and no caller is told. The next connect() sees
             * isReady false and starts a new connection.
             */
            override fun onBillingServiceDisconnected() {
                BBLogUtil.e(TAG, "connection disconnected")
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Any non-OK setup code counts as not connected, and every waiter gets false.
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    BBLogUtil.i(TAG, "connection success")
                    answer(true)
                } else {
                    BBLogUtil.e(TAG, "connection fail ${billingResult.responseCode}_${billingResult.debugMessage}")
                    answer(false)
                }
            }

            private fun answer(connected: Boolean) {
                // The list is copied and cleared inside the lock but notified outside it. After a
                // failure, the next connect() is therefore first in line again and starts a fresh
                // connection, and the callbacks never run while the lock is held.
                val waiters = synchronized(connectWaiters) { ArrayList(connectWaiters).also { connectWaiters.clear() } }
                waiters.forEach { it.onNext(connected) }
            }

        }

    }

    /**
     * 查询SKUs
     */
    fun querySkuDetails(skuStringList: List<String>, @SkuType skuType: String, observer: Observer<List<SkuDetails>>) {
        connect().subscribe { connected ->
            querySkuDetailsWhenConnected(observer, skuStringList, skuType, connected)
        }
    }

    /**
     * 查询SKU当连接后
     */
    private fun querySkuDetailsWhenConnected(
        observer: Observer<List<SkuDetails>>,
        skuStringList: List<String>,
        skuType: String,
        connected: Boolean
    ) {
        if (!connected) {
            // "0" is the generic failure code used throughout; the actual reason is carried in the
            // cause.
            observer.onError(Throwable("0", Throwable("Connection failed")))
            return
        }
        val params = SkuDetailsParams.newBuilder().setSkusList(skuStringList).setType(skuType)
        // A null result, a non-OK code or a null list all become the same onError; only a full
        // success reaches the cache and onNext.
        billingClient!!.querySkuDetailsAsync(params.build()) { result: BillingResult?, list: List<SkuDetails>? ->
            if (result == null || result.responseCode != BillingResponseCode.OK || list == null) {
                observer.onError(Throwable("0", Throwable("Connection failed:${result?.responseCode}_${result?.debugMessage}")))
                return@querySkuDetailsAsync
            }
            for (skuDetails in list) {
                // A repeated sku overwrites the older entry with the newest details.
                skuDetailsCache[skuDetails.sku] = skuDetails
            }
            // Every returned detail is emitted, not only the requested ones; onCompleted is never
            // called.
            observer.onNext(list)
        }
    }

    /**
     * 购买商品
     */
    fun purchaseProduct(payMethodData: PayMethodData, @SkuType skuType: String, observer: Observer<List<Purchase>>) {
        // A missing sku fails before purchaseObserver is replaced, so the previous observer stays
        // registered.
        val sku = payMethodData.sku ?: run {
            observer.onError(Throwable("0", Throwable("no sku")))
            return
        }
        // Set before any query or launch so that onPurchasesUpdated can reach this caller once the
        // flow ends.
        purchaseObserver = observer
        val cachedSkuDetails = skuDetailsCache[sku]
        // On a cache miss, only this one sku is queried, and SkuDetailsObserver launches the flow
        // once it finds the matching entry.
        if (cachedSkuDetails == null) {
            val skuList = ArrayList<String>()
            skuList.add(sku)
            querySkuDetails(skuList, skuType, SkuDetailsObserver(observer, sku, payMethodData))
        } else {
            launchBillingFlow(cachedSkuDetails, payMethodData, observer)
        }
    }

    /**
     * 购买商品监听
     */
    private class SkuDetailsObserver(
        private val observer: Observer<List<Purchase>>,
        private val sku: String,
        private val payMethodData: PayMethodData
    ) : Observer<List<SkuDetails>> {

        override fun onCompleted() {
            observer.onCompleted()
        }

        override fun onError(throwable: Throwable?) {
            observer.onError(throwable)
        }

        override fun onNext(t: List<SkuDetails>?) {
            var skuDetails: SkuDetails? = null
            // Safe to assert: querySkuDetailsWhenConnected only calls onNext with a non-null list.
            for (skuDetail in t!!) {
                if (skuDetail.sku == sku) {
                    skuDetails = skuDetail
                    break
                }
            }
            // A successful query that lacks this sku shows a toast on the UI task queue and fails
            // the purchase with "0".
            if (skuDetails == null) {
                UIUtil.postTaskSafely { showProductNotFoundToast() }
                observer.onError(Throwable("0", Throwable("No product")))
                return
            }
            launchBillingFlow(skuDetails, payMethodData, observer)
        }

        /**
         * 没有商品
         */
        private fun showProductNotFoundToast() {
            ToastUtil.showToastShort("支付商品不存在")
        }
    }

    /**
     * 打开应用内购
     */
    private fun launchBillingFlow(
        payDetail: SkuDetails,
        payMethodData: PayMethodData,
        observer: Observer<List<Purchase>>
    ) {
        // Connects again even right after a query, so a cache miss goes through connect() twice.
        connect().subscribe { connected -> launchBillingFlowWhenConnected(observer, payDetail, payMethodData, connected) }
    }

    /**
     * 当连接后启动应用内购
     */
    private fun launchBillingFlowWhenConnected(
        observer: Observer<List<Purchase>>,
        payDetail: SkuDetails,
        payMethodData: PayMethodData,
        connected: Boolean
    ) {
        if (!connected) {
            observer.onError(Throwable("0", Throwable("Connection failed")))
            return
        }
        // The details and pay data are stored only after a successful connection, just before the
        // flow is shown.
        PurchaseManager.skuDetails = payDetail
        PurchaseManager.payMethodData = payMethodData
        // The launch result is ignored. The purchase outcome arrives later in onPurchasesUpdated
        // through purchaseObserver.
        billingClient!!.launchBillingFlow(
            App.get().mainActivity,
            BillingFlowParams.newBuilder().setSkuDetails(payDetail).build()
        )
    }

    /**
     * 查询商品
     */
    fun queryPurchases(@SkuType skuType: String, observer: Observer<List<Purchase>>) {
        connect().subscribe { connected -> queryPurchasesWhenConnected(observer, skuType, connected) }
    }

    /**
     * 当连接后查询购买过的商品
     */
    private fun queryPurchasesWhenConnected(observer: Observer<List<Purchase>>, skuType: String, connected: Boolean) {
        if (!connected) {
            observer.onError(Throwable("0", Throwable("Connection failed")))
            return
        }
        billingClient!!.queryPurchasesAsync(skuType) { billingResult, purchasesList ->
            if (billingResult.responseCode == BillingResponseCode.OK) {
                // The list is stored and reported before handlePurchases filters it, so these
                // calls receive every purchase the query returned.
                PurchaseManager.purchases = purchasesList
                ReportManager.reportOldPurchases(purchasesList)
                handlePurchases(purchasesList, observer)
            } else {
                val msg = "queryPurchases failed:${billingResult.responseCode}"
                BBLogUtil.e(TAG, msg)
                observer.onError(Throwable("0", Throwable(msg)))
            }
        }
    }

    /**
     * 处理购买的商品
     */
    private fun handlePurchases(purchases: MutableList<Purchase>?, observer: Observer<List<Purchase>>?) {
        // Logs the whole purchase list as JSON at error level.
        BBLogUtil.e(TAG, Gson().toJson(purchases))
        // A null or empty list still answers the observer, with an empty list, so callers always
        // get an onNext here.
        if (purchases.isNullOrEmpty()) {
            BBLogUtil.e(TAG, "handlePurchase is Empty")
            observer?.onNext(arrayListOf())
            return
        }
        // The iterator removes items from the caller's list in place, and that same list is what
        // gets emitted.
        val iterator = purchases.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            item?.apply {
                val originalJson = item.originalJson
                val signature = item.signature
                // Outcomes per item: with a valid signature, it is acknowledged if needed and
                // kept, unless it is an acknowledged, expired remove_ads_7days purchase, which is
                // consumed and dropped. With an invalid signature, it is dropped in a release
                // build. In a debug build, it is kept only if it is an unexpired remove_ads_7days
                // purchase.
                if (verifySignature(originalJson, signature)) {
                    BBLogUtil.i(TAG, item.toString())
                    // An unacknowledged item is kept in the list whether or not the
                    // acknowledgement later succeeds.
                    if (!isAcknowledged) {
                        acknowledgePurchase(item)
                    } else {
                        // 如果是移除广告（7天）且该商品已经过期
                        if (skus?.contains("remove_ads_7days") == true) {
                            if (checkRemoveAdsPurchase(item)) {
                                iterator.remove()
                            }
                        }
                    }
                } else {
                    // 处理失效
                    if (App.get().debug) {
                        if (checkRemoveAdsPurchase(item)) {
                            iterator.remove()
                        }
                    } else {
                        iterator.remove()
                    }
                }
            }
        }
        observer?.onNext(purchases)
    }

    /**
     * 检查是否移除广告
     */
    private fun checkRemoveAdsPurchase(item: Purchase): Boolean {
        // Returns true when the item should be dropped. An expired remove_ads_7days purchase gives
        // true, an unexpired one gives false, and any other sku gives true.
        if (item.skus.contains("remove_ads_7days")) {
            if (PurchaseManager.isWeekExpired(item.purchaseTime)) {
                // The consume is asynchronous and its result is only logged; HomePageHandler is
                // notified at once, without waiting for it.
                consumePurchase(item)
                HomePageHandler.onRemoveAdsExpired()
                return true
            } else {
                // An unexpired purchase is acknowledged again, even when it is already
                // acknowledged.
                acknowledgePurchase(item)
                return false
            }
        }
        return true
    }

    /**
     * 消耗商品
     */
    private fun consumePurchase(purchase: Purchase) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        connect().subscribe { connected -> consumeWhenConnected(consumeParams, connected) }
    }

    /**
     * 当连接后消耗商品
     */
    private fun consumeWhenConnected(consumeParams: ConsumeParams, connected: Boolean) {
        if (connected) {
            billingClient?.consumeAsync(consumeParams) { billingResult, _ ->
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    BBLogUtil.e(TAG, "consumeParamsPurchase: success")
                } else {
                    BBLogUtil.e(TAG, "consumeParamsPurchase: fail")
                }
            }
        }
    }

    /**
     * 确认商品
     */
    private fun acknowledgePurchase(purchases: Purchase) {
        // In a debug build nothing is acknowledged, so onRemoveAdsPurchased is never reached
        // through this path. This check uses BBHelper.isDebug, while handlePurchases uses
        // App.get().debug.
        if (BBHelper.isDebug()) {
            return
        }
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchases.purchaseToken)
            .build()
        connect().subscribe { connected -> acknowledgePurchaseWhenConnected(acknowledgePurchaseParams, purchases, connected) }

    }

    /**
     * 当连接后确认商品
     */
    private fun acknowledgePurchaseWhenConnected(
        acknowledgePurchaseParams: AcknowledgePurchaseParams,
        purchases: Purchase,
        connected: Boolean
    ) {
        if (!connected) {
            BBLogUtil.e(TAG, "acknowledgePurchase:not connect")
            return
        }
        billingClient?.apply {
            // Only a successful acknowledgement of a remove_ads_7days purchase notifies
            // HomePageHandler; a failure is just logged.
            acknowledgePurchase(acknowledgePurchaseParams) {
                if (it.responseCode == BillingResponseCode.OK) {
                    BBLogUtil.e(TAG, "acknowledgePurchase: success")
                    if (purchases.skus.contains("remove_ads_7days")) {
                        HomePageHandler.onRemoveAdsPurchased()
                    }
                } else {
                    BBLogUtil.e(TAG, "acknowledgePurchase: fail")
                }
            }
        }
    }

    /**
     * 创建商品监听
     */
    private fun createPurchasesListener(): PurchasesUpdatedListener {
        // Built once along with the client, so every purchase update for the whole process goes
        // through onPurchasesUpdated.
        return PurchasesUpdatedListener { billingResult, purchases -> onPurchasesUpdated(billingResult, purchases) }
    }

    /**
     * 商品更新
     */
    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // An already-owned result forwards the raw list, which may be null, without the signature
        // checks of handlePurchases.
        if (billingResult.responseCode == BillingResponseCode.ITEM_ALREADY_OWNED) {
            BBLogUtil.i(TAG, "onPurchasesUpdated() - Failure to purchase since item is already owned")
            purchaseObserver?.onNext(purchases)
        } else if (billingResult.responseCode == BillingResponseCode.OK) {
            BBLogUtil.i(TAG, "onPurchasesUpdated() - success")
            if (purchases != null) {
                handlePurchases(purchases, purchaseObserver)
            } else {
                // An OK result with a null list tells purchaseObserver that nothing was bought.
                HomePageHandler.onRemoveAdsNoPurchase()
                purchaseObserver?.onNext(arrayListOf())
            }
        } else if (billingResult.responseCode == BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            BBLogUtil.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping")
            // Code "2" lets callers tell a user cancel apart from the "0" failures.
            purchaseObserver?.onError(Throwable("2", Throwable("user cancelled the purchase flow")))
        } else {
            // Every other response code is reported as "0" with the code and debug message joined
            // by an underscore.
            val msg = "${billingResult.responseCode}_${billingResult.debugMessage}"
            BBLogUtil.w(TAG, "onPurchasesUpdated() got unknown resultCode: $msg")
            purchaseObserver?.onError(Throwable("0", Throwable("got unknown resultCode: $msg")))
        }
    }

    /**
     * 校验商品
     */
    private fun verifySignature(signedData: String, signature: String): Boolean {
        // An empty public key fails every purchase check and shows a toast. In a release build,
        // handlePurchases then drops every item.
        return if (TextUtils.isEmpty(Security.getPublicKey())) {
            UIUtil.postTaskSafely { showEmptyKeyToast() }
            false
        } else Security.verify(Security.getPublicKey(), signedData, signature)
    }

}
