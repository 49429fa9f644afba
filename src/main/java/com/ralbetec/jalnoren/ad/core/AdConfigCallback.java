/*
 * Receives the parsed ad-config sections. AdConfigService calls the section methods in declaration
 * order, each only when its key is present. onBannerConfigParsed always comes last after a valid
 * reply, and onEmpty or onFail replaces all of them.
 */
package com.ralbetec.jalnoren.ad.core;

import com.jalnoren.bean.AdConfigItemBean;

import java.util.List;

/**
 * The sections of the ad-config reply, in the order AdConfigService hands them on.
 */
public interface AdConfigCallback {
    void onBannerParsed(List<AdConfigItemBean> bannerConfigList);

    /**
     * Called when either B1 or B2 is present; the missing one arrives as an empty list.
     */
    void onBannerBParsed(List<AdConfigItemBean> bannerB1ConfigList,
            List<AdConfigItemBean> bannerB2ConfigList);

    void onBannerB3Parsed(List<AdConfigItemBean> bannerB3List);

    void onCacheConfigParsed(List<AdConfigItemBean> cacheConfigList);

    void onAppWallParsed(List<AdConfigItemBean> appWallList);

    void onStartUpParsed(List<AdConfigItemBean> startUpList);

    void onVideoConfigParsed(List<AdConfigItemBean> videoConfigList);


    void onBannerConfigParsed(List<AdConfigItemBean> configList);

    void onEmpty();

    void onFail(String error);
}
