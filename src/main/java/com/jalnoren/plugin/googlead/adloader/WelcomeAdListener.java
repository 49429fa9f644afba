/*
 * Download callback for welcome ads, tied to a WelcomeAdProvider. Start and completion each send
 * their own fixed analytics event. Completion and failure both pass the ad to handleAdShown, so
 * the provider is notified whatever the outcome.
 */
package com.jalnoren.plugin.googlead.adloader;

import com.jalnoren.bean.GoogleAdDetailBean;
import com.jalnoren.umeng.UmengAnalytics;
import com.ralbetec.jalnoren.download.core.DownloadInfo;

class WelcomeAdListener extends BaseAdLoader.DownloadCallback {
    final WelcomeAdProvider welcomeAdProvider;

    WelcomeAdListener(WelcomeAdProvider welcomeAdProvider) {
        // The qualified super call makes the provider the enclosing instance.
        welcomeAdProvider.super();
        this.welcomeAdProvider = welcomeAdProvider;
    }


    @Override
    public void onStart(GoogleAdDetailBean bean) {

        UmengAnalytics.get().sendEvent("71273BC52ED8A521D15A9D8697D7102C");
    }

    @Override
    public void onCompleted(GoogleAdDetailBean bean, DownloadInfo downloadInfo) {
        UmengAnalytics.get().sendEvent("B8978887FC993D44CD3FB78CE2F901EF");

        welcomeAdProvider.handleAdShown(bean);
    }

    @Override
    public void onFailed(GoogleAdDetailBean bean, DownloadInfo downloadInfo) {


        welcomeAdProvider.handleAdShown(bean);

    }
}
