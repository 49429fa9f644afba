/*
 * Subclasses must implement onCompleted. onStart and onFailed default to logging the URL together
 * with the save path, or with the failure code and message.
 */
package com.ralbetec.jalnoren.download.template;

import com.jalnoren.utils.BBLogUtil;
import com.ralbetec.jalnoren.download.core.DownloadInfo;

/**
 * Download callbacks, called on the main thread.
 */
public abstract class DownloadListener {
    private static final String TAG = "DownloadListener";

    public abstract void onCompleted(BaseDownloadTask task, DownloadInfo info);

    public void onFailed(BaseDownloadTask task, DownloadInfo info, int code, String msg) {
        BBLogUtil.w(TAG, "onFailed " + info.url + " " + code + " " + msg);
    }

    public void onStart(BaseDownloadTask task, DownloadInfo info) {
        BBLogUtil.d(TAG, "onStart " + info.url + " -> " + info.savePath);
    }
}
