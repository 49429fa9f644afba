/*
 * Describes the AdMob banner source, named "Admob", for the base class by supplying its config
 * check and the SDK class it needs.
 */
package com.jalnoren.plugin.bannermanager.adapter

import android.text.TextUtils
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.plugin.bannermanager.base.AdvertiserBase

/**
 * AdMob广告商配置类
 */
class AdmobAdvertiser(adConfigItemBean: AdConfigItemBean) : AdvertiserBase("Admob", adConfigItemBean) {
    
    override fun isConfigValid(): Boolean {
        // Both ids must be non-empty, and TextUtils.isEmpty treats null as empty.
        return !TextUtils.isEmpty(config.adAppId) && !TextUtils.isEmpty(config.adUnitId)
    }
    
    override fun getRequiredClassNames(): Array<String> {
        return arrayOf("com.google.android.gms.ads.MobileAds")
    }
}
