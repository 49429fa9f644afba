/*
 * Config of one ad slot. The advertiser type and the two ids are only read, while the banner type,
 * orientation and three banner lists are only set; each list holds further items of this same
 * class, so configs can nest.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * The config of one third-party ad slot; advertiserType "8" is AdMob, "33" Huawei.
 */
public class AdConfigItemBean {
    private String advertiserType;
    private String adFormType;
    private String adAppId;
    private String adUnitId;
    /**
     * Primitive ints default to 0 when never set.
     */
    private int bannerType;
    private int orientation;
    private List<AdConfigItemBean> bannerB1ConfigList;
    private List<AdConfigItemBean> bannerB2ConfigList;
    private List<AdConfigItemBean> bannerB3ConfigList;

    public AdConfigItemBean() {
    }

    /**
     * Sets only the advertiser and form types; the ids stay null and the numbers 0 until filled
     * in.
     */
    public AdConfigItemBean(String advertiserType, String adFormType) {
        this.advertiserType = advertiserType;
        this.adFormType = adFormType;
    }

    public String getAdvertiserType() {
        return advertiserType;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setBannerB1ConfigList(List<AdConfigItemBean> bannerB1ConfigList) {
        this.bannerB1ConfigList = bannerB1ConfigList;
    }

    public void setBannerB2ConfigList(List<AdConfigItemBean> bannerB2ConfigList) {
        this.bannerB2ConfigList = bannerB2ConfigList;
    }

    public void setBannerB3ConfigList(List<AdConfigItemBean> bannerB3ConfigList) {
        this.bannerB3ConfigList = bannerB3ConfigList;
    }
}
