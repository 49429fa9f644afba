/*
 * Supplies splash ads for type code "1" on top of BaseAdLoader. From a list of detail beans it
 * picks the first one that is in time, not blacklisted, whose app is not installed and whose local
 * image file exists, and wraps it as a single-item list. Image fields are read and written by
 * screen orientation, using the vertical image when App reports a vertical screen. Uncached ads
 * are downloaded with a SplashAdListener, and when extras are requested the default self ads for
 * "1" are parsed from JSON.
 */
package com.jalnoren.plugin.googlead.adloader;

import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.GoogleAdDetailBean;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBFileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SplashAdProvider extends BaseAdLoader {

    public SplashAdProvider() {
        this.logTag = "开屏";
        this.dataType = "startup/";
        // Appends the subfolder to the inherited root, e.g. root + "startup/".
        this.zmtRootPath = zmtRootPath + dataType;
        super.init("1");

    }


    /**
     * Returns a one-item list only when every check passes and the image file is on disk. Any
     * failed check, including a null bean, returns null rather than an empty list.
     */
    private List<ADMediaBean> toValidAdList(GoogleAdDetailBean adDetailBean) {

        boolean blacklisted = isInBlackList(adDetailBean);
        List<ADMediaBean> list = new ArrayList<>();

        if (adDetailBean != null && isInTime(adDetailBean) && !ApkUtil.isInstalled(adDetailBean.getAppKey()) && !blacklisted) {

            if (BBFileUtil.checkFile(adDetailBean.getLocalImagePath())) {
                list.add(toMediaBean(adDetailBean));
                return list;
            }

        }

        return null;
    }

    @Override
    public String getAdImagePath(GoogleAdDetailBean adDetailBean) {

        if (App.get().isScreenVertical) {
            return adDetailBean.getVerticalImage();
        } else {
            return adDetailBean.getImage();
        }
    }

    /**
     * 开屏广告通过默认数据来填充
     */
    @Override
    public List<ADMediaBean> getExtraAds() {
        String defaultSelfData = AdManagerPao.getDefaultSelfAdData("1");
        // Replaces the shared defaultAdList on every call, before getDefaultAds builds from it.
        defaultAdList = new Gson().fromJson(defaultSelfData, new TypeToken<List<DefaultDataBean>>() {
        }.getType());
        return getDefaultAds();
    }

    @Override
    protected void onAdNotCached(GoogleAdDetailBean adDetailBean) {
        downloadSplashAd(adDetailBean);
    }

    private void downloadSplashAd(GoogleAdDetailBean adDetailBean) {
        // The listener reports both completion and failure back through handleAdShown.
        downloadAdImage(adDetailBean, new SplashAdListener(this));
    }

    @Override
    protected void setImagePath(DefaultDataBean dataBean, String imagePath) {
        if (App.get().isScreenVertical) {
            dataBean.setVerticalImage(imagePath);
        } else {
            dataBean.setImage(imagePath);
        }
    }

    @Override
    public String getImagePath(DefaultDataBean dataBean) {
        if (App.get().isScreenVertical) {
            return dataBean.getVerticalImage();
        } else {
            return dataBean.getImage();

        }
    }

    @Override
    protected String getImageUrl(DefaultDataBean dataBean) {
        return App.get().isScreenVertical ? dataBean.getVerticalImage() : dataBean.getImage();
    }

    @Override
    protected List<ADMediaBean> toMediaBeans(List<GoogleAdDetailBean> googleDetailList) {
        List<ADMediaBean> adList = null;
        // Stops at the first bean that yields a list, so at most one splash ad is returned. The
        // result is null when no bean qualifies or the input is empty.
        for (GoogleAdDetailBean adDetailBean : googleDetailList) {
            adList = toValidAdList(adDetailBean);
            if (adList != null) {
                break;
            }
        }
        return adList;
    }
}
