/*
 * Reports a completed purchase to the server through OverseaDomainCache as a chain of observers.
 * reportPurchaseResult builds a ReportPurchaseBean. With a stored account id it goes straight to
 * the pay-channel lookup. Otherwise it may first upload existing receipts and use that call's
 * Boolean as the has-account flag. PayChannelObserver fills in the channel id, then either reports
 * directly or submits an order whose success triggers the report. Failures end in
 * ReportLogObserver, account data is kept in SpUtil, and old purchases are uploaded at most once
 * per install.
 */
package com.jalnoren.plugin.googleplaypurchases.domain

import android.text.TextUtils
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.googleplaypurchases.bean.PayChannelBean
import com.jalnoren.plugin.googleplaypurchases.bean.ReportPurchaseBean
import com.jalnoren.utils.SpUtil
import com.ralbetec.jalnoren.base.proxy.LogUtil
import com.ralbetec.jalnoren.bbnetwork.BBObserver
import io.reactivex.Observer
import jonathanfinerty.once.Once
import org.json.JSONException
import org.json.JSONObject

/**
 * 上报管理类。
 *
 */
object ReportManager {

    /**
     * Also the Once key in reportOldPurchases.
     */
    private val TAG = ReportManager::class.java.simpleName

    /**
     * 订单上报结果日志。
     */
    class ReportLogObserver() : BBObserver<String>() {
        override fun onNext(t: String) {
            super.onNext(t)

            LogUtil.e("BillingManager", "订单上报成功")
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            LogUtil.e("BillingManager", "订单上报失败${e.message}")
        }
    }

    /**
     * 提交订单结果回调，成功后上报订单。
     */
    class AccountIdObserver(private val bean: ReportPurchaseBean, private val observer: Observer<String>?) : BBObserver<String>() {

        /**
         * The returned account id is not used here; success moves on to reporting the same bean.
         */
        override fun onNext(accountId: String) {
            super.onNext(accountId)
            OverseaDomainCache.reportPurchase(bean, observer)
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            observer?.onError(e)
        }
    }

    /**
     * 查询服务端渠道。
     */
    class PayChannelObserver(private val purchaseBean: ReportPurchaseBean, private val hasAccount: Boolean, private val observer: Observer<String>?) : BBObserver<PayChannelBean>() {
        override fun onNext(payChannelBean: PayChannelBean) {
            super.onNext(payChannelBean)
            // The first channel of type 211 wins: its id goes into the bean and the method
            // returns, ignoring later entries.
            payChannelBean.payChannelList?.let { list ->
                if (list.isNotEmpty()) {
                    list.forEach {
                        if (it.channelType == 211) {
                            purchaseBean.channelID = it.channelID
                            if (hasAccount) {
                                OverseaDomainCache.reportPurchase(purchaseBean, observer)
                            } else {
                                submitOrder(purchaseBean, observer)
                            }
                            return
                        }
                    }
                }
            }
            // Reached when the list is null or empty or has no type-211 entry; this class's
            // onError forwards the failure to the observer.
            onError(Throwable("PayChannel Error"))
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            observer?.onError(e)
        }
    }

    /**
     * 请求渠道 id。
     *
     * @param bean 上报数据
     * @param observer 回调
     */
    private fun fetchPayChannel(bean: ReportPurchaseBean, hasAccount: Boolean, observer: Observer<String>?) {
        OverseaDomainCache.fetchPayChannel(bean.skuDetail.commodityID, PayChannelObserver(bean, hasAccount, observer))
    }

    private fun submitOrder(bean: ReportPurchaseBean, observer: Observer<String>?) {
        // Needs the channel id that PayChannelObserver has already written into the bean.
        val registerData = OverseaDomainCache.VisitorRegisterData().also {
            it.channelID = bean.channelID
            it.productType = bean.skuDetail.purchaseType
            it.productID = bean.skuDetail.sku
            it.orderID = bean.skuDetail.orderID
            it.verifyToken = bean.skuDetail.verifyToken
        }
        OverseaDomainCache.submitOrder(registerData, AccountIdObserver(bean, observer))
    }

    /**
     * 已有订单上传结果回调，随后请求渠道上报。
     */
    class ReportPurchaseObserver(private val bean: ReportPurchaseBean, private val observer: ReportLogObserver) : BBObserver<Boolean>() {
        override fun onNext(result: Boolean) {
            super.onNext(result)
            // The Boolean from the receipt upload becomes the has-account flag, choosing between a
            // direct report and order submission.
            fetchPayChannel(bean, result, observer)
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            observer.onError(e)
        }
    }

    /**
     * 旧数据上报结果回调。
     */
    class ReportOnceObserver() : BBObserver<Boolean>() {
    }

    // 用 Once 保证旧订单数据只上报一次。
    fun reportOldPurchases(purchasesList: List<Purchase>?) {
        val key = TAG
        // The key is marked done before the empty check, so a null or empty list still uses up the
        // single run for this install.
        if (!Once.beenDone(Once.THIS_APP_INSTALL, key)) {
            Once.markDone(key)
            if (purchasesList == null || purchasesList.isEmpty()) {
                return
            }

            val orderIds = ArrayList<String>()
            val receipts = ArrayList<String>()

            purchasesList.forEach {
                orderIds.add(it.orderId)
                receipts.add(it.originalJson)
            }
            OverseaDomainCache.uploadReceipts(orderIds, receipts, ReportOnceObserver())
        }
    }

    fun reportPurchaseResult(data: PayMethodData?, details: SkuDetails?, purchaseResult: Purchase, list: List<Purchase>?) {
        // Without business data or sku details the method returns and nothing is reported.
        data ?: return
        details ?: return

        // Name and description from the business data take precedence; sku details fill in only
        // when they are null.
        val commodityName = data.productName ?: details.title
        val commodityDescription = data.productDes ?: details.description

        // The price is converted from micros; e.g. 1990000 micros gives 1.99f.
        val skuDetail = ReportPurchaseBean.SkuDetail(details.sku,
            1,
            purchaseResult.orderId,
            purchaseResult.purchaseToken,
            purchaseResult.originalJson,
            commodityName,
            commodityDescription,
            details.priceCurrencyCode,
            details.priceAmountMicros / 1000000.0f)

        val orderIds = ArrayList<String>()
        val receipts = ArrayList<String>()

        // Order ids and receipts stay index-aligned, one pair per purchase, and stay empty when
        // list is null or empty.
        if (list != null && list.isNotEmpty()) {
            list.forEach {
                orderIds.add(it.orderId)
                receipts.add(it.originalJson)
            }
        }

        val bean = ReportPurchaseBean(skuDetail, ReportPurchaseBean.OwnPurchaseDetail(orderIds, receipts))

        val observer = ReportLogObserver()

        val accountId = getAccountId()
        if (!TextUtils.isEmpty(accountId)) {
            // 已经有 account id 则直接请求渠道上报
            fetchPayChannel(bean, true, observer)
            return
        }

        // With nothing to upload, the lookup runs with hasAccount false and so ends in order
        // submission.
        if (orderIds.isNotEmpty() && receipts.isNotEmpty()) {
            // 若没有 account id 则先上传已有订单
            OverseaDomainCache.uploadReceipts(bean.ownPurchaseDetail.orderIDs, bean.ownPurchaseDetail.receiptData, ReportPurchaseObserver(bean, observer))
        } else {
            // 直接请求渠道上报
            fetchPayChannel(bean, false, observer)
        }
    }

    /**
     * 重置上报状态。
     *
     */
    fun resetReportState() {
        OverseaDomainCache.syncUserData()
    }

    /**
     * 解析并保存用户账号信息。
     *
     */
    @Throws(JSONException::class)
    fun saveAccountData(userData: JSONObject): String? {
        // A missing accountID returns null and leaves stored values untouched.
        if (!userData.has("accountID")) {
            return null
        }

        // getInt throws JSONException if the value cannot be read as an int; the id is stored as
        // its decimal string.
        val accountId = userData.getInt("accountID").toString()
        SpUtil.putString("GOOGLE_ACCOUNT_ID", accountId)
        // Each signature is written only when present; an absent one keeps its previously stored
        // value.
        if (userData.has("loginSignature")) {
            SpUtil.putString("GOOGLE_LOGIN_SIGNATURE", userData.getString("loginSignature"))
        }
        if (userData.has("accountIDSignature")) {
            SpUtil.putString("GOOGLE_ACCOUNT_ID_SIGNATURE", userData.getString("accountIDSignature"))
        }
        return accountId
    }

    /**
     * 清除用户账号信息。
     *
     */
    fun clearAccountData() {
        SpUtil.removeKeys("GOOGLE_ACCOUNT_ID", "GOOGLE_LOGIN_SIGNATURE", "GOOGLE_ACCOUNT_ID_SIGNATURE")
    }

    /**
     * 获取accountId。
     *
     */
    fun getAccountId(): String? {
        // Null when never saved or after clearAccountData; reportPurchaseResult treats null and an
        // empty string alike as no account.
        return SpUtil.getString("GOOGLE_ACCOUNT_ID", null)
    }
}
