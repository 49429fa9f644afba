package com.jalnoren.plugins.pao;

import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.utils.BBLogUtil;

import java.util.List;

/**
 * Access to the interstitial module, absent from this app (only its build config is in the tree).
 */
public class InterstitialPao {

    public static void initInterstitialAd(int count, List<AdConfigItemBean> list, boolean fromNet) {
        // Module absent: nothing to initialise; the values are only logged.
        BBLogUtil.ad("Interstitial absent, count " + count + " configs "
                + (list == null ? 0 : list.size()) + " fromNet " + fromNet);
    }
}
