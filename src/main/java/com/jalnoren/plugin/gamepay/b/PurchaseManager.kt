/*
 * A singleton that keeps three caches, each loaded from SpUtil in init and written back after
 * changes: paid items, rewarded items, and server-fetched sku details. Ownership queries merge
 * reward and paid entries, drop expired rewards, and map each sku to module IDs through the cached
 * details. pay routes either to a direct store purchase or, when rewarded video is allowed and a
 * purchase view module is registered, to a sku lookup that opens that view. Reward expiry is
 * driven by the purchaseType that saveRewardPurchase stamps from remote config.
 */
package com.jalnoren.plugin.gamepay.b

import android.text.TextUtils
import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.config.ConfigManager
import com.jalnoren.helper.BBPayHelper
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugins.interfaces.IPurchaseView
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao
import com.jalnoren.plugins.pao.RewardedVideoPao
import com.jalnoren.utils.SpUtil
import com.google.gson.reflect.TypeToken
import com.ralbetec.jalnoren.base.proxy.JsonUtil
import com.ralbetec.jalnoren.base.proxy.LogUtil
import com.ralbetec.jalnoren.baseservice.AppModuleManager
import rx.Observer

/**
 * @desc 内购管理类
 */
object PurchaseManager {
    private val TAG: String = PurchaseManager::class.java.simpleName
    /**
     * 条件奖励-已支付道具
     */
    private val alreadyPaid: MutableMap<String, OwnPurchaseBean> = HashMap()
    /**
     * 条件奖励-奖励道具
     */
    private val rewardPaid: MutableMap<String, OwnPurchaseBean> = HashMap()
    /**
     * 通过服务器接口拉取的商品数据
     */
    private val skuDetails = ArrayList<SkuDetailBean>()

    /**
     * Only stored and returned here; init sets it to true and setEnabled changes it.
     */
    private var enabled: Boolean

    /**
     * Runs on first access to the object. An empty or missing stored string for any key leaves
     * that cache empty.
     */
    init {
        enabled = true
        // 条件奖励-已支付道具持久化数据
        val jsonCharge = SpUtil.getString("ALREADY_PAY_LIST", null)
        LogUtil.e(TAG, jsonCharge)
        if (!TextUtils.isEmpty(jsonCharge)) {
            val dataCharge: Map<String, OwnPurchaseBean>? = JsonUtil.fromJson<HashMap<String, OwnPurchaseBean>>(
                jsonCharge,
                object : TypeToken<HashMap<String, OwnPurchaseBean>>() {}.type,
            )
            // A null or empty parse result is skipped, so the map stays empty rather than being
            // replaced.
            if (dataCharge?.isNotEmpty() == true) {
                alreadyPaid.putAll(dataCharge)
            }
        }
        // 奖励
        val json = SpUtil.getString("REWARD_PAY_LIST", null)
        LogUtil.e(TAG, json)
        if (!TextUtils.isEmpty(json)) {
            val data: Map<String, OwnPurchaseBean>? = JsonUtil.fromJson<HashMap<String, OwnPurchaseBean>>(
                json,
                object : TypeToken<HashMap<String, OwnPurchaseBean>>() {}.type,
            )
            if (data?.isNotEmpty() == true) {
                rewardPaid.putAll(data)
            }
        }

        // 拉取的商品数据持久化
        val jsonSkuDetails = SpUtil.getString("SKU_DETAILS_LIST", null)
        if (!TextUtils.isEmpty(jsonSkuDetails)) {
            val dataSkuDetails: List<SkuDetailBean>? = JsonUtil.fromJson<ArrayList<SkuDetailBean>>(
                jsonSkuDetails,
                object : TypeToken<ArrayList<SkuDetailBean>>() {}.type,
            )
            if (dataSkuDetails?.isNotEmpty() == true) {
                skuDetails.addAll(dataSkuDetails)
            }
        }
    }

    /**
     * 是否可用
     */
    fun isEnabled() = enabled

    /**
     * 删除已过期的奖励
     */
    private fun removeExpiredRewards() {
        // Keys are collected first and removed afterwards, because removing from rewardPaid while
        // iterating its values would break the HashMap iteration.
        val expiredPurchases = ArrayList<String>()
        val currentTime = System.currentTimeMillis()
        for (item in rewardPaid.values) {
            if (isExpired(item, currentTime)) {
                expiredPurchases.add(item.sku)
            }
        }
        // Storage is rewritten only when at least one reward was actually removed.
        if (expiredPurchases.size != 0) {
            for (sku in expiredPurchases) {
                rewardPaid.remove(sku)
            }
            saveRewardPayList()
        }
    }

    /**
     * 持久化奖励列表
     */
    private fun saveRewardPayList() {
        // 道具类型为仅一次的话，就不需要做持久化
        if (!TextUtils.equals(getRewardType(), "once")) {
            // With rewardType "once", the map is not written at all. Changes made in that mode
            // stay in memory, and the stored list keeps its earlier content.
            SpUtil.putString("REWARD_PAY_LIST", JsonUtil.toJson(rewardPaid))
        }
    }

    /**
     * 设置商品信息
     */
    fun setSkuDetails(newSkuDetails: List<SkuDetailBean>) {
        // The whole list is replaced, not merged, and the same new list is persisted under the key
        // that init reads back.
        skuDetails.clear()
        skuDetails.addAll(newSkuDetails)

        SpUtil.putString("SKU_DETAILS_LIST", JsonUtil.toJson(newSkuDetails))
    }

    /**
     * 返回拥有的商品
     */
    fun getOwnedPurchases(): MutableList<OwnPurchaseBean> {
        // Reward entries go into the merge map first and paid entries second, so a sku present in
        // both ends up with the paid entry. The result is a new list each call.
        val ownPurchases = ArrayList<OwnPurchaseBean>()
        // 条件奖励和充值的道具都没有就直接返回
        if (rewardPaid.isEmpty() && alreadyPaid.isEmpty()) {
            return ownPurchases
        }
        // 创建一个OwnPurchaseBean类型的HashMap
        val purchases = HashMap<String, OwnPurchaseBean>()
        // 当奖励数据不为空时
        if (rewardPaid.isNotEmpty()) {
            // 删除已过期的奖励
            removeExpiredRewards()
            // 将奖励道具添加到purchases中
            purchases.putAll(rewardPaid)
        }
        // 当充值道具不为空时
        if (alreadyPaid.isNotEmpty()) {
            // 将充值道具添加到purchases中
            purchases.putAll(alreadyPaid)
        }
        // 遍历所有拥有的商品
        for ((_, purchase) in purchases) {
            // The first detail whose sku matches supplies the module IDs. For example, paid sku
            // "a" with detail modules ["m1","m2"] yields ("a", ["m1","m2"]). With no matching
            // detail it yields ("a", ["a"]), using the sku as its own module id.
            var ownPurchaseBean: OwnPurchaseBean? = null
            // 遍历所有商品
            for (info in skuDetails) {
                // 判断当前商品与拥有的商品是否相同
                if (TextUtils.equals(purchase.sku, info.sku)) {
                    // 将拥有的商品信息转换成OwnPurchaseBean类型
                    ownPurchaseBean = OwnPurchaseBean(purchase.sku, info.moduleIDList)
                    break
                }
            }
            // 判断ownPurchaseBean是否为空
            if (ownPurchaseBean == null) {
                // 将拥有的商品信息转换成OwnPurchaseBean类型
                ownPurchaseBean = OwnPurchaseBean(purchase.sku, arrayListOf(purchase.sku))
            }
            // 将ownPurchaseBean添加到ownPurchases中
            ownPurchases.add(ownPurchaseBean)
        }
        // 返回ownPurchases
        return ownPurchases
    }

    /**
     * 同步联合会员数据
     *
     * @param ownedPurchases 联合会员数据
     * @param needParse 是否先清空已支付道具
     */
    fun syncAlreadyPaid(
        ownedPurchases: List<OwnPurchaseBean>?,
        needParse: Boolean,
    ) {
        // Only delegates; all clearing and persistence happen in syncUnionVip.
        syncUnionVip(ownedPurchases, needParse)
    }

    /**
     * 设置是否可用
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * 保存已经支付的道具
     */
    fun saveAlreadyPaid(payItem: OwnPurchaseBean) {
        val sku = payItem.sku
        // A sku already recorded is ignored, so the first saved item is kept and storage is not
        // rewritten.
        if (alreadyPaid.containsKey(sku)) {
            return
        }
        alreadyPaid[sku] = payItem
        // 数据持久化
        SpUtil.putString("ALREADY_PAY_LIST", JsonUtil.toJson(alreadyPaid))
    }

    /**
     * 保存奖励道具
     */
    fun saveRewardPurchase(purchase: OwnPurchaseBean) {
        val sku = purchase.sku
        // Duplicate skus keep their original time and type, so repeating a reward does not extend
        // its expiry.
        if (rewardPaid.containsKey(sku)) {
            return
        }
        // The time and the current reward type stamped here are what isExpired later reads. With
        // "oneDay", the reward expires 24 hours after this moment.
        purchase.purchaseTime = System.currentTimeMillis()
        purchase.purchaseType = getRewardType()
        rewardPaid[sku] = purchase
        saveRewardPayList()
    }

    /**
     * 发起商品查询行为
     *
     * @param observer 查询结果观察者
     */
    fun queryPurchases(observer: Observer<MutableList<OwnPurchaseBean>>?) {
        // 开启查询
        GooglePlayPurchasesPao.queryPurchasesAsync(QueryPurchasesObserver(observer))
    }

    /**
     * No observer is passed, so the lookup result is not delivered anywhere from here.
     */
    fun querySkuDetails(skus: List<String>) {
        // 开启查询
        GooglePlayPurchasesPao.getSkuDetails(skus.toMutableList(), null)
    }

    /**
     * 发起支付行为
     *
     * @param payMethodData 支付商品数据
     */
    fun pay(
        payMethodData: PayMethodData,
        observer: Observer<Boolean>?,
    ) {
        // 奖励
        val rewardModule: Any? = AppModuleManager.get().getModule("PurchaseView")

        // 获取奖励类型
        val rewardType = getRewardType()

        // Any one of these falls back to a normal store purchase: direct purchase requested,
        // reward type "none" or no video available, or no registered module implementing
        // IPurchaseView.
        if (payMethodData.isDirectPurchase ||
            !canPlayRewardedVideo(rewardType) ||
            rewardModule !is IPurchaseView
        ) {
            // 默认支付
            GooglePlayPurchasesPao.pay(payMethodData, PurchaseResultObserver(observer, payMethodData))
        } else {
            // 获取支付商品的sku
            val sku = payMethodData.sku!!
            // 获取商品信息
            GooglePlayPurchasesPao.getSkuDetails(
                arrayListOf(sku),
                SkuLookupObserver(
                    observer,
                    payMethodData,
                    rewardType,
                    rewardModule,
                ),
            )
        }
    }

    /**
     * 通过moduleId查找商品
     */
    fun findPayMethodByModule(moduleId: String): PayMethodData? {
        // Returns null when no sku details have been set or loaded.
        if (skuDetails.isEmpty()) {
            return null
        }
        for (item in skuDetails) {
            val moduleIDList = item.moduleIDList
            // Only details mapped to exactly one module match. For example, ["m1"] matches "m1",
            // while ["m1","m2"] never matches. The created data always has quantity 1.
            if (moduleIDList != null && moduleIDList.size == 1 && moduleIDList.contains(moduleId)) {
                return PayMethodData.createPurchasingData(
                    item.name,
                    item.desc,
                    item.id,
                    item.price,
                    item.sku,
                    1,
                    moduleIDList,
                )
            }
        }
        return null
    }

    /**
     * 获取奖励类型
     */
    fun getRewardType(): String {
        // Falls back to "oneDay" when the config lacks the value. "none" blocks rewarded video,
        // "once" skips reward persistence, and "oneDay" or "forever" set expiry.
        val rewardType = ConfigManager.getInstance().getConfig(
            "Matrix_Overseas_Reward_Config",
            "rewardType",
            "oneDay",
            String::class.java,
        ) as String
        return rewardType
    }

    /**
     * 同步联合会员
     *
     * @param ownedPurchases 联合会员数据
     * @param needParse 是否先清空已支付道具
     */
    private fun syncUnionVip(
        ownedPurchases: List<OwnPurchaseBean>?,
        needParse: Boolean,
    ) {
        // 是否先清空已支付道具
        if (needParse) {
            // 清空已支付道具
            alreadyPaid.clear()
        }
        // A null or empty list clears the union-vip flag and removes the stored key. When
        // needParse is false, the in-memory alreadyPaid entries remain.
        if (ownedPurchases == null || ownedPurchases.isEmpty()) {
            // 设置是否是联合会员
            BBPayHelper.setIsUnionVip(false)
            // 移除已支付道具
            SpUtil.remove("ALREADY_PAY_LIST")
        } else {
            // 设置是否是联合会员
            BBPayHelper.setIsUnionVip(true)
            // 将联合会员数据添加到已支付道具中
            for (item in ownedPurchases) {
                // Keyed by sku, so a later item with the same sku overwrites an earlier one.
                alreadyPaid[item.sku] = item
            }
            // 已支付道具持久化
            SpUtil.putString("ALREADY_PAY_LIST", JsonUtil.toJson(alreadyPaid))
        }
    }

    /**
     * 获取商品信息
     *
     * @param skuDetails 商品信息
     * @param observer 观察者
     */
    fun fetchSkuDetails(
        skuDetails: List<SkuDetailBean>,
        observer: Observer<List<SkuDetailBean>>?,
    ) {
        val skus = ArrayList<String>()
        for (detail in skuDetails) {
            // Details with a null sku are left out of the query, but the full list still goes to
            // SkuDetailsObserver.
            val sku = detail.sku ?: continue
            skus.add(sku)
        }
        GooglePlayPurchasesPao.getSkuDetails(skus.toMutableList(), SkuDetailsObserver(skuDetails, observer))
    }

    /**
     * 判断是否可以播放奖励视频
     *
     * @param rewardType 奖励类型
     */
    private fun canPlayRewardedVideo(rewardType: String): Boolean {
        // Both the config and the video plugin must allow it.
        return !TextUtils.equals(rewardType, "none") && RewardedVideoPao.isPlayRewardedVideo()
    }

    /**
     * 已支付道具是否过期了
     *
     * @param purchase 已支付道具
     * @param currentTime 当前时间
     */
    private fun isExpired(
        purchase: OwnPurchaseBean,
        currentTime: Long,
    ): Boolean {
        // A reward without a recorded time counts as expired.
        val purchaseTime = purchase.purchaseTime ?: return true
        val purchaseType = purchase.purchaseType
        return when (purchaseType) {
            "oneDay" -> {
                // The absolute difference means a clock moved backwards also counts. For example,
                // a purchase at T is expired from T + 86,400,000 ms.
                Math.abs(currentTime - purchaseTime) >= 24 * 60 * 60 * 1000L
            }
            "forever", "once" -> {
                false
            }
            else -> {
                // Any unrecognised type, including null, is treated as expired and removed.
                true
            }
        }
    }
}
