/*
 * Shows a dialog-style screen that offers to unlock a SKU either by paying or by watching a
 * rewarded video. Launcher.start stores the pay method and the result observer in PurchaseState
 * and sends only the SKU, as JSON, in the intent. initData parses the SKU back, and initView fills
 * in the title, unlock text and price. Paying hands off to PurchaseState.confirmPurchase, while
 * watching a video listens on RxBus for the reward outcome. onDestroy always reports a failure to
 * the observer, which does nothing once a purchase or a reward has already cleared it.
 */
package com.jalnoren.plugin.purchaseview.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.jalnoren.app.App
import com.jalnoren.base.BaseAppActivity
import com.jalnoren.bean.RewardRxBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.purchaseview.R
import com.jalnoren.plugin.purchaseview.manager.PurchaseAnalytics
import com.jalnoren.plugin.purchaseview.manager.PurchaseState
import com.jalnoren.plugins.pao.RewardedVideoPao
import com.jalnoren.utils.ClickUtils
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundRelativeLayout
import com.ralbetec.jalnoren.base.proxy.JsonUtil
import com.ralbetec.jalnoren.utils.NetUtil
import com.ralbetec.jalnoren.utils.RxBus
import com.ralbetec.jalnoren.utils.ToastUtil
import com.superdo.magina.autolayout.util.LayoutUtil
import com.superdo.magina.autolayout.widget.AutoRelativeLayout
import com.superdo.magina.autolayout.widget.AutoTextView
import rx.Observer
import rx.Subscription

/**
 * 描述：购买选择弹窗界面
 */
class PurchaseChooseActivity : BaseAppActivity() {

    /**
     * Parsed from the intent JSON. It stays null when the extra is missing, empty or unparseable,
     * and the screen then finishes.
     */
    private var skuDetail: SkuDetailBean? = null
    /**
     * The live RxBus subscription for the reward result, kept so that repeated taps reuse it and
     * onDestroy can drop it.
     */
    private var rewardSubscription: Subscription? = null

    override fun initContentView(): View {
        return View.inflate(this,R.layout.plugin_purchase_view_main_activity,null)
    }

    override fun initData() {
        super.initData()
        if (intent == null) {
            finish()
            return
        }
        val skuDetailStr = intent.getStringExtra(Launcher.PARAM_DATA)
        if (TextUtils.isEmpty(skuDetailStr)) {
            finish()
            return
        }
        // A null parse result is handled like a missing extra: the screen closes without recording
        // a view.
        skuDetail = JsonUtil.fromJson(skuDetailStr, SkuDetailBean::class.java)
        if (skuDetail == null) {
            finish()
            return
        }
        PurchaseAnalytics.recordView(skuDetail!!.sku)
    }

    override fun initView() {
        super.initView()
        findViewById<AutoRelativeLayout>(R.id.layoutRoot).setOnClickListener { v: View? -> onBackgroundClicked(v!!) }
        findViewById<AutoRelativeLayout>(R.id.layoutFrame).setOnClickListener { v: View? -> onFrameClicked(v!!) }
        if (skuDetail != null) {
            findViewById<AutoTextView>(R.id.tvTitle).text = skuDetail!!.name
            // Posted so that lineCount is read after layout. A title that wraps to two lines gets
            // 132f, and a single-line title gets 112f.
            findViewById<AutoTextView>(R.id.tvTitle).post { adjustTitleLayout() }
            findViewById<AutoTextView>(R.id.tvFreeTime).setText(getUnlockTextRes(skuDetail!!.purchaseType))
            findViewById<AutoTextView>(R.id.tvPrice).text = skuDetail!!.price
            findViewById<AutoRoundRelativeLayout>(R.id.layoutReward).setOnClickListener { v: View? -> onRewardClicked(v!!) }
            findViewById<AutoRoundRelativeLayout>(R.id.layoutPurchase).setOnClickListener { v: View? -> onPurchaseClicked(v!!) }
            findViewById<ImageView>(R.id.ivClose).setOnClickListener { v: View? -> onCloseClicked(v!!) }
        }
    }

    override fun setScreenRotation() {
    }

    override fun onDestroy() {
        // Reports a cancel. After a confirmed purchase or a granted reward the observer is already
        // null, so no second result is sent.
        PurchaseState.notifyResult(false)
        unsubscribeReward()
        super.onDestroy()
    }

    private fun adjustTitleLayout() {
        val tvTitle = findViewById<AutoTextView>(R.id.tvTitle)
        if (tvTitle.lineCount > 1) {
            LayoutUtil.adapterView4LL(tvTitle, 0f, 132f)
        } else {
            LayoutUtil.adapterView4LL(tvTitle, 0f, 112f)
        }
    }

    /**
     * "once" and "forever" each get their own caption. Any other value, including null, falls back
     * to the one-day text.
     */
    private fun getUnlockTextRes(purchaseType: String?): Int {
        return when (purchaseType) {
            "once" -> R.string.plugin_purchase_view_unlock_one_time
            "forever" -> R.string.plugin_purchase_view_unlock_forever
            else -> R.string.plugin_purchase_view_unlock_one_day
        }
    }

    private fun unsubscribeReward() {
        if (rewardSubscription != null && !rewardSubscription!!.isUnsubscribed) {
            rewardSubscription!!.unsubscribe()
        }
        rewardSubscription = null
    }

    private fun subscribeReward() {
        // Subscribes only when no live subscription exists, so tapping reward several times does
        // not stack handlers.
        if (rewardSubscription == null || rewardSubscription!!.isUnsubscribed) {
            rewardSubscription = RxBus.get().autoUnRegister(RewardRxBean.TAG, RewardRxBean::class.java).subscribe(object :Observer<RewardRxBean>{
                override fun onNext(rewardRxBean: RewardRxBean?) {
                    if (rewardRxBean == null) {
                        return
                    }
                    // On a granted reward the observer gets success before finish, which leaves
                    // nothing for onDestroy to cancel. A refused reward keeps the dialog open for
                    // another try.
                    if (rewardRxBean.isReward) {
                        PurchaseState.notifyResult(true)
                        ToastUtil.showToastShort(R.string.plugin_purchase_view_unlock_success)
                        finish()
                    } else {
                        ToastUtil.showToastShort(R.string.plugin_purchase_view_unlock_fail)
                    }
                }
                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                    e?.printStackTrace()
                }
            })
        }
    }

    private fun onBackgroundClicked(v: View) {
        PurchaseAnalytics.recordDismiss(skuDetail!!.sku)
        finish()
    }

    /**
     * The empty listener makes the frame consume taps, so taps inside the dialog do not reach
     * layoutRoot's dismiss handler.
     */
    private fun onFrameClicked(v: View) {}

    private fun onPurchaseClicked(v: View) {
        // Fast double taps and an offline network are rejected before anything is recorded.
        if (ClickUtils.isFastDoubleClick(v)) {
            return
        }
        if (!NetUtil.isNetActive()) {
            ToastUtil.showToastShort(R.string.setting_net)
            return
        }
        PurchaseAnalytics.recordPurchase(skuDetail!!.sku)
        // Hands off to payment and clears the observer, so the finish that follows does not report
        // a cancel.
        PurchaseState.confirmPurchase()
        finish()
    }

    private fun onRewardClicked(v: View) {
        if (ClickUtils.isFastDoubleClick(v)) {
            return
        }
        if (!NetUtil.isNetActive()) {
            ToastUtil.showToastShort(R.string.setting_net)
            return
        }
        // When no rewarded video can be played, analytics records the type as "none" and a
        // load-failure toast is shown.
        if (RewardedVideoPao.isPlayRewardedVideo()) {
            PurchaseAnalytics.recordReward(skuDetail!!.sku, skuDetail!!.purchaseType)

            RewardedVideoPao.playRewardedVideo()
            subscribeReward()
        } else {
            PurchaseAnalytics.recordReward(skuDetail!!.sku, "none")
            ToastUtil.showToastShort(R.string.bb_common_ad_load_fail)
        }
    }

    private fun onCloseClicked(v: View) {
        PurchaseAnalytics.recordDismiss(skuDetail!!.sku)
        finish()
    }

    /**
     * 启动购买选择界面
     */
    companion object Launcher{
        private val PARAM_DATA = "SkuDetailBean"
        fun start(data: PayMethodData?, skuDetailBean: SkuDetailBean?, observer: Observer<Boolean>?) {
            //设置支付方式
            PurchaseState.setPayMethod(data)
            //设置订阅回调
            PurchaseState.setObserver(observer)
            //获取上一个界面
            val curAct = App.get().getCurAct() ?: return
            //准备跳转
            val intent = Intent(curAct, PurchaseChooseActivity::class.java)
            // Only the SKU goes into the intent; the pay method and the observer stay in
            // PurchaseState in memory.
            intent.putExtra(PARAM_DATA,JsonUtil.toJson(skuDetailBean))
            curAct.startActivity(intent)
        }
    }

}
