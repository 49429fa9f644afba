/*
 * Loads one banner-sized ad view and later attaches it over the current activity's content. load
 * reads the config and posts the network-specific load to the UI thread through UIUtil. The
 * success listener stores the view in loadedView, which isLoaded, show and remove then read. show
 * returns false until a load has succeeded, and a later load replaces the stored view only once
 * its new ad arrives.
 */
package com.ralbetec.jalnoren.ad.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;
import com.jalnoren.app.App;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The game native ad: loaded from the network the first config names ("8" AdMob, "33" Huawei)
 * and placed over the current activity.
 */
public class NativeAdManager {
    private static final NativeAdManager INSTANCE = new NativeAdManager();

    private List<AdConfigItemBean> configList = new ArrayList<>();
    /**
     * volatile so that a write from an ad listener is visible to callers of isLoaded, show and
     * remove on any thread.
     */
    private volatile View loadedView;

    public static NativeAdManager getInstance() {
        return INSTANCE;
    }

    public void setConfigList(List<AdConfigItemBean> list) {
        configList = list == null ? new ArrayList<AdConfigItemBean>() : list;
    }

    /**
     * Only the first config in the list is used; an empty list logs and does nothing.
     */
    public void load() {
        if (configList.isEmpty()) {
            BBLogUtil.ad("native: no config");
            return;
        }
        final AdConfigItemBean item = configList.get(0);
        // The advertiser type is checked inside the posted task, so the ad views are created
        // there, and an unknown type only logs.
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                if ("8".equals(item.getAdvertiserType())) {
                    loadAdmob(item);
                } else if ("33".equals(item.getAdvertiserType())) {
                    loadHuawei(item);
                } else {
                    BBLogUtil.ad("native: no network for type " + item.getAdvertiserType());
                }
            }
        });
    }

    /**
     * Only onAdLoaded publishes the view; a failed load just logs the error code and leaves any
     * earlier loaded view in place.
     */
    private void loadAdmob(AdConfigItemBean item) {
        final AdView view = new AdView(App.get());
        view.setAdUnitId(item.getAdUnitId());
        view.setAdSize(AdSize.BANNER);
        view.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loaded(view);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                BBLogUtil.ad("native admob failed " + error.getCode());
            }
        });
        view.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Same flow as loadAdmob, using Huawei's BannerView at a fixed 320x50 size.
     */
    private void loadHuawei(AdConfigItemBean item) {
        final BannerView view = new BannerView(App.get());
        view.setAdId(item.getAdUnitId());
        view.setBannerAdSize(BannerAdSize.BANNER_SIZE_320_50);
        view.setAdListener(new com.huawei.hms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                loaded(view);
            }

            @Override
            public void onAdFailed(int code) {
                BBLogUtil.ad("native huawei failed " + code);
            }
        });
        view.loadAd(new AdParam.Builder().build());
    }

    private void loaded(View view) {
        loadedView = view;
        BBLogUtil.ad("native loaded");
    }

    public boolean isLoaded() {
        return loadedView != null;
    }

    /**
     * x and y become left and top margins and w and h the size, all in pixels, so show(0, 100,
     * 320, 50) places a 320 by 50 view 100 px below the top of the content area.
     */
    public boolean show(int x, int y, int w, int h) {
        Activity activity = App.get().getCurAct();
        View view = loadedView;
        if (view == null || activity == null) {
            return false;
        }
        // Detaches the view from any earlier parent first, since adding a view that already has a
        // parent throws IllegalStateException.
        remove();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.leftMargin = x;
        params.topMargin = y;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, params);
        return true;
    }

    public void remove() {
        View view = loadedView;
        // Only a view attached to a ViewGroup is detached; the stored view is kept, so show can
        // attach it again.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
