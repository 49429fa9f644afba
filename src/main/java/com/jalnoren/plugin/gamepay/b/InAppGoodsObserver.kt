/*
 * Turns the server's in-app goods response into SkuDetailBean entries and hands them to
 * PurchaseManager, which stores them and then fetches store details for the wrapped observer. Any
 * unsuccessful or empty response is routed into onFail. onFail falls back to a direct store lookup
 * of the caller's sku list, or passes the error to the observer when no list was given.
 */
package com.jalnoren.plugin.gamepay.b

import android.text.TextUtils
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.plugin.gamepay.bean.GetInAppGoodsBean
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao
import com.ralbetec.jalnoren.bbnetwork.BBResponse
import com.ralbetec.jalnoren.bbnetwork.BBResponseObserver
import retrofit2.Response
import rx.Observer

/**
 * 内购商品观察者
 */
class InAppGoodsObserver(private val observer: Observer<List<SkuDetailBean>>?,private val skus: List<String>?) : BBResponseObserver<BBResponse<GetInAppGoodsBean>>(){
    override fun onSuccess(t: BBResponse<GetInAppGoodsBean>) {
        super.onSuccess(t)
        // 接口返回数据处理
        val inAppGoodsResponse = t.data
        // 商品列表
        val inAppGoodsInfoList = inAppGoodsResponse?.inAppGoodsInfoList
        // Both the success flag and at least one item are required, so a successful reply with an
        // empty list takes the failure path.
        if (t.isSuccess && inAppGoodsInfoList?.isNotEmpty() == true) {
            //  游戏sku数据存储
            val skuDetailBeans = ArrayList<SkuDetailBean>()
            for (inAppGoodsInfo in inAppGoodsInfoList) {
                skuDetailBeans.add(inAppGoodsInfo.toSkuDetailBean())

            }
            // 设置商品列表
            PurchaseManager.setSkuDetails(skuDetailBeans)
            // 拉取商品详情
            PurchaseManager.fetchSkuDetails(skuDetailBeans, observer)
        } else {
            // A blank server message is replaced by a fixed fallback text so the Throwable always
            // carries some message.
            val resultMsg =
                if (TextUtils.isEmpty(t.resultMessage)) "未知错误" else t.resultMessage
            // onFail is called with a null retrofit response so this case and real network
            // failures share one fallback path.
            onFail(null, Throwable(resultMsg))
        }
    }

    override fun onFail(response: Response<BBResponse<GetInAppGoodsBean>>?, e: Throwable) {
        super.onFail(response, e)
        // 获取失败，直接使用Pao层来拉取
        if (skus != null) {
            // The store is queried straight from the sku list given at construction, skipping the
            // server's goods list entirely.
            GooglePlayPurchasesPao.getSkuDetails(skus.toMutableList(), observer)
        } else {
            observer?.onError(e)
        }
    }
}
