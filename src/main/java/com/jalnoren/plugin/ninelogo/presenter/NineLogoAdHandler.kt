/*
 * Reads the ad entries for id "19" from GoogleAdPao as a JSON array, keeps only those whose local
 * image can be found, records a load event for each kept entry and hands the list to the view.
 * Clicks record show, click and jump events, then either launch the installed app, open it through
 * the market when online, or handle the offline case by locale. The one MediaPlayer is shared
 * across clicks and built lazily on the first offline tap. The same id "19" is passed to every
 * GoogleAdPao call here.
 */
package com.jalnoren.plugin.ninelogo.presenter

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.text.TextUtils
import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.app.App
import com.jalnoren.bean.OpenAppBean
import com.jalnoren.plugin.ninelogo.NineLogoEvents
import com.jalnoren.plugin.ninelogo.R
import com.jalnoren.plugin.ninelogo.util.ResImageChecker
import com.jalnoren.plugin.ninelogo.model.NineLogoBean
import com.jalnoren.plugin.ninelogo.view.NineLogoView
import com.jalnoren.plugins.pao.GoogleAdPao
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.MarketUtil
import com.jalnoren.utils.NetUtil
import com.jalnoren.utils.ToastUtil
import com.jalnoren.utils.UIUtil
import java.io.File
import org.json.JSONArray

/**
 * Presenter：负责广告数据加载、事件埋点及用户点击处理。
 */
class NineLogoAdHandler(private val view: NineLogoView) : NineLogoAdContract {

    private val NOWIFI_SOUND_PATH = "sound/nowifi_we_re.mp3"

    /**
     * Built on the first offline tap in a Chinese locale and reused after that; any failure
     * releases it and sets it back to null, so a non-null player has always passed prepare.
     */
    private var mediaPlayer: MediaPlayer? = null

    private val tagsByAppKey: MutableMap<String, List<String>> = HashMap()

    override fun initData() {
        val data = ArrayList<NineLogoBean>()

        // 获取 adId 为 19 的广告数据
        val adDataJson = GoogleAdPao.getADData("19")
        if (!TextUtils.isEmpty(adDataJson)) {
            try {
                val jsonArray = JSONArray(adDataJson)
                for (index in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(index)
                    // 解析 NineLogoBean
                    val bean = NineLogoBean()
                    bean.appName = jsonObject.optString("appName")
                    bean.appKey = jsonObject.optString("appKey")
                    bean.localImagePath = jsonObject.optString("localImagePath")
                    bean.openUrl = jsonObject.optString("appLink")
                    bean.showNum = jsonObject.optString("showNum")
                    bean.updateTime = jsonObject.optString("updateTime")
                    bean.adId = jsonObject.optString("adID")
                    bean.mediaAge = jsonObject.optString("mediaAge")
                    bean.adType = jsonObject.optString("adType")
                    bean.ident = jsonObject.optString("ident")

                    // Only tag has an explicit fallback ("0"); the other fields fall back to
                    // optString's empty string.
                    bean.tag = jsonObject.optString("tag", "0")


                    // Entries with an empty localImagePath are never added, so they are dropped
                    // silently, not just left without an image.
                    if (!TextUtils.isEmpty(bean.localImagePath)) {
                        // 本地已有图片
                        if (bean.localImagePath!!.startsWith("res/img/")) {
                            // 检查本地是否存在该图片
                            if (!ResImageChecker.exists(bean.localImagePath)) {
                                // Paths under "res/img/" are checked through ResImageChecker
                                // instead of the file system.
                                continue
                            }
                        } else {
                            // 本地文件图片
                            val imageFile = File(bean.localImagePath!!)
                            // Any other path must name an existing regular file.
                            if (!imageFile.exists() || !imageFile.isFile || imageFile.isDirectory) {
                                continue
                            }
                        }
                        data.add(bean)
                        // A load event is recorded only for entries that passed the image check,
                        // in array order.
                        AiolosAnalytics.get().recordEvent(NineLogoEvents.loadEvent(), bean.appKey, buildSeqId(bean))
                    }
                }
            } catch (e: Exception) {
                // An exception stops the loop, but beans added before it stay in data and still
                // reach the view; for example, if the third of three entries is not an object, the
                // first two are shown.
                e.printStackTrace()
            }
        }

        // 下发数据给 View
        view.showData(data)
    }

    /**
     * 在子线程执行 agent 的本地化初始化。
     */
    private fun handleLocalDataInBackground() {
        GoogleAdPao.handleLocalData("19")
    }

    override fun preloadAd(bean: NineLogoBean) {
        // 调用 SDK 预加载
        GoogleAdPao.preLoad("19", bean.appKey)
    }

    override fun recordShowTime(bean: NineLogoBean) {
        // The key joins adType, the id and ident; for example, adType "online" and ident "a1" give
        // "online_19_a1".
        GoogleAdPao.writeShowTime("${bean.adType}_19_${bean.ident}", bean.updateTime, bean.showNum)
    }

    /**
     * Each tap records the show event before the click event, so every click is also counted as a
     * show.
     */
    override fun onItemClick(context: Context, bean: NineLogoBean, pos: Int) {
        // 上报显示事件
        AiolosAnalytics.get().recordEvent(NineLogoEvents.showEvent(), bean.appKey, buildSeqId(bean))
        // 事件——区分在线配置和默认兜底
        if ("default" == bean.adType) {
            AiolosAnalytics.get().recordEvent(NineLogoEvents.clickEvent(), bean.appKey, "默认配置")
        } else {
            AiolosAnalytics.get().recordEvent(NineLogoEvents.clickEvent(), bean.appKey, "在线配置")
        }

        // 事件
        val properties = HashMap<String, String>()
        // appKey must be non-null here, because the !! throws before any tracking or navigation
        // runs.
        properties[bean.appKey!!] = "跳转渠道"
        AiolosAnalytics.get().startTrack(NineLogoEvents.jumpEvent(), pos.toString(), properties)

        if (ApkUtil.isInstalled(bean.appKey)) {
            // 已安装直接跳转
            ApkUtil.launchApp(bean.appKey, false)
        } else {
            if (!NetUtil.isNetActive()) {
                // 未联网：中文环境提示并播放音效，其他语言跳转到无网界面
                if ("zh" == UIUtil.getLanguage()) {
                    try {
                        ToastUtil.showToastShort(App.get().applicationContext.getString(R.string.no_wifi))
                        // The player is only set up once; later taps reuse it.
                        if (mediaPlayer == null) {
                            mediaPlayer = MediaPlayer()
                            // use closes the asset descriptor when the block ends, after
                            // setDataSource has taken it.
                            context.assets.openFd(NOWIFI_SOUND_PATH).use { assetFileDescriptor ->
                                mediaPlayer!!.setDataSource(assetFileDescriptor.fileDescriptor, assetFileDescriptor.startOffset, assetFileDescriptor.length)
                            }
                            mediaPlayer!!.prepare()
                        }
                        // While the sound is still playing, repeated taps do not restart it.
                        if (!mediaPlayer!!.isPlaying) {
                            mediaPlayer!!.start()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A player that failed to open or prepare is dropped, so the next tap sets
                        // it up again.
                        mediaPlayer?.release()
                        mediaPlayer = null
                    }
                } else {
                    val intent = Intent()
                    intent.setClassName(context, "com.jalnoren.plugin.magicview.common.CommonUnNetworkActivity")
                    // FLAG_ACTIVITY_NEW_TASK is needed because the given context may not be an
                    // Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }
            } else {
                // 打开推荐应用
                val openAppBean = OpenAppBean()
                openAppBean.url = bean.openUrl
                openAppBean.appKey = bean.appKey
                openAppBean.appName = bean.appName
                openAppBean.googleUTM = "首屏9图标"
                MarketUtil.openRecommendApp(openAppBean)
            }
        }
    }

    /**
     * 加载本地数据（异步）。
     */
    override fun loadLocalDataAsync() {
        // Each call starts a new thread, and no handle is kept, so overlapping calls are not
        // merged.
        Thread { handleLocalDataInBackground() }.start()
    }

    /** 构造 9 宫格 Bean 埋点唯一 ID。 */
    private fun buildSeqId(bean: NineLogoBean): String {
        // The id depends only on appKey, localImagePath and "19", so the load and show events for
        // one bean share it.
        return GoogleAdPao.getSeqId(bean.appKey, bean.localImagePath, "19")
    }
}
