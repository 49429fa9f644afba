package com.jalnoren.plugin.googlead.adloader;

import com.jalnoren.bean.GoogleAdDetailBean;
import com.ralbetec.jalnoren.download.core.DownloadInfo;

/**
 * Download callback for wall images. It sends no analytics.
 */
class WallAdListener extends BaseAdLoader.DownloadCallback {
    final WallAdProvider wallAdProvider;

    WallAdListener(WallAdProvider wallAdProvider) {
        wallAdProvider.super();
        this.wallAdProvider = wallAdProvider;
    }

    @Override
    public void onStart(GoogleAdDetailBean mGoogleAdBean) {
    }

    @Override
    public void onCompleted2(GoogleAdDetailBean mGoogleAdBean, DownloadInfo downloadInfo) {
        wallAdProvider.handleAdShown(mGoogleAdBean);
    }

    @Override
    public void onFailed2(GoogleAdDetailBean mGoogleAdBean, DownloadInfo downloadInfo) {

        // Success and failure both call handleAdShown, so a failed download still lets the
        // provider continue.
        wallAdProvider.handleAdShown(mGoogleAdBean);

    }

}
