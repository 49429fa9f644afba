/*
 * Builds the wall ad list for type code "19", gated by the media wall flag in AdManagerPao. Detail
 * beans pass in order through the time, shouldShow and markKeyShown checks until requiredCount ads
 * are collected. Extras come from the default self ad JSON for "19". requiredCount starts at 9 and
 * can be changed by setAdCount. Downloads of uncached images report back through WallAdListener.
 */
package com.jalnoren.plugin.googlead.adloader;

import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.GoogleAdDetailBean;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class WallAdProvider extends BaseAdLoader {


    private static final int defaultCount = 9;

    public WallAdProvider() {
        this.logTag = "9Logo";
        this.dataType = "wallad/";
        this.zmtRootPath = zmtRootPath + dataType;
        super.init("19");
        // Set after init, so a new provider always starts at 9 whatever init assigns.
        requiredCount = defaultCount;
    }




    @Override
    protected List<ADMediaBean> toMediaBeans(List<GoogleAdDetailBean> googleDetailList) {
        if(!AdManagerPao.isMediaWallAdOpen()){
            return null;
        }
        List<ADMediaBean> wallList = new ArrayList<>();
        if (googleDetailList != null && googleDetailList.size() > 0) {
            for (GoogleAdDetailBean bean : googleDetailList) {

                if (!isInTime(bean)) {
                    continue;
                }

                if (!shouldShow(bean)) {
                    continue;
                }

                // A true result from markKeyShown skips the bean, so an app key already marked is
                // not added again.
                if (markKeyShown(bean.getAppKey())) {
                    continue;
                }

                wallList.add(toMediaBean(bean));
                // With requiredCount 9 and 12 eligible beans, the first 9 are kept and the rest
                // are never checked.
                if (wallList.size() >= requiredCount) {
                    break;
                }
            }

        }
        // An empty result becomes null, the same as the closed-flag case.
        if (wallList.size() > 0) {
            return wallList;

        }
        return null;
    }
    /**
     * 从自有数据中获取默认数据
     */
    @Override
    public List<ADMediaBean> getExtraAds() {
        if (!AdManagerPao.isMediaWallAdOpen()) {
            return null;
        }

        String defaultSelfData = AdManagerPao.getDefaultSelfAdData("19");
        defaultAdList = new Gson().fromJson(defaultSelfData, new TypeToken<List<DefaultDataBean>>() {
        }.getType());
        return getDefaultAds();
    }

    @Override
    protected void onAdNotCached(GoogleAdDetailBean adDetailBean) {
        downloadAdImage(adDetailBean, new WallAdListener(this));
    }

    public void setAdCount(int count) {
        // A count of zero or less falls back to 9, e.g. setAdCount(-1) gives 9.
        if (count <= 0) {
            count = defaultCount;
        }
        requiredCount = count;
    }
}
