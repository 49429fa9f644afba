/*
 * Keeps the latest bean and an integer state for each appKey in concurrent maps. Caching the same
 * key again replaces both.
 */
package com.jalnoren.plugin.googlead.manager;

import com.jalnoren.bean.GoogleAdDetailBean;
import com.jalnoren.bean.GoogleAdImageBean;
import com.jalnoren.utils.PathUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory cache of the raw wall ads by appKey, with the image index (state) of each.
 */
public class AdCacheManager {
    private static final AdCacheManager INSTANCE = new AdCacheManager();

    private final Map<String, GoogleAdDetailBean> ads = new ConcurrentHashMap<>();
    /**
     * State entries can exist without a matching bean, through initAdState.
     */
    private final Map<String, Integer> states = new ConcurrentHashMap<>();

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    // Same folder as BaseAdLoader.setBeanPaths gives, so downloads land at the bean's local image path.
    public String getFolderPath(String appKey) {
        return PathUtil.getSelfPath() + "/bb_zmt/seq/" + appKey;
    }

    public String getImageUrl(String appKey, int index) {
        // A null or unknown appKey, or a negative index, gives an empty string.
        GoogleAdDetailBean bean = appKey == null ? null : ads.get(appKey);
        if (bean == null || index < 0) {
            return "";
        }
        List<GoogleAdImageBean> images = bean.getImageList();
        // A non-empty image list takes priority. With three images, index 3 gives "", and a null
        // image URL also gives "".
        if (images != null && !images.isEmpty()) {
            String url = index < images.size() ? images.get(index).getImage() : null;
            return url == null ? "" : url;
        }
        // With no image list, only index 0 maps to the single image field.
        return index == 0 && bean.getImage() != null ? bean.getImage() : "";
    }

    public void cacheAdList(List<GoogleAdDetailBean> list, int state) {
        // The list itself must not be null; entries that are null or have no appKey are skipped.
        for (GoogleAdDetailBean bean : list) {
            if (bean != null && bean.getAppKey() != null) {
                ads.put(bean.getAppKey(), bean);
                states.put(bean.getAppKey(), state);
            }
        }
    }

    /**
     * Sets the state even when no bean is cached for that key.
     */
    public void initAdState(String adKey, int state) {
        if (adKey != null) {
            states.put(adKey, state);
        }
    }
}
