/*
 * Download callback for wall ads. It ignores the start event and, unlike the splash and welcome
 * listeners, sends no analytics. Success and failure both return the ad to
 * WallAdProvider.handleAdShown.
 */
package com.jalnoren.plugin.googlead.adloader;

import com.jalnoren.bean.GoogleAdDetailBean;
import com.ralbetec.jalnoren.download.core.DownloadInfo;

class WallAdListener extends BaseAdLoader.DownloadCallback {
    final WallAdProvider wallAdProvider;

    WallAdListener(WallAdProvider wallAdProvider) {
        // Binds the callback to the provider as its enclosing BaseAdLoader instance.
        wallAdProvider.super();
        this.wallAdProvider = wallAdProvider;
    }

    @Override
    public void onStart(GoogleAdDetailBean bean) {
    }

    @Override
    public void onCompleted(GoogleAdDetailBean bean, DownloadInfo downloadInfo) {
        wallAdProvider.handleAdShown(bean);
    }

    @Override
    public void onFailed(GoogleAdDetailBean bean, DownloadInfo downloadInfo) {

        wallAdProvider.handleAdShown(bean);

    }

}
