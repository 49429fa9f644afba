/*
 * Describes the Huawei banner source, named "Huawei", for the base class by supplying its config
 * check and the SDK class it needs.
 */
package com.jalnoren.plugin.bannermanager.adapter

import android.text.TextUtils
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.plugin.bannermanager.base.AdvertiserBase

/**
 * 华为广告商配置类
 */
class HuaweiAdvertiser(adConfigItemBean: AdConfigItemBean) : AdvertiserBase("Huawei", adConfigItemBean) {
    
    override fun isConfigValid(): Boolean {
        // Only the ad unit id is checked; unlike AdMob, no app id is needed.
        return !TextUtils.isEmpty(config.adUnitId)
    }
    
    override fun getRequiredClassNames(): Array<String> {
        return arrayOf("com.huawei.hms.ads.HwAds")
    }
}
