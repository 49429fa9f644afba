package com.jalnoren.plugins.pao;

import com.jalnoren.bean.AdConfigItemBean;

import java.util.List;

import standin.RewardedVideoStandIn;

/**
 * Forwards to the rewarded-video ad service, here its stand-in (the ad service is not rebuilt).
 */
public class RewardedVideoPao {

    public static void initRewardedVideoAd(List<AdConfigItemBean> configs) {
        RewardedVideoStandIn.init(configs == null ? 0 : configs.size());
    }

    public static boolean isPlayRewardedVideo() {
        return RewardedVideoStandIn.isAvailable();
    }

    public static void playRewardedVideo() {
        RewardedVideoStandIn.play();
    }
}
