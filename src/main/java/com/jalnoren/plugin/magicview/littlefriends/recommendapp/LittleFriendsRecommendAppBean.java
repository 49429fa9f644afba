/*
 * A recommended app by key; it counts as a push app only when pushId is non-empty.
 */
package com.jalnoren.plugin.magicview.littlefriends.recommendapp;

import android.text.TextUtils;

public class LittleFriendsRecommendAppBean {
    public String appKey;
    public String pushId;

    public boolean isPushApp() {
        return !TextUtils.isEmpty(pushId);
    }
}
