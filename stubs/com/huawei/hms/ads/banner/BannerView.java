/*
 * Stand-in for Huawei's BannerView: a load fills it with the plain placeholder ad of
 * standin.ads.AdStandIn (or answers onAdFailed(3), no ad); attached after a load it reports an
 * impression.
 */
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

import standin.ads.AdStandIn;

public class BannerView extends FrameLayout {
    private AdListener listener = new AdListener();
    private boolean loaded;

    public BannerView(Context context) {
        super(context);
    }

    public void setAdId(String adId) {
    }

    public void setBannerAdSize(BannerAdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdParam param) {
        AdStandIn.load(this, AdStandIn.HUAWEI, () -> {
            loaded = true;
            listener.onAdLoaded();
            if (isAttachedToWindow()) {
                listener.onAdImpression();
            }
        }, () -> listener.onAdFailed(3), () -> listener.onAdClicked());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            listener.onAdImpression();
        }
    }
}
