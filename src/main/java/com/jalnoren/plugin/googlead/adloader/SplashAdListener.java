/*
 * Forwards splash image download results to the owning SplashAdProvider. Start and completion each
 * send a fixed analytics event. Completion and failure both hand the ad back through
 * handleAdShown, so the provider hears about a failed download too.
 */
package com.jalnoren.plugin.googlead.adloader;

import com.jalnoren.bean.GoogleAdDetailBean;
import com.jalnoren.umeng.UmengAnalytics;
import com.ralbetec.jalnoren.download.core.DownloadInfo;

class SplashAdListener extends BaseAdLoader.DownloadCallback {
    final SplashAdProvider splashAdProvider;

    SplashAdListener(SplashAdProvider splashAdProvider) {
        // The qualified super call makes the provider the enclosing instance of the inner
        // DownloadCallback class.
        splashAdProvider.super();
        this.splashAdProvider = splashAdProvider;
    }

    @Override
    public void onStart(GoogleAdDetailBean bean) {
        UmengAnalytics.get().sendEvent("F6488AC37A1D2D5675B398EF9C9E2921");
    }

    @Override
    public void onCompleted(GoogleAdDetailBean bean, DownloadInfo downloadInfo) {
        UmengAnalytics.get().sendEvent("038E78A991AC3F4F0C0C5E8BCD313C3C");

        splashAdProvider.handleAdShown(bean);

    }

    @Override
    public void onFailed(GoogleAdDetailBean bean, DownloadInfo downloadInfo) {

        splashAdProvider.handleAdShown(bean);

    }
}
