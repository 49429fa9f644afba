/*
 * A process-wide singleton that holds the rewarded-video config list and gates playback through
 * static helpers: show checks the network when asked, then checks readiness, and only then starts
 * the video. Readiness is not stored here; it is read from RewardedVideoPao on each call.
 */
package com.ralbetec.jalnoren.ad.core;

import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.plugins.pao.RewardedVideoPao;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The rewarded video the engine asks for; it plays through the app's rewarded-video service.
 */
public class AdVideoManager {
    private static final AdVideoManager INSTANCE = new AdVideoManager();

    /**
     * Never null after setConfigList, because a null list is replaced by an empty one.
     */
    private List<AdConfigItemBean> configList = new ArrayList<>();

    public static AdVideoManager getInstance() {
        return INSTANCE;
    }

    public void setConfigList(List<AdConfigItemBean> list) {
        configList = list == null ? new ArrayList<AdConfigItemBean>() : list;
        BBLogUtil.ad("AdVideoManager configs " + configList.size());
    }

    public void preload() {
        BBLogUtil.ad("AdVideoManager preload, ready " + isReady());
    }

    public void show(boolean netCheck, boolean trafficCheck) {
        // The network check comes first, so with netCheck true and no active network the readiness
        // query is never made; each failed check logs and returns without playing.
        if (netCheck && !NetUtil.isNetActive()) {
            BBLogUtil.ad("AdVideoManager show: no network");
            return;
        }
        if (!isReady()) {
            BBLogUtil.ad("AdVideoManager show: no video");
            return;
        }
        RewardedVideoPao.playRewardedVideo();
    }

    public boolean isReady() {
        return RewardedVideoPao.isPlayRewardedVideo();
    }

    public void stopSound() {
        // The rewarded-video service plays no sound of its own here.
    }
}
