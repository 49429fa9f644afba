package com.jalnoren.plugins.pao;

import android.text.TextUtils;

import com.jalnoren.utils.StringUtil;
import com.ralbetec.jalnoren.download.core.DownloadInfo;
import com.ralbetec.jalnoren.download.template.BaseDownloadTask;
import com.ralbetec.jalnoren.download.template.DownloadListener;

/**
 * Forwards to the download layer (com.ralbetec.jalnoren.download).
 */
public class DownloadManagerPao {

    /**
     * dirPath, the folder that folderName names, joined by one "/" to fileName, or to the URL's file name
     * when fileName is empty.
     */
    public static String getFilePath(String url, String fileName, String folderName, String dirPath) {
        String name = TextUtils.isEmpty(fileName) ? StringUtil.getFileName(url) : fileName;
        String dir = dirPath.endsWith("/") ? dirPath.substring(0, dirPath.length() - 1) : dirPath;
        return dir + "/" + name;
    }

    public static void startSimpleDownload(String url, String savePath, boolean flag, DownloadListener listener) {
        new BaseDownloadTask(new DownloadInfo(url, savePath), listener).start();
    }
}
