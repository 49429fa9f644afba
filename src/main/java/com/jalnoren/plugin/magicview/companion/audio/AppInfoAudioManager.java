/*
 * Plays an introduction audio for users whose recorded install version is at least 9627000, and
 * persists a flag so that canPlay then reports false. prepare() first fixes the install version in
 * SpUtil. If the user is eligible and the audio has not been played, it waits for the config
 * request, reads the audio URL, and downloads the file unless it already exists. canPlay() checks
 * eligibility, the played flag and the file before a caller uses playAudio() and getDuration().
 * Playback ends through markPlayed, which runs on completion, on a play exception or from
 * interruptPlay. All of this state lives in the single eager instance.
 */
package com.jalnoren.plugin.magicview.companion.audio;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.config.ConfigConstants;
import com.jalnoren.config.ConfigManager;
import com.jalnoren.interfaces.IConfigManager;
import com.jalnoren.plugin.magicview.companion.LittleFriendsManager;

import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.MediaPlayerOnCompletionListener;
import com.jalnoren.utils.MediaPlayerUtil;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.base.proxy.AnalysisManager;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.download.core.DownloadInfo;
import com.ralbetec.jalnoren.download.template.BaseDownloadTask;
import com.ralbetec.jalnoren.download.template.DownloadListener;

import jonathanfinerty.once.Once;

/**
 * Description :应用介绍音频管理
 */
public class AppInfoAudioManager {
    private static final String LOG_TAG = "LittleFriends_AppInfoAudio";
    public static final String  APP_INFO_AUDIO_FOLDER  = "app_info_audio";
    private static final String FOLDER_NAME             = "app_info_audio";
    private static final String SAVE_DIR                = C.Path.SDCARD_SELF_PATH + "app_info_audio/";
    private static final String SP_KEY_AUDIO_PLAYED      = "LITTLE_FRIENDS_APP_INFO_AUDIO";
    private static final String SP_KEY_INSTALL_VERSION    = "LITTLE_FRIENDS_APP_INSTALL_VERSION";

    /**
     * Never reset, so within this process only the first completion callback marks the audio as
     * played.
     */
    private boolean hasCompleted;
    /**
     * Set by playAudio and cleared by markPlayed, so the played flag and the completed or
     * interrupted event are written once per playAudio call; calls to markPlayed before any play
     * do nothing.
     */
    private boolean isPlaying;

    private int soundId;

    /**
     * Set to true when prepare finds the file or when a download completes; canPlay also checks
     * the file on disk.
     */
    private boolean isDownloaded = true;
    /**
     * Stays null until the config callback in prepare resolves it from the audio URL.
     */
    private String  localFilePath;
    /**
     * Stays 0 until prepare runs, so isUpgradeUser returns true (0 < 9627000) and canPlay returns
     * false before prepare.
     */
    private   long    installVersion;

    /**
     * 安装版本小于9627000视为升级用户
     */
    private boolean isUpgradeUser() {
        // For example, the 9626000 written by prepare gives true, and 9627000 itself gives false.
        return installVersion < 9627000;
    }

    private boolean isAlreadyPlayed() {
        if (SpUtil.getBoolean(SP_KEY_AUDIO_PLAYED, false)) {
            LogUtil.e(LOG_TAG, "已播放");
            return true;
        }
        LogUtil.e(LOG_TAG, "未播放");
        return false;
    }

    private static AppInfoAudioManager INSTANCE = new AppInfoAudioManager();

    private AppInfoAudioManager() {

    }

    public static AppInfoAudioManager getInstance() {
        return INSTANCE;
    }

    /**
     * 播放语音
     *
     * @return 声音id
     */
    public int playAudio() {
        try {
            LogUtil.e(LOG_TAG, "播放");
            // The start event is recorded before playSound, so it is logged even when playback
            // then throws.
            AnalysisManager.aiolos().recordEvent("C33C4BA52_A209_1587_B46B_D00F8B7F067A","开始播放");
            isPlaying = true;
            soundId = MediaPlayerUtil.getInstance().playSound(localFilePath, false, new MediaPlayerOnCompletionListener() {
                @Override
                public void onCompletion() {
                    LogUtil.e(LOG_TAG, "播放完成");
                    // Guards against the completion listener firing more than once.
                    if (hasCompleted) {
                        return;
                    }
                    hasCompleted = true;
                    markPlayed(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(LOG_TAG, "播放异常");
            markPlayed(false);
            AnalysisManager.aiolos().recordEvent("H65617B2B_D880_3608_A83E_F5D6D425869E",limitErrorMessage(e.getMessage()));
        }
        return soundId;
    }

    /**
     * 准备播放语音，需要下载对应的文件
     */
    public void prepare() {
        // A value of 0 means no install version has been stored yet.
        installVersion = SpUtil.getLong(SP_KEY_INSTALL_VERSION, 0);
        // When the new-user open-animation key is not done for this install, the current
        // versionCode is stored as the install version. A stored value is never overwritten here,
        // so later updates keep the original install version.
        if (!Once.beenDone(Once.THIS_APP_INSTALL, LittleFriendsManager.NEW_USER_OPEN_ANIMATION_KEY)) {
            if (installVersion == 0) {
                installVersion = App.getAppInfo().getVersionCode();
                SpUtil.putLong(SP_KEY_INSTALL_VERSION, installVersion);
            }
        } else {
            if(installVersion == 0){
                //如果走到了这里，说明本次安装也小于了9627000，同样是升级用户
                installVersion = 9626000;
                SpUtil.putLong(SP_KEY_INSTALL_VERSION, 9626000);
            }
        }
        LogUtil.e(LOG_TAG, "version:" + installVersion);
        if (isUpgradeUser()) {
            LogUtil.e(LOG_TAG, "版本小于9627000，属于升级用户");
            return;
        }
        if (isAlreadyPlayed()) {
            return;
        }
        // The URL is read only in the config request callback, so localFilePath and the download
        // depend on that request finishing.
        ConfigManager.getInstance().addRequestCallback(new IConfigManager.RequestCallback() {
            @Override
            public void onResult(boolean needAlertNewVersion) {
                String audioUrl = ConfigManager.getInstance().getConfig(ConfigConstants.QIQI_INTRODUCTION_AUDIO,
                        "data", "", String.class);
                if (TextUtils.isEmpty(audioUrl)) {
                    LogUtil.e(LOG_TAG, "下载地址为空");
                    AnalysisManager.aiolos().recordEvent("M9FAE9731_BA0D_8586_9EFE_C7620639A07A", "失败", "下载地址为空");
                    return;
                }
                // Uses the same folder and directory as download(), so canPlay checks the path the
                // download writes to.
                localFilePath = DownloadManagerPao.getFilePath(audioUrl,
                        null, FOLDER_NAME, SAVE_DIR);
                LogUtil.e(LOG_TAG, "localFilePath:" + localFilePath);
                // An existing file skips the download.
                if (BBFileUtil.checkFile(localFilePath)) {
                    isDownloaded = true;
                    return;
                }
                download(audioUrl);
            }
        });
    }

    /**
     * 中断本次播放
     */
    public void interruptPlay() {
        // Takes effect only while isPlaying, and it persists the played flag too, so an
        // interrupted play also counts as played.
        markPlayed(false);
    }

    /**
     * 判断是否可以进行播放
     *
     * @return true 可以播放
     */
    public boolean canPlay() {
        if (isUpgradeUser()) {
            LogUtil.e(LOG_TAG, "版本小于9627000，属于升级用户");
            return false;
        }
        if (isAlreadyPlayed()) {
            return false;
        }
        // Both the flag and the file itself must be present.
        if (!isDownloaded || !BBFileUtil.checkFile(localFilePath)) {
            LogUtil.e(LOG_TAG, "文件不存在");
            return false;
        }
        return true;
    }

    /**
     * Converts the duration from ms to seconds and adds one second, e.g. 4500 ms gives 5.5;
     * returns 0 if getSoundDuration throws.
     */
    public float getDuration() {
        float duration = 0;
        try {
            int time = MediaPlayerUtil.getInstance().getSoundDuration(localFilePath);
            duration = time / 1000f + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.e(LOG_TAG, "duration = " + duration);
        return duration;
    }

    /**
     * 下载语音
     *
     * @param url 音频url
     */
    private void download(String url) {
        String savePath = DownloadManagerPao.getFilePath(url, null, FOLDER_NAME, SAVE_DIR);
        DownloadManagerPao.startSimpleDownload(url, savePath, false, new DownloadListener() {
            @Override
            public void onCompleted(BaseDownloadTask downloadTask, DownloadInfo downloadInfo) {
                // Only the flag changes here; localFilePath was already set in prepare to the same
                // path.
                isDownloaded = true;
                LogUtil.e(LOG_TAG, "下载完毕");
                AnalysisManager.aiolos().recordEvent(
                        "M9FAE9731_BA0D_8586_9EFE_C7620639A07A",
                        "成功",
                        "未定义"
                );
            }

            @Override
            public void onFailed(BaseDownloadTask downloadTask, DownloadInfo downloadInfo, int msgId, String msg) {
                super.onFailed(downloadTask, downloadInfo, msgId, msg);
                LogUtil.e(LOG_TAG, "下载失败：" +msg );
                AnalysisManager.aiolos().recordEvent(
                        "M9FAE9731_BA0D_8586_9EFE_C7620639A07A",
                        "失败",
                        limitErrorMessage(msg)
                );
            }

            @Override
            public void onStart(BaseDownloadTask downloadTask, DownloadInfo downloadInfo) {
                super.onStart(downloadTask, downloadInfo);
                LogUtil.e(LOG_TAG, "开始下载");
                AnalysisManager.aiolos().recordEvent("L2A3349AC_6CDF_0AC2_B81C_AF4E15197C96");
            }
        });
    }

    /**
     * isCompletePlay only chooses which event is recorded; either way the played flag is
     * persisted.
     */
    private void markPlayed(boolean isCompletePlay) {
        if (isPlaying) {
            isPlaying = false;
            SpUtil.putBoolean(SP_KEY_AUDIO_PLAYED, true);
            LogUtil.e(LOG_TAG, "设置 isPlayed = true");
            if (isCompletePlay) {
                AnalysisManager.aiolos().recordEvent("C33C4BA52_A209_1587_B46B_D00F8B7F067A","完整播放");
            } else {
                AnalysisManager.aiolos().recordEvent("C33C4BA52_A209_1587_B46B_D00F8B7F067A","中断播放");
            }
        }
    }

    /**
     * An empty or null message becomes a placeholder, and a longer message is cut to its first 128
     * characters, e.g. 200 characters become 128.
     */
    private String limitErrorMessage(String msg){
        if(TextUtils.isEmpty(msg)){
            msg = "未定义";
        }else if(msg.length() > 128){
            msg = msg.substring(0,128);
        }
        return msg;
    }

}
