/*
 * Singleton holding the award state: an award counts only when a bean is set and its image path
 * passes BBFileUtil.checkFile, the award sound is played through MediaPlayerUtil with failures
 * logged instead of thrown, and the fly target is looked up in the main activity.
 */
package com.jalnoren.plugin.magicview.ui.award;

import android.app.Activity;
import android.view.View;

import com.jalnoren.app.App;
import com.jalnoren.plugin.magicview.R;
import com.jalnoren.plugin.magicview.campaign.bean.AwardBean;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.MediaPlayerUtil;
import com.ralbetec.jalnoren.base.proxy.LogUtil;

/**
 * Holds the current campaign award. The campaign feed that fills it is not part of this code base.
 */
public class AwardManager {
    private static final AwardManager INSTANCE = new AwardManager();

    /**
     * Package-private and null until set; getAward and getAwardBean both return it.
     */
    AwardBean awardBean;
    public boolean awardPlaying;

    public static AwardManager getInstance() {
        return INSTANCE;
    }

    public AwardBean getAward() {
        return awardBean;
    }

    public AwardBean getAwardBean() {
        return awardBean;
    }

    public boolean hasAward() {
        return awardBean != null && BBFileUtil.checkFile(awardBean.localImgPath);
    }

    public void playAudio() {
        try {
            MediaPlayerUtil.getInstance().playSound("sound/magic_view_award.mp3", false);
        } catch (Exception e) {
            LogUtil.e("AwardManager", "award sound failed: " + e);
        }
    }

    /**
     * The companion, where the award icon flies to.
     */
    public View getTargetView() {
        Activity main = App.get().mainActivity;
        // Null when there is no main activity or it has no view with that id.
        return main == null ? null : main.findViewById(R.id.little_friends_svga_image_view);
    }
}
