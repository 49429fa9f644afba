/*
 * Produces welcome ads for type code "4" when the welcome flag in AdManagerPao is on.
 * filterWelcomeAds walks the detail beans and keeps those that are in time, have a ready PNG
 * image, pass shouldShow and are not yet marked by markKeyShown, up to requiredCount. That limit
 * is recomputed from the only-one flag at construction and before each filter, so a flag change
 * takes effect on the next build. Uncached images download through WelcomeAdListener, and extras
 * come from the default self ad JSON for "4".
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

public class WelcomeAdProvider extends BaseAdLoader {
    public WelcomeAdProvider() {
        this.logTag = "左下角互推";
        this.dataType = "welcomere/";
        this.zmtRootPath = zmtRootPath + dataType;
        super.init("4");
        // Runs after init, so requiredCount reflects the current flag rather than anything init
        // assigned.
        updateWelcomeAdCount();
    }




    @Override
    public List<ADMediaBean> toMediaBeans(List<GoogleAdDetailBean> googleDetailList) {

        if (AdManagerPao.isMediaWelcomReOpen()) {
            return filterWelcomeAds(googleDetailList);
        }

        return null;
    }

    @Override
    protected void onAdNotCached(GoogleAdDetailBean adDetailBean) {
        downloadAdImage(adDetailBean, new WelcomeAdListener(this));
    }

    /**
     * 从自有数据中获取默认数据
     */
    @Override
    public List<ADMediaBean> getExtraAds() {
        if (!AdManagerPao.isMediaWelcomReOpen()) {
            return null;
        }

        String defaultSelfData = AdManagerPao.getDefaultSelfAdData("4");
        defaultAdList = new Gson().fromJson(defaultSelfData, new TypeToken<List<DefaultDataBean>>() {
        }.getType());
        return getDefaultAds();
    }


    /**
     * 过滤谷歌数据 获取本地缓存图
     *
     * @param googleDetailList 谷歌数据
     * @return 数据
     */
    private List<ADMediaBean> filterWelcomeAds(List<GoogleAdDetailBean> googleDetailList) {
        // Re-reads the flag so the limit matches the current setting, either 1 or 4.
        updateWelcomeAdCount();
        List<ADMediaBean> welcomeList = new ArrayList<>();
        for (GoogleAdDetailBean bean : googleDetailList) {

            if (!isInTime(bean)) {
                continue;
            }

            // Unlike wall ads, welcome ads also need isPngImageReady to pass.
            if (!isPngImageReady(bean)) {
                continue;
            }

            if (!shouldShow(bean)) {
                continue;
            }

            // A true result means the key was already marked, so the bean is skipped.
            if (markKeyShown(bean.getAppKey())) {
                continue;
            }

            welcomeList.add(toMediaBean(bean));
            // With a limit of 4 and six eligible beans, four are returned; with a limit of 1, only
            // the first is returned.
            if (welcomeList.size() >= requiredCount) {
                break;
            }
        }

        // An empty result becomes null, the same as when the flag is closed.
        if (welcomeList.size() > 0) {
            return welcomeList;
        }
        return null;
    }

    private void updateWelcomeAdCount() {
        if (AdManagerPao.isMediaWelcomReOnlyOne()) {
            // 只有一个互推
            requiredCount = 1;
        } else {
            requiredCount = 4;
        }
    }

}
