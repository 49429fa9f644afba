package com.jalnoren.plugins.pao;

import com.jalnoren.bean.AdConfigItemBean;

import java.util.List;

public class InterstitialPao {

    // The interstitial module is not part of this code base (only its build config is).
    public static void initInterstitialAd(int count, List<AdConfigItemBean> list, boolean fromNet) {
    }
}
