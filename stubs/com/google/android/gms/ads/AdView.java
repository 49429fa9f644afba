/*
 * Stand-in for AdMob's banner AdView: a load fills it with the plain placeholder ad of
 * standin.ads.AdStandIn (or answers no fill, code 3); attached after a load it reports an impression.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.ads.AdStandIn;

public class AdView extends FrameLayout {
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdStandIn.load(this, AdStandIn.ADMOB, () -> {
            loaded = true;
            listener.onAdLoaded();
            if (isAttachedToWindow()) {
                listener.onAdImpression();
            }
        }, () -> listener.onAdFailedToLoad(new LoadAdError(3)),
                () -> listener.onAdClicked());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            listener.onAdImpression();
        }
    }
}
