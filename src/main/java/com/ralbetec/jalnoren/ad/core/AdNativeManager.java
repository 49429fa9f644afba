/*
 * Eagerly built singleton that holds the latest app-wall config list and logs its size on each
 * set.
 */
package com.ralbetec.jalnoren.ad.core;

import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.utils.BBLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the domestic app-wall native configs of the config reply.
 */
public class AdNativeManager {
    private static final AdNativeManager INSTANCE = new AdNativeManager();

    private List<AdConfigItemBean> configList = new ArrayList<>();

    public static AdNativeManager getInstance() {
        return INSTANCE;
    }

    public void setConfigList(List<AdConfigItemBean> list) {
        // Null is stored as an empty list, so configList is never null; other lists are kept by
        // reference.
        configList = list == null ? new ArrayList<AdConfigItemBean>() : list;
        BBLogUtil.ad("AdNativeManager app wall configs " + configList.size());
    }
}
