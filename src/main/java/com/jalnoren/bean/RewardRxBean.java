package com.jalnoren.bean;

/**
 * The rewarded-video result, posted on RxBus under TAG.
 */
public class RewardRxBean {

    public static final String TAG = "RewardRxBean";

    private final boolean isReward;

    public RewardRxBean(boolean isReward) {
        this.isReward = isReward;
    }

    public boolean isReward() {
        return isReward;
    }
}
