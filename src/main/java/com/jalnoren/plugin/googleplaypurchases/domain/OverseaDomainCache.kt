/*
 * Resolves a server domain suffix once, keeps it in memory and in shared preferences, and builds
 * from it the URLs for the purchase calls: pay channel lookup, order verification, purchase sync,
 * receipt upload and account refresh. Each public entry point creates a new Observable whose
 * subscribe step registers its emitter in a shared list. That emitter then gets the cached suffix
 * at once, or waits for the single domain request in flight. A per-operation observer receives the
 * suffix, sends its own request on the io scheduler and passes parsed results or errors to the
 * caller's optional Observer.
 */
package com.jalnoren.plugin.googleplaypurchases.domain

import android.text.TextUtils
import com.jalnoren.plugin.googleplaypurchases.api.PurchaseApi
import com.jalnoren.plugin.googleplaypurchases.bean.PayChannelBean
import com.jalnoren.plugin.googleplaypurchases.bean.ReportPurchaseBean
import com.jalnoren.plugin.googleplaypurchases.bean.SyncTradeOrderBean
import com.jalnoren.utils.NetUtil
import com.jalnoren.utils.SpUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralbetec.jalnoren.base.BBHelper
import com.ralbetec.jalnoren.bbnetwork.BBObserver
import com.ralbetec.jalnoren.bbnetwork.BBResponse
import com.ralbetec.jalnoren.bbnetwork.BBResponseObserver
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

object OverseaDomainCache {
    /**
     * Callers waiting for the suffix. Both dispatch methods clear the list after notifying it, so
     * each registered emitter gets exactly one onNext or one onError from this object.
     */
    private val emitters = ArrayList<ObservableEmitter<String>>()
    /**
     * In-memory copy of the suffix. Once it is set, every later request reuses it without reading
     * preferences or touching the network.
     */
    private var domainSuffix: String? = null
    /**
     * Handle of the domain request in flight. While it is non-null and not disposed, new callers
     * only join emitters instead of starting a second request. It is reset to null when the
     * request completes or fails.
     */
    private var subscription: Disposable? = null

    //Function to trigger the network request and synchronize user data
    fun syncUserData() {
        createDomainObservable().subscribe(UserDataObserver())
    }

    /**
     * The Observable is cold and built fresh per call, so requestDomain runs at subscribe time on
     * the subscribing thread, once for each public call.
     */
    private fun createDomainObservable(): Observable<String> {
        return Observable.create { emitter -> requestDomain(emitter) }
    }

    fun uploadReceipts(
        orderIds: List<String>?, receiptData: List<String>?,
        observer: Observer<Boolean>?
    ) {
        // Both lists must be non-null and non-empty. Otherwise nothing is requested and the
        // observer is never called back.
        if (orderIds != null && orderIds.isNotEmpty() && receiptData != null && receiptData.isNotEmpty()) {
            createDomainObservable().subscribe(ReceiptUploadObserver(orderIds, receiptData, observer))
        }
    }

    fun fetchPayChannel(commodityId: Int, observer: Observer<PayChannelBean>?) {
        createDomainObservable().subscribe(PayChannelObserver(commodityId, observer))
    }

    fun submitOrder(data: VisitorRegisterData, observer: Observer<String>?) {
        createDomainObservable().subscribe(OrderSubmitObserver(data, observer))
    }

    fun reportPurchase(bean: ReportPurchaseBean, observer: Observer<String>?) {
        createDomainObservable().subscribe(PurchaseReportObserver(bean, observer))
    }

    //Dispatch error result to all subscribers
    @Synchronized
    private fun dispatchError(error: Throwable) {
        // Every waiting emitter gets the same error, in the order it was added.
        for (emitter in emitters) {
            emitter.onError(error)
        }
        emitters.clear()
    }

    @Synchronized
    private fun dispatchDomain(domain: String) {
        // Persisted so that a later process start can pick the suffix up from preferences in
        // requestDomain without a network call.
        SpUtil.putString("OVERSEA_DOMAIN_SUFFIX", domain)
        for (emitter in emitters) {
            emitter.onNext(domain)
        }
        emitters.clear()
    }

    //Function to make the network request and retrieve the domain
    @Synchronized
    private fun requestDomain(emitter: ObservableEmitter<String>) {
        // The emitter is added before any check, so either branch below (immediate dispatch or the
        // pending request) reaches it through the shared list.
        emitters.add(emitter)

        // Preferences are read only while the in-memory value is null or empty, so the stored
        // value is loaded at most until the first success.
        if (TextUtils.isEmpty(domainSuffix)) {
            domainSuffix = SpUtil.getString("OVERSEA_DOMAIN_SUFFIX", null)
        }
        // A known suffix is delivered at once. This also flushes any emitters still queued from
        // earlier calls.
        if (domainSuffix != null) {
            dispatchDomain(domainSuffix!!)
            return
        }

        // A domain request is already running. This caller waits in emitters and is served by that
        // request's dispatchDomain or dispatchError.
        if (subscription != null && !subscription!!.isDisposed) {
            return
        }

        PurchaseApi.ServiceHolder.service
            .postRequest(GooglePlayUrls.DOMAIN_LOOKUP_URL)
            .subscribeOn(Schedulers.io())
            .subscribe(object : BBResponseObserver<String>() {
                // Stored here so that calls arriving before completion see the request as in
                // flight and do not start another.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    subscription = d
                }

                override fun onCompleted() {
                    super.onCompleted()
                    subscription = null
                }

                // Failures from the transport and from the parsing below all end here and fail
                // every waiting emitter.
                override fun onFail(response: Response<String>?, throwable: Throwable) {
                    super.onFail(response, throwable)
                    subscription = null
                    dispatchError(throwable)
                }

                override fun onSuccess(response: String) {
                    super.onSuccess(response)

                    // This response uses capitalised keys (ResultCode, ResultMessage, Data,
                    // Domain), unlike the lower-case keys parsed by the other response observers.
                    try {
                        val responseJson = JSONObject(response)
                        val resultCode = responseJson.getString("ResultCode")
                        // Read before the code check, so a body without ResultMessage throws
                        // JSONException and fails through the catch below, even when the code is
                        // "0".
                        val resultMessage = responseJson.getString("ResultMessage")
                        // Only code "0" with a non-empty Data.Domain succeeds. For example, a
                        // Data.Domain of "s" sets domainSuffix to "s", stores it and emits "s" to
                        // every waiting emitter.
                        if (TextUtils.equals(resultCode, "0")) {
                            val dataObject = responseJson.getJSONObject("Data")
                            val domain = dataObject.getString("Domain")
                            if (!TextUtils.isEmpty(domain)) {
                                domainSuffix = domain
                                dispatchDomain(domain)
                                return
                            }
                        }
                        // Reached for any other code or an empty domain. The server's
                        // ResultMessage becomes the error text.
                        onFail(null, Throwable(resultMessage))
                    } catch (jsonException: JSONException) {
                        jsonException.printStackTrace()
                        onFail(null, jsonException)
                    }
                }
            })
    }




    /**
     * Parses the verify-order reply. It turns a stored account id into onNext and anything else
     * into onError on the caller's observer.
     */
    private class OrderSubmitResponseObserver(private val observer: Observer<String>?) :
        BBResponseObserver<String>() {
        override fun onFail(response: Response<String>?, throwable: Throwable) {
            super.onFail(response, throwable)

            if (observer != null) {
                observer.onError(throwable)
            }
        }

        override fun onSuccess(response: String) {
            super.onSuccess(response)

            try {
                val responseJson = JSONObject(response)
                val resultCode = responseJson.getString("resultCode")
                val resultMessage = responseJson.getString("resultMessage")



                if (TextUtils.equals("0", resultCode)) {
                    val dataObject = responseJson.getJSONObject("data")
                    // saveAccountData stores the account data and returns an id. A null or empty
                    // id counts as a failure even when the code is "0".
                    val accountId = ReportManager.saveAccountData(dataObject)
                    if (accountId != null && !TextUtils.isEmpty(accountId)) {
                        if (observer != null) {
                            observer.onNext(accountId)
                        }
                        return
                    }
                }
                onFail(null, Throwable(resultMessage))
            } catch (e: JSONException) {
                e.printStackTrace()
                onFail(null, e)
            }
        }
    }

    /**
     * Receives the suffix and posts the visitor order for verification, using the fields of
     * VisitorRegisterData plus this app's package name.
     */
    private class OrderSubmitObserver(
        private val data: VisitorRegisterData,
        private val observer: Observer<String>?
    ) :
        BBObserver<String>() {
        override fun onNext(domainSuffix: String) {
            super.onNext(domainSuffix)

            val visitorOrderCodeUrl = GooglePlayUrls.getVisitorOrderCodeUrl(domainSuffix)
            val packageName = BBHelper.getPackageName()

            PurchaseApi.ServiceHolder.service
                .postVerifyOrder(
                    visitorOrderCodeUrl, data.channelID, packageName, data.productType,
                    data.productID, data.orderID, data.verifyToken
                )
                .subscribeOn(Schedulers.io())
                .subscribe(OrderSubmitResponseObserver(observer))
        }

        /**
         * A failure to resolve the domain reaches the caller as its own error. No order request is
         * sent in that case.
         */
        override fun onError(error: Throwable) {
            super.onError(error)

            if (observer != null) {
                observer.onError(error)
            }
        }
    }

    /**
     * Input for submitOrder. Every field has a default, so a caller can set only the ones it has;
     * unset strings are sent as null.
     */
    data class VisitorRegisterData(
        var channelID: Int = 0,
        var productType: Int = 0,
        var productID: String? = null,
        var orderID: String? = null,
        var verifyToken: String? = null
    )

    /**
     * Receives the suffix and syncs one purchase. The response observer forwards the server
     * message or an error.
     */
    private class PurchaseReportObserver(
        private val bean: ReportPurchaseBean,
        private val observer: Observer<String>?
    ) : BBObserver<String>() {
        override fun onNext(domainSuffix: String) {
            super.onNext(domainSuffix)

            val createSyncOrderUrl = GooglePlayUrls.getCreateSyncOrderUrl(domainSuffix)
            // The arguments are positional and are copied from bean.skuDetail and bean.channelID,
            // so their order must match the SyncTradeOrderBean constructor.
            val body = SyncTradeOrderBean(
                bean.skuDetail.commodityID, bean.channelID, bean.skuDetail.receiptData,
                BBHelper.getPackageName(), bean.skuDetail.sku, bean.skuDetail.orderID,
                bean.skuDetail.purchaseType, bean.skuDetail.tradeName, bean.skuDetail.tradeDes,
                bean.skuDetail.priceCurrencyCode, bean.skuDetail.priceAmount
            )
            // NetUtil serialises the bean into the request body sent with postFormBody.
            val syncBody = NetUtil.createRequestBody(body)

            PurchaseApi.ServiceHolder.service
                .postFormBody(createSyncOrderUrl, syncBody)
                .subscribeOn(Schedulers.io())
                .subscribe(PurchaseReportResponseObserver(observer))
        }

        override fun onError(error: Throwable) {
            super.onError(error)

            if (observer != null) {
                observer.onError(error)
            }
        }

        /**
         * Reports success only for code "0". Any other code or a malformed body goes to onError.
         */
        private class PurchaseReportResponseObserver(private val observer: Observer<String>?) :
            BBResponseObserver<String>() {
            override fun onFail(response: Response<String>?, throwable: Throwable) {
                super.onFail(response, throwable)

                if (observer != null) {
                    observer.onError(throwable)
                }
            }

            override fun onSuccess(response: String) {
                super.onSuccess(response)

                try {
                    val responseJson = JSONObject(response)
                    val resultCode = responseJson.getString("resultCode")
                    val resultMessage = responseJson.getString("resultMessage")


                    // With no observer the method returns right after parsing, so non-zero codes
                    // are not turned into failures. A JSONException still reaches onFail, which
                    // then does nothing.
                    if (observer == null) {
                        return
                    }

                    if (TextUtils.equals("0", resultCode)) {
                        // On success the caller receives resultMessage, not a data object.
                        observer.onNext(resultMessage)
                    } else {
                        onFail(null, Throwable(resultMessage))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    onFail(null, e)
                }
            }
        }
    }

    /**
     * commodityId is the one passed to fetchPayChannel and is sent with postCommodityId.
     */
    private class PayChannelObserver(
        private val commodityId: Int,
        private val observer: Observer<PayChannelBean>?
    ) :
        BBObserver<String>() {
        override fun onNext(domainSuffix: String) {
            super.onNext(domainSuffix)

            val channelListUrl = GooglePlayUrls.getChannelListUrl(domainSuffix)
            PurchaseApi.ServiceHolder.service.postCommodityId(channelListUrl, commodityId)

                .subscribeOn(Schedulers.io())
                .subscribe(PayChannelResponseObserver(observer))
        }

        override fun onError(error: Throwable) {
            super.onError(error)

            if (observer != null) {
                observer.onError(error)
            }
        }

        private class PayChannelResponseObserver(private val observer: Observer<PayChannelBean>?) :
            BBResponseObserver<String>() {
            override fun onSuccess(response: String) {
                super.onSuccess(response)

                // The TypeToken keeps the generic BBResponse<PayChannelBean> type, which Gson
                // needs to build the nested data object.
                val type = object : TypeToken<BBResponse<PayChannelBean?>?>() {}.type
                val channelResponse = Gson().fromJson<BBResponse<PayChannelBean?>>(response, type)
                // Success needs both non-null data and an observer. With no observer the code
                // falls through to onFail, which also does nothing.
                if (channelResponse.data != null) {
                    if (observer != null) {
                        observer.onNext(channelResponse.data!!)
                        return
                    }
                }
                // The server's resultMessage becomes the error when data is missing.
                onFail(null, Throwable(channelResponse.resultMessage))
            }

            override fun onFail(response: Response<String>?, throwable: Throwable) {
                super.onFail(response, throwable)

                if (observer != null) {
                    observer.onError(throwable)
                }
            }
        }
    }

    /**
     * Receives the suffix and uploads pending receipts. The caller gets true when an account id is
     * returned, false when the server reports no account, and onError otherwise.
     */
    private class ReceiptUploadObserver(
        private val orderIds: List<String>,
        private val receiptData: List<String>,
        private val observer: Observer<Boolean>?
    ) : BBObserver<String>() {
        override fun onNext(domainSuffix: String) {
            super.onNext(domainSuffix)

            val syncAllVerifyingUrl = GooglePlayUrls.getBackInitGoogleUrl(domainSuffix)
            // The ids are sent as one comma-joined string, while the receipt data goes as a JSON
            // array.
            val orderIdsValue = joinOrderIds(orderIds)

            val body = JSONObject()
            try {
                body.put("OrderID", orderIdsValue)
                body.put("ReceiptData", JSONArray(receiptData))
            } catch (jsonException: JSONException) {
                jsonException.printStackTrace()
            }

            val requestBody = NetUtil.createRequestBody(body.toString())
            PurchaseApi.ServiceHolder.service
                .postRequestBody(syncAllVerifyingUrl, requestBody)
                .subscribeOn(Schedulers.io())
                .subscribe(ReceiptUploadResponseObserver(observer))
        }

        override fun onError(error: Throwable) {
            super.onError(error)

            if (observer != null) {
                observer.onError(error)
            }
        }

        private class ReceiptUploadResponseObserver(private val observer: Observer<Boolean>?) :
            BBResponseObserver<String>() {
            override fun onSuccess(response: String) {
                super.onSuccess(response)

                try {
                    val responseJson = JSONObject(response)
                    val resultCode = responseJson.getString("resultCode")
                    val resultMessage = responseJson.getString("resultMessage")
                    // Code "0" yields true only if saveAccountData returns a non-empty id, else an
                    // "AccountID Error" failure. "No_Account" yields false as a normal result, not
                    // an error.
                    if (TextUtils.equals("0", resultCode)) {
                        val dataObject = responseJson.getJSONObject("data")
                        val accountId = ReportManager.saveAccountData(dataObject)
                        if (!TextUtils.isEmpty(accountId)) {
                            if (observer != null) {
                                observer.onNext(true)
                            }
                        } else {
                            onFail(null, Throwable("AccountID Error"))
                        }
                    } else if (TextUtils.equals("No_Account", resultCode)) {
                        if (observer != null) {
                            observer.onNext(false)
                        }
                    } else {
                        onFail(null, Throwable(resultMessage))
                    }
                } catch (jsonException: JSONException) {
                    jsonException.printStackTrace()
                    onFail(null, jsonException)
                }
            }

            override fun onFail(response: Response<String>?, throwable: Throwable) {
                super.onFail(response, throwable)

                if (observer != null) {
                    observer.onError(throwable)
                }
            }
        }
    }

    /**
     * Refreshes the saved account data from the server, once the suffix is known. Errors at every
     * stage are only printed, so syncUserData never reports back to a caller.
     */
    private class UserDataObserver : BBObserver<String>() {
        override fun onNext(domainSuffix: String) {
            super.onNext(domainSuffix)

            // Without a stored account id there is nothing to refresh, and no request is sent.
            if (TextUtils.isEmpty(ReportManager.getAccountId())) {
                return
            }

            val loginAutoUrl = GooglePlayUrls.getLoginAutoUrl(domainSuffix)
            PurchaseApi.ServiceHolder.service.getRequest(loginAutoUrl)
                .subscribeOn(Schedulers.io())
                .subscribe(UserDataResponseObserver())
        }

        override fun onError(error: Throwable) {
            super.onError(error)
            error.printStackTrace()
        }

        private class UserDataResponseObserver : BBResponseObserver<String>() {
            override fun onSuccess(response: String) {
                super.onSuccess(response)

                try {
                    val responseJson = JSONObject(response)
                    val resultCode = responseJson.getString("resultCode")
                    val resultMessage = responseJson.getString("resultMessage")
                    // Code "0" replaces the saved account data. "Login" clears it. Any other code,
                    // or a malformed body, is only printed through onFail.
                    if (TextUtils.equals("0", resultCode)) {
                        val dataObject = responseJson.getJSONObject("data")
                        ReportManager.saveAccountData(dataObject)
                    } else if (TextUtils.equals("Login", resultCode)) {
                        ReportManager.clearAccountData()
                    } else {
                        onFail(null, Throwable(resultMessage))
                    }
                } catch (jsonException: JSONException) {
                    jsonException.printStackTrace()
                    onFail(null, jsonException)
                }
            }

            override fun onFail(response: Response<String>?, throwable: Throwable) {
                super.onFail(response, throwable)
                throwable.printStackTrace()
            }
        }
    }

    // Joins the order ids into one comma-separated string
    private fun joinOrderIds(orderIds: List<String>): String {
        // The buffer starts empty, so its length tells whether a separator is needed.
        val builder = StringBuffer()

        for (orderId in orderIds) {
            // A comma goes before every id but the first. For example, ["a","b","c"] gives "a,b,c"
            // and a single id gives that id unchanged.
            if (builder.isNotEmpty()) {
                builder.append(",")
            }
            builder.append(orderId)
        }
        return builder.toString()
    }
}
