package com.jalnoren.listeners;

/**
 * Banner ad events; adCompanyType is the advertiser name, "explore" is an impression.
 */
public interface BBAdListener {
    void onAdClicked(String adCompanyType, String function);

    void onAdClose(String adCompanyType, String function);

    void onAdExplore(String adCompanyType, String function, String preFunction);

    void onAdFailedToLoad(String adCompanyType, String adUnitId, String function);

    void onAdLoaded(String adCompanyType, String function);

    void onAdRequest(String adCompanyType, String function);
}
