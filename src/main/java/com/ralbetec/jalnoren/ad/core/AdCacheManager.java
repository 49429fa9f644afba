/*
 * Eagerly built singleton that keeps the latest "cache" config list and logs its size.
 */
package com.ralbetec.jalnoren.ad.core;

import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.utils.BBLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the "cache" ad configs of the config reply.
 */
public class AdCacheManager {
    private static final AdCacheManager INSTANCE = new AdCacheManager();

    private List<AdConfigItemBean> configList = new ArrayList<>();

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    public void setConfigList(List<AdConfigItemBean> list) {
        // A null list becomes an empty one, so configList is never null; a non-null list is stored
        // by reference, so later changes by the caller show up here.
        configList = list == null ? new ArrayList<AdConfigItemBean>() : list;
        BBLogUtil.ad("AdCacheManager configs " + configList.size());
    }
}
