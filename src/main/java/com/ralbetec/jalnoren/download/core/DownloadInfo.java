package com.ralbetec.jalnoren.download.core;

/**
 * One download: its source URL and the file it is saved to.
 */
public class DownloadInfo {
    public final String url;
    public final String savePath;

    public DownloadInfo(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }
}
