package com.ralbetec.jalnoren.ad.core;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnoren.app.App;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.listeners.BBAdListener;
import com.jalnoren.plugin.bannermanager.manager.BannerManager;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBLogUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows the banner at the bottom of the current activity and keeps the closed ad types.
 */
public class AdShowManager implements BBAdListener {
    private static final AdShowManager INSTANCE = new AdShowManager();

    private final Set<String> closedTypes = new HashSet<>();
    /** The one banner shown: a new show takes the old one off first. */
    private View shownBanner;
    private List<AdConfigItemBean> bannerConfigList;

    public static AdShowManager getInstance() {
        return INSTANCE;
    }

    public void setBannerConfigList(List<AdConfigItemBean> list) {
        bannerConfigList = list;
    }

    /** Runs on the UI thread. */
    public void showBanner(List<AdConfigItemBean> list, int orientation, String bannerGuid) {
        if (closedTypes.contains("17")) {
            BBLogUtil.ad("showBanner: type 17 closed");
            return;
        }
        // Banners of the international build come from the banner manager (its configs from BIAP);
        // the domestic house and network banners have no renderer in this app.
        if (!ApkUtil.isInternationalApp()) {
            BBLogUtil.ad("showBanner: no renderer for " + (list == null ? 0 : list.size())
                    + " domestic configs");
            return;
        }
        Activity activity = App.get().getCurAct();
        // Before the new banner is created: detaching a banner closes it, which would clear the new one
        // from the banner manager, and the old banner would stay behind without its ad.
        removeAllBanner();
        View banner = BannerManager.INSTANCE.createBanner(this);
        if (activity == null || banner == null) {
            BBLogUtil.ad("showBanner: no activity or no banner");
            return;
        }
        shownBanner = banner;
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        BBLogUtil.ad("showBanner " + bannerGuid + " orientation " + orientation);
    }

    public void closeAdType(String type) {
        closedTypes.add(type);
        if ("17".equals(type)) {
            removeAllBanner();
        }
    }

    public void openAdType(String type) {
        closedTypes.remove(type);
    }

    public boolean isBannerShowing() {
        return shownBanner != null && shownBanner.getParent() != null;
    }

    public void removeAllBanner() {
        detach(shownBanner);
        shownBanner = null;
    }

    private static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onAdClicked(String adCompanyType, String function) {
        BBLogUtil.ad("banner clicked " + adCompanyType);
    }

    @Override
    public void onAdClose(String adCompanyType, String function) {
        BBLogUtil.ad("banner closed " + adCompanyType);
    }

    @Override
    public void onAdExplore(String adCompanyType, String function, String preFunction) {
        BBLogUtil.ad("banner shown " + adCompanyType);
    }

    @Override
    public void onAdFailedToLoad(String adCompanyType, String adUnitId, String function) {
        BBLogUtil.ad("banner failed " + adCompanyType + " " + adUnitId);
    }

    @Override
    public void onAdLoaded(String adCompanyType, String function) {
        BBLogUtil.ad("banner loaded " + adCompanyType);
    }

    @Override
    public void onAdRequest(String adCompanyType, String function) {
        BBLogUtil.ad("banner request " + adCompanyType);
    }
}
