/*
 * Loads a list of promoted-app ads for one ad type, filters it, and serves it as JSON for display.
 * Data comes either from a JSON file under the app's bb_data folder (checkAndLoad) or from a
 * GoogleDataBean (loadData, which also writes that file in the background). Both paths reset the
 * media and recommend counters and run processJson. processJson drops invalid and blacklisted ads,
 * picks ads up to per-type limits, and stores them with local image paths through AdFileStore. It
 * then walks them one at a time and hands any ad without a local image to the subclass. getAdsJson
 * later reads that cache and tops it up with subclass extras, while recordShow counts displays
 * through SpUtil and blacklists an ad once it reaches its show number. init must run first so the
 * keys and limits exist, and the loading flag stops a second load while one is running.
 */
package com.jalnoren.plugin.googlead.adloader;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.GoogleAdDetailBean;
import com.jalnoren.bean.GoogleAdImageBean;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.bean.JsonInfoBean;
import com.jalnoren.managers.BBThreadManager;
import com.jalnoren.plugin.googlead.bean.AdJsonBean;
import com.jalnoren.plugin.googlead.bean.BlackAppBean;
import com.jalnoren.plugin.googlead.manager.AdCacheManager;
import com.jalnoren.plugin.googlead.manager.GoogleAdManager;
import com.jalnoren.plugin.googlead.store.AdFileStore;
import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.jalnoren.plugins.pao.GoogleAdPao;
import com.jalnoren.plugins.pao.NineLogoPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.AssetsUtil;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.IOUtil;
import com.jalnoren.utils.IntegerUtil;
import com.jalnoren.utils.MD5;
import com.jalnoren.utils.PathUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.StringUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.InstallUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.base.proxy.JsonUtil;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.download.core.DownloadInfo;
import com.ralbetec.jalnoren.download.template.BaseDownloadTask;
import com.ralbetec.jalnoren.download.template.DownloadListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 谷歌广告加载基类
 */
public abstract class BaseAdLoader {
    /**
     * Minimum number of entries getAdsJson tries to return; extra ads are only requested while the
     * cached ones fall short of it.
     */
    protected int requiredCount = 1;
    String logTag;
    String dataType;
    /**
     * Ad type code given to init; "4" and "19" get their own media limits, and "19" also drives
     * the NineLogoPao and AdCacheManager calls.
     */
    String adType;
    /**
     * Fallback ads read by getDefaultAds; null or empty means no defaults are offered.
     */
    List<DefaultDataBean> defaultAdList;
    /**
     * Subfolder under bb_zmt where setBeanPaths places each ad's image folder, one folder per
     * appKey.
     */
    String seqFolder = "seq/";
    /**
     * Root handed to AdFileStore for the processed-ad JSON that getCachedAds and isDataChanged
     * read.
     */
    String zmtRootPath = PathUtil.getSelfPath() + "/bb_zmt/";
    /**
     * SpUtil keys built in init: "g_bl_" plus adType for the main blacklist, "g_bl_def_" plus
     * adType for the default-ad blacklist.
     */
    private String blackListKey;
    private String defaultBlackListKey;
    /**
     * Base name of the local JSON file; the full path is folderPath + jsonFileName + ".json".
     */
    private String jsonFileName;
    /**
     * relativePath and folderPath are only filled by initPaths, so checkAndLoad and loadData call
     * it before anything reads them.
     */
    private String relativePath;
    private String folderPath;
    private JsonInfoBean jsonInfo;
    /**
     * Ads of the current load: the filtered list from processJson, then the limited list from
     * selectAdsWithLimit; finishLoading empties it.
     */
    private List<GoogleAdDetailBean> adList;
    /**
     * Position of the next ad to process; processAd advances it before checking the image, so it
     * equals adList.size() once the last ad has been taken.
     */
    int currentIndex;
    /**
     * True from the start of a load until finishLoading or an early exit; loadFromLocal and
     * processGoogleData skip processing while it is set.
     */
    private boolean loading;
    /**
     * Slots used in the current selection; both counters are reset to 0 before each processJson
     * and compared against recommendLimit and mediaLimit.
     */
    private int recommendCount;
    private int mediaCount;
    private int mediaLimit;
    private int recommendLimit;
    private long startTime;
    /**
     * App keys already handed out during one getAdsJson call; the list is recreated at the start
     * of each call.
     */
    private List<String> shownAppKeys;

    /**
     * Must run before loading, because it derives the file name, the two blacklist keys and the
     * limits from adType. For adType "4" the keys are "g_bl_4" and "g_bl_def_4".
     */
    void init(String adType) {
        this.adType = adType;
        jsonFileName = GoogleAdManager.getInstance().buildAdKey(this.adType);
        blackListKey = "g_bl_" + adType;
        defaultBlackListKey = "g_bl_def_" + adType;
        BBLogUtil.e(logTag, "mJsonZipName =" + jsonFileName);
        initLimits(adType);
        BBLogUtil.e(logTag, "初始化数据");
    }

    /**
     * Allows one recommended ad for every type, plus 5 media ads for "4", 24 for "19" and 2 for
     * any other type.
     */
    private void initLimits(String adType) {
        recommendLimit = 1;
        if (TextUtils.equals("4", adType)) {
            mediaLimit = 5;
        } else if (TextUtils.equals("19", adType)) {
            mediaLimit = 24;
        } else {
            mediaLimit = 2;
        }
    }

    /**
     * selectAdsWithLimit never lets a counter pass its limit, so equality means both are full; for
     * type "4" that is 5 media plus 1 recommended, 6 in all.
     */
    public boolean isLimitReached() {
        int totalCount = mediaLimit + recommendLimit;
        return mediaCount + recommendCount == totalCount;
    }

    /**
     * Only "selfad" has an effect: it empties adList in place, and any other string leaves it
     * untouched.
     */
    private void clearIfSelfAd(String adType) {
        switch (adType) {
            case "selfad":
                //self的清空缓存
                clearLists(adList, null);
                break;
        }
    }

    /**
     * Either list may be null and is then skipped.
     */
    private void clearLists(List<GoogleAdDetailBean> adList, List<GoogleAdDetailBean> otherList) {
        if (adList != null) {
            adList.clear();
        }
        if (otherList != null) {
            otherList.clear();
        }
    }

    //从assets获取默认广告
    protected List<ADMediaBean> getDefaultAds() {
        // Returns null when there are no defaults. Otherwise the default blacklist is checked
        // first, so a fully used-up blacklist is cleared before filtering.
        if (defaultAdList != null && defaultAdList.size() > 0) {

            //检查并更新黑名单
            checkDefaultBlackList();

            //添加默认
            List<ADMediaBean> adMedias = new ArrayList<>();
            for (int i = 0; i < defaultAdList.size(); i++) {
                DefaultDataBean bean = defaultAdList.get(i);
                String realPath = getImageUrl(bean);

                // With the default getImageUrl and setImagePath, the bean's image is overwritten
                // by the prefixed path below. A later call therefore sees the prefix already there
                // and does not add it twice: "a.png" becomes "res/img/xx/g/recommend/a.png" and
                // stays so.
                if (!realPath.startsWith("res/img/xx/g/recommend/")) {
                    realPath = "res/img/xx/g/recommend/" + realPath;
                }

                // The asset must exist, and the app must be neither installed, this app, nor
                // default-blacklisted. markKeyShown comes last, so a key is recorded only for a
                // default that passes the other checks. It reads shownAppKeys, which getAdsJson
                // creates.
                if (AssetsUtil.checkFileExist(App.get(), realPath)
                        && !isInstalledOrSelf(bean.getAppKey())
                        && !isInDefaultBlackList(bean)
                        && !markKeyShown(bean.getAppKey())
                        ) {
                    setImagePath(bean,realPath);
                    adMedias.add(toDefaultMediaBean(bean));
                }
            }

            // When every default was filtered out, the default blacklist is dropped so a later
            // call can offer the defaults again; this call still returns null.
            if (adMedias.size() > 0) {
                return adMedias;
            } else {
                //默认的全部被黑掉，置空
                clearDefaultBlackList();
            }
        }
        return null;
    }

    //检查默认的黑名单中的id是否包含全部可用的默认广告
    private void checkDefaultBlackList() {
        // Reads the stored idents and drops empty ones and duplicates into a local list; the
        // stored value is not rewritten. The stored blacklist is cleared when no default remains
        // that is both unlisted and not installed.
        List<String> defBlackList = readDefaultBlackList();

        List<String> tempList = new ArrayList<>();

        if (defBlackList == null || defBlackList.size() == 0) {
            return;
        } else {
            for (String ident : defBlackList) {
                if (!TextUtils.isEmpty(ident)) {
                    tempList.add(ident);
                }
            }

            defBlackList = new ArrayList<>();
            for (String ident : tempList) {
                if (Collections.frequency(defBlackList, ident) < 1) {
                    defBlackList.add(ident);
                }
            }
        }

        // isClear stays true only if every default is listed, installed or this app.
        boolean isClear = true;
        for (DefaultDataBean bean : defaultAdList) {
            if (containsIdent(defBlackList, bean.getIdent())
                    || isInstalledOrSelf(bean.getAppKey())
                    || App.get().packName.equals(bean.getAppKey())
                    ) {
                continue;
            } else {
                isClear = false;
                break;
            }
        }
        if (isClear) {
            clearDefaultBlackList();
        }
    }

    /**
     * A null or empty list gives false.
     */
    private boolean containsIdent(List<String> list, String ident) {
        if (list != null && list.size() > 0) {
            for (String listedIdent : list) {
                if (TextUtils.equals(listedIdent, ident)) {
                    return true;
                }
            }
        }
        return false;
    }

    //用于标记所有处理完成
    protected boolean isAllProcessed() {
        // adList must be non-null. The result is true once processAd has taken the last ad, since
        // currentIndex is advanced before the ad is handled.
        return currentIndex == adList.size();
    }

    /**
     * 处理自己广告
     */
    protected void processSelfAds() {
        // saveDataIfChanged, reached through handleAdType, fills each bean's localImagePath before
        // processNext runs, and processAd relies on that path to see whether the image is already
        // on disk. An empty list ends the load at once.
        if (adList.size() != 0) {
            handleAdType("selfad");
            currentIndex = 0;
            processNext();
        } else {
            finishLoading();
        }
    }

    private void processAd(GoogleAdDetailBean bean) {
        // Advances first, so after the last ad currentIndex equals adList.size() and
        // isAllProcessed is already true while onAdShown runs.
        currentIndex++;
        // With a local image, the ad goes to onAdShown and the walk continues recursively through
        // processNext. Without one, the walk stops here and onAdNotCached takes over.
        if (BBFileUtil.checkFile(bean.getLocalImagePath())) {
            //全部处理完成
            if (isAllProcessed()) {
                loading = false;
            }
            onAdShown(bean);
            processNext();
        } else {
            //图片未缓存
            onAdNotCached(bean);
        }
    }

    /**
     * Only "selfad" has an action: the list, with local paths filled in, is saved to the
     * AdFileStore cache when it differs from what is stored.
     */
    protected void handleAdType(String adType) {
        switch (adType) {
            case "selfad":
                saveDataIfChanged(adList);
                break;
        }
    }

    /**
     * Hook called for each ad whose image is already on disk; it does nothing here.
     */
    protected void onAdShown(GoogleAdDetailBean bean) {
    }

    /**
     * Lets a subclass resume the walk after it has dealt with an ad. The walk continues only when
     * the bean's own adType is "selfad", and the loading flag drops once every ad has been taken.
     */
    protected void handleAdShown(GoogleAdDetailBean bean) {
        if (isAllProcessed()) {
            loading = false;
        }
        String adType = bean.getAdType();
        switch (adType) {
            case "selfad":
                processNext();
                break;
        }
    }

    /**
     * Ends the load when every ad has been taken; otherwise handles the ad at currentIndex.
     */
    private void processNext() {
        if (adList.size() == currentIndex) {//最后一个
            finishLoading();
        } else {
            processAd(adList.get(currentIndex));
        }
    }

    /**
     * Clears loading, logs the time elapsed since startTime, and empties adList.
     */
    private void finishLoading() {
        //本次处理完成
        loading = false;
        long endTime = System.currentTimeMillis();
        BBLogUtil.e(logTag,
                "数据处理结束，开始时间：" + startTime + ",结束时间：" + endTime + ",总费时：" + (endTime - startTime));
        //清除self的缓存
        clearIfSelfAd("selfad");
    }


    /**
     * 检查本地文件
     */
    public void checkAndLoad() {
        // Paths must be set before the existence check below and before readLocalJson builds its
        // file path.
        initPaths();
        boolean exists;
        // In debug builds the folder under PathUtil.getSelfPath() is tested directly; otherwise
        // BBFileUtil checks relativePath in the files directory.
        if (App.get().debug) {
            File file = new File(folderPath);
            exists = file.exists();
        } else {
            exists = BBFileUtil.checkFileInFilesDir(relativePath);
        }
        BBLogUtil.e(logTag, "exits =" + exists);
        if (exists) {
            loadFromLocal();
        } else {
            // With no local data, type "19" still triggers NineLogoPao.loadData.
            if (TextUtils.equals("19", adType)) {
                NineLogoPao.loadData();
            }
        }
    }

    private void initPaths() {
        // For a dataType of "ad" and an adSuffix of "_x", relativePath is "/bb_data/ad_x/" and
        // folderPath is that path under PathUtil.getSelfPath().
        relativePath = "/bb_data/" + dataType + GoogleAdManager.getInstance().adSuffix + "/";
        folderPath = PathUtil.getSelfPath() + relativePath;
        BBLogUtil.e(logTag, "relativePath = " + relativePath);
        BBLogUtil.e(logTag, "folderPath = " + folderPath);
    }

    private void loadFromLocal() {
        // A load already in progress makes this call a no-op.
        if (loading) {
            return;
        }
        loading = true;
        String json = readLocalJson();
        BBLogUtil.e(logTag, "json数据: " + json);
        // readLocalJson returns an empty string when the file is missing or unreadable, so that
        // case ends here with loading cleared.
        if (TextUtils.isEmpty(json)) {
            if (adType.equals("19")) {
                NineLogoPao.loadData();
            }
            loading = false;
            return;
        }
        startTime = System.currentTimeMillis();
        AdJsonBean adJsonBean = null;
        try {
            adJsonBean = new Gson().fromJson(json, AdJsonBean.class);
            // For type "19" the raw common list goes to AdCacheManager.cacheAdList before
            // processJson filters it in place.
            if (adType.equals("19")) {
                AdCacheManager.getInstance().cacheAdList(adJsonBean.getCommon(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Counters restart at zero so selectAdsWithLimit fills fresh slots for this load.
        recommendCount = 0;
        mediaCount = 0;
        if (adJsonBean != null) {
            processJson(adJsonBean);
        } else {
            loading = false;
        }
        // Type "19" calls NineLogoPao.loadData whether or not parsing succeeded.
        if (adType.equals("19")) {
            NineLogoPao.loadData();
        }
    }

    //加载本地的广告列表
    protected List<GoogleAdDetailBean> loadAdList(String adType) {
        // Reads JSON stored through SpUtil under the given key and parses it; a parse failure
        // yields null.
        String json = SpUtil.getString(adType, "");
        return parseAdJson(json);
    }

    //json序列到gson
    protected List<GoogleAdDetailBean> parseAdJson(String json) {
        // The TypeToken carries the generic list type to JsonUtil; any exception is printed and
        // null is returned.
        List<GoogleAdDetailBean> array = null;
        try {
            Type type = new TypeToken<List<GoogleAdDetailBean>>() {
            }.getType();
            array = JsonUtil.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    //预下载序列帧到本地
    public void prepareSeqResource(String adKey) {
        downloadSeqResource(adKey);
    }

    private void processJson(AdJsonBean adJsonBean) {
        // Order matters. Invalid ads go first; then updateBlackList may clear the blacklist when
        // every remaining ad is listed, installed or out of its time window; only then are listed
        // ads removed, so a cleared blacklist lets all ads back in. adList is the same list object
        // held by adJsonBean, which is why writeJsonAsync works on a copy.
        BBLogUtil.e(logTag, "开始处理数据");
        adList = adJsonBean.getCommon();
        //移除无效的
        removeInvalidAds(adList);
        //更新黑名单
        updateBlackList();
        //移除黑名单
        removeBlacklisted(adList);
        //准备广告
        prepareAds();
    }

    /**
     * Compares the JSON text exactly with what AdFileStore holds, so any textual difference counts
     * as a change.
     */
    protected boolean isDataChanged(String json) {
        return !TextUtils.equals(readCachedJson(), json);
    }

    private String readCreateTime() {
        // Seconds value written by markBlackListCreated; empty when none is stored.
        return SpUtil.getString(blackListKey + "_create", "");
    }

    protected String readCachedJson() {
        return AdFileStore.readJson(zmtRootPath);
    }

    /**
     * A null list is ignored.
     */
    protected void removeCaches(List<GoogleAdDetailBean> beans) {
        if (beans != null) {
            for (GoogleAdDetailBean bean : beans) {
                removeAdCache(bean);
            }
        }
    }

    protected void deleteCache() {
        AdFileStore.delete(zmtRootPath);
    }

    /**
     * Deletes the ad's image folder when one is set, then removes two SpUtil entries: adType + "_"
     * + the bean's adType + "_" + ident, and adType + "_" + appKey when the appKey is not empty.
     */
    protected void removeAdCache(GoogleAdDetailBean bean) {
        if (!TextUtils.isEmpty(bean.getFolderPath())) {
            BBFileUtil.removeFile(bean.getFolderPath());
        }
        SpUtil.remove(adType + "_" + bean.getAdType() + "_" + bean.getIdent());
        if (!TextUtils.isEmpty(bean.getAppKey())) {
            SpUtil.remove(adType + "_" + bean.getAppKey());
        }
    }

    private void prepareAds() {
        // With nothing left after filtering, the AdFileStore cache is deleted, so getCachedAds
        // offers nothing from an earlier load.
        if (adList == null || adList.size() == 0) {
            loading = false;
            deleteCache();
            return;
        }

        // adList is replaced by a new list, so the clear in finishLoading no longer touches
        // adJsonBean's list.
        adList = selectAdsWithLimit(adList);
        processSelfAds();
    }

    private List<GoogleAdDetailBean> selectAdsWithLimit(List<GoogleAdDetailBean> list) {
        // Each ad takes at most one slot, and each appKey at most one slot; pushed ads skip the
        // installed check. A media slot needs an ad inside its time window and is inserted at
        // index mediaCount, so media ads stay ahead of the recommended one whatever the input
        // order. A recommend slot needs an ad whose start time has not come.
        List<GoogleAdDetailBean> result = new ArrayList<>();
        List<String> appKeyList = new ArrayList<>();

        if (list == null || list.size() == 0) {
            return result;
        }

        for (GoogleAdDetailBean bean : list) {

            if (mediaCount < mediaLimit && isInTime(bean)
                    && (isPush(bean) || !isInstalledOrSelf(bean.getAppKey()))
                    && !appKeyList.contains(bean.getAppKey())
                    ) {
                // For type "4" and input [R, M1, M2] where R has not started, R misses the media
                // test and becomes the recommended ad, giving [R]. M1 then goes to index 0 and M2
                // to index 1, giving [M1, M2, R].
                result.add(mediaCount, bean);
                mediaCount++;
                appKeyList.add(bean.getAppKey());
                continue;
            }

            if (recommendCount < recommendLimit && isRecommend(bean)
                    && (isPush(bean) || !isInstalledOrSelf(bean.getAppKey()))
                    && !appKeyList.contains(bean.getAppKey())
                    ) {
                recommendCount++;
                result.add(bean);
                appKeyList.add(bean.getAppKey());
                continue;
            }

        }

        return result;
    }

    protected boolean isInTime(GoogleAdDetailBean bean) {
        return BusinessAdUtil.inTime(bean.getStartTime(), bean.getEndTime());
    }

    /**
     * Recommended ads are those whose start time BusinessAdUtil reports as not yet reached.
     */
    protected boolean isRecommend(GoogleAdDetailBean bean) {
        return BusinessAdUtil.notStarted(bean.getStartTime());
    }

    /**
     * This app's own package always counts. Otherwise InstallUtil's installed list is consulted
     * only when the list and appKey are both non-empty; an empty list or key gives false.
     */
    private boolean isInstalledOrSelf(String appKey) {
        if (App.get().packName.equals(appKey)) {
            return true;
        }

        if (InstallUtil.get().getInstalledApps().size() > 0 && !TextUtils.isEmpty(appKey)) {
            return InstallUtil.get().getInstalledApps().contains(appKey);
        }
        return false;
    }

    /**
     * Only the exact string "1" marks a pushed ad; null or any other value does not.
     */
    private boolean isPush(GoogleAdDetailBean bean) {
        return TextUtils.equals("1", bean.getIsPush());
    }

    //未被拉黑，且强推或未安装时可展示
    boolean shouldShow(GoogleAdDetailBean bean) {
        // A blacklisted ad never shows, even when pushed, while a pushed ad shows even if
        // installed. The installed test here uses ApkUtil, not the InstallUtil list used during
        // selection.
        if (isInBlackList(bean)) {
            return false;
        }
        if (isPush(bean)) {
            return true;
        }
        return !ApkUtil.isInstalled(bean.getAppKey());
    }

    //本地png图片是否已存在
    boolean isPngImageReady(GoogleAdDetailBean bean) {
        // Needs a non-empty path ending in ".png" whose file BBFileUtil finds; a file with another
        // extension returns false.
        return !TextUtils.isEmpty(bean.getLocalImagePath())
                && bean.getLocalImagePath().endsWith(".png")
                && BBFileUtil.checkFile(bean.getLocalImagePath());
    }

    protected void downloadAdImage(GoogleAdDetailBean bean, DownloadCallback callback) {
        // The image path from getAdImagePath is appended to the resource base URL and saved in the
        // appKey's AdCacheManager folder. An exception raised here is printed and is not passed to
        // the callback.
        String url = UrlUtil.getUrl4ResourceUrl() + getAdImagePath(bean);
        BBLogUtil.e(logTag, "url ->" + url);
        BBLogUtil.e(logTag, "appkey ->" + bean.getAppKey());
        try {
            String folder = AdCacheManager.getInstance().getFolderPath(bean.getAppKey());
            startDownload(bean, url, null, folder, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String getAdImagePath(GoogleAdDetailBean bean) {
        // Prefers the first URL AdCacheManager holds for the appKey; otherwise uses the first
        // entry of the bean's image list, and otherwise its single image field.
        String url = AdCacheManager.getInstance().getImageUrl(bean.getAppKey(), 0);
        if (TextUtils.isEmpty(url)) {
            List<GoogleAdImageBean> imageList = bean.getImageList();
            if (imageList != null && imageList.size() > 0) {
                url = imageList.get(0).getImage();
            } else {
                url = bean.getImage();
            }
            return url;
        } else {
            return url;
        }
    }

    protected void startDownload(final GoogleAdDetailBean bean, String url, String fileName, String folderPath, final DownloadCallback callback) {
        //umeng
        BusinessAdUtil.sendUmeng4DownloadImageCount(adType);

        // Callbacks fire only when both callback and bean are given; downloadSeqResource passes
        // neither, so its downloads only report statistics.
        if (callback != null && bean != null) {
            callback.onStart(bean);
        }
        DownloadManagerPao.startSimpleDownload(url, DownloadManagerPao.getFilePath(url, null, fileName, folderPath), false, new DownloadListener() {
            @Override
            public void onCompleted(BaseDownloadTask task, DownloadInfo info) {
                //umeng
                BusinessAdUtil.sendUmeng4DownloadImageSuccess(adType);
                // The success statistic is sent before the callback, and exceptions from the
                // callback are caught and printed.
                try {
                    if (callback != null && bean != null) {
                        callback.onCompleted(bean, info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(BaseDownloadTask task, DownloadInfo info, int errCode, String errMsg) {
                // The failure statistic carries errCode and errMsg joined by "_", for example
                // "404_Not Found".
                if (callback != null && bean != null) {
                    callback.onFailed(bean, info);
                }
                //umeng
                BusinessAdUtil.sendUmeng4DownloadImageFauilt(adType, errCode + "_" + errMsg);
            }
        });
    }

    protected void downloadSeqResource(String adKey) {
        // initAdState runs before getImageUrl for the key. An empty URL, or a file already present
        // under the URL's file name in the sequence folder, means no download.
        String folderPath = GoogleAdPao.getSeqPath(adKey);
        AdCacheManager.getInstance().initAdState(adKey, 0);
        String url = AdCacheManager.getInstance().getImageUrl(adKey, 0);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //如果序列帧存在，不重复下载
        String fileName = StringUtil.getFileName(url);
        String oldPath = folderPath + File.separator + fileName;
        boolean isZmtExisted = BBFileUtil.checkFile(oldPath);

        if (isZmtExisted) {
            return;
        }

        startDownload(null, UrlUtil.getUrl4ResourceUrl() + url, "", folderPath, null);
    }

    /**
     * Fills each bean's path fields in place before serializing, so the JSON that
     * saveDataIfChanged compares and stores already carries the local image paths processAd
     * checks.
     */
    protected String cacheImagesAndToJson(List<GoogleAdDetailBean> adList) {
        for (GoogleAdDetailBean bean : adList) {
            setBeanPaths(bean);
        }
        return JsonUtil.toJson(adList);
    }

    private void setBeanPaths(GoogleAdDetailBean bean) {
        // Paths follow selfPath + "/bb_zmt/seq/" + appKey + "/" + the file name StringUtil takes
        // from the ad image path; for appKey "com.a.b" the folder is selfPath +
        // "/bb_zmt/seq/com.a.b".
        bean.setRelativePath("/bb_zmt/" + seqFolder + bean.getAppKey());
        bean.setFolderPath(PathUtil.getSelfPath() + bean.getRelativePath());
        bean.setFileName(StringUtil.getFileName(getAdImagePath(bean)));
        bean.setLocalImagePath(bean.getFolderPath() + "/" + bean.getFileName());
    }

    protected void saveJsonToCache(List<GoogleAdDetailBean> adList) {
        // Overwrites the AdFileStore JSON under zmtRootPath with the list as given.
        String json = JsonUtil.toJson(adList);
        AdFileStore.writeJson(zmtRootPath, json);
    }

    /**
     * Hook for a default ad's image path; getDefaultAds prefixes the result with the recommend
     * asset folder when it lacks it.
     */
    protected String getImageUrl(DefaultDataBean bean) {
        return bean.getImage();
    }

    private void putSpString(String key, String value) {
        SpUtil.putString(key, value);
    }

    //保存数据到缓存
    private void writeJsonAsync(AdJsonBean data) {
        // A copy taken on the caller's thread, since processJson goes on to filter the list and
        // fill in its ads while the write below runs.
        final AdJsonBean adJsonbean = JsonUtil.fromJson(JsonUtil.toJson(data), AdJsonBean.class);
        // The file goes to folderPath + jsonFileName + ".json", the same path readLocalJson reads,
        // and is written only when isJsonChanged reports a difference. folderPath must already be
        // set by initPaths.
        BBThreadManager.getInstance().run(new Runnable() {
            @Override
            public void run() {
                try {
                    File localCacheFolder = new File(folderPath);
                    if (!localCacheFolder.exists()) {
                        localCacheFolder.mkdirs();
                    }

                    String path = folderPath + jsonFileName + ".json";
                    if (isJsonChanged(adJsonbean, path)) {
                        FileOutputStream outputStream = new FileOutputStream(path);
                        outputStream.write(JsonUtil.toJson(adJsonbean).getBytes("UTF-8"));
                        outputStream.close();
                        BBLogUtil.e(logTag, "本地写入数据");
                    } else {
                        BBLogUtil.e(logTag, "数据相同，不需要写入本地数据");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //是否在黑名单中
    boolean isInBlackList(GoogleAdDetailBean ad) {
        // Reloads the stored blacklist on each call and matches by ident only; updateTime plays no
        // part here.
        String ident = ad.getIdent();

        List<BlackAppBean> list = loadBlackList();
        if (list != null
                && list.size() > 0) {
            for (BlackAppBean blackAppBean : list) {
                if (TextUtils.equals(ident, blackAppBean.getIdent())) {
                    return true;
                }
            }
        }
        return false;
    }

    //管理黑名单用
    protected void updateBlackList() {

        // With nothing stored there is nothing to maintain.
        List<BlackAppBean> list = loadBlackList();

        List<String> identList = new ArrayList<>();

        if (list == null || list.size() == 0) {
            return;
        } else {
            for (BlackAppBean blackAppBean : list) {
                if (!TextUtils.isEmpty(blackAppBean.getIdent())) {
                    identList.add(blackAppBean.getIdent());
                }
            }

            // Empty idents are dropped and duplicates kept once. This list only drives the check
            // below, while the stored list is saved as loaded.
            List<String> uniqueList = new ArrayList<>();
            for (String ident : identList) {
                if (Collections.frequency(uniqueList, ident) < 1) {
                    uniqueList.add(ident);
                }
            }
            identList = uniqueList;
        }

        // An empty adList leaves isClear true and wipes the blacklist; adList itself must be
        // non-null. When some ad is still available, saveBlackListIfChanged prunes entries for ads
        // that have a new updateTime.
        boolean isClear = true;
        for (GoogleAdDetailBean bean : adList) {
            //仍有未拉黑、未安装且在投放期内的广告时保留黑名单
            if (identList.contains(bean.getIdent())
                    || isInstalledOrSelf(bean.getAppKey())
                    || !isInTime(bean)
                    ) {
                continue;
            } else {
                isClear = false;
                break;
            }
        }

        if (isClear) {
            clearBlackList();
        } else {
            saveBlackListIfChanged(list);
        }
    }

    /**
     * Removes only the list; the "_create" value stays, so markBlackListCreated keeps the first
     * creation time.
     */
    private void clearBlackList() {
        BBLogUtil.e(logTag, "轮转时长");
        removeCache(blackListKey);
    }

    /**
     * Stores the current time in seconds under blackListKey + "_create" only when no value exists
     * yet. Dividing by 1000 drops the milliseconds, so 1234567 ms becomes "1234".
     */
    private void markBlackListCreated() {
        String current = "" + System.currentTimeMillis() / 1000;
        String key = blackListKey + "_create";
        String createTime = readCreateTime();
        if (TextUtils.isEmpty(createTime)) {
            putSpString(key, current);
        }
    }


    /**
     * Writes whenever the list is non-empty. With ads loaded, entries whose ads were updated are
     * dropped first, and an emptied result removes the stored key.
     */
    private void saveBlackListIfChanged(List<BlackAppBean> list) {
        if (list.size() == 0) {
            return;
        }
        List<BlackAppBean> toSave = list;
        if (isNotEmpty(adList)) {
            toSave = removeUpdated(list, adList);
        }
        saveBlackList(toSave);
    }

    private boolean isNotEmpty(List<GoogleAdDetailBean> adList) {
        return adList != null && !adList.isEmpty();
    }

    /**
     * Mutates and returns the same list. A stored entry with ident "a" and updateTime "100" is
     * removed when an ad "a" carries updateTime "200", so the updated ad can show again; matching
     * times keep the entry. Null entries and null ads are skipped.
     */
    private List<BlackAppBean> removeUpdated(List<BlackAppBean> list, List<GoogleAdDetailBean> adList) {
        try {
            for (GoogleAdDetailBean ad : adList) {
                Iterator<BlackAppBean> iterator = list.iterator();
                while (iterator.hasNext()) {
                    BlackAppBean b = iterator.next();
                    if (b != null
                            && ad != null
                            && TextUtils.equals(b.getIdent(), ad.getIdent())
                            && !TextUtils.equals(b.getUpdateTime(), ad.getUpdateTime())) {
                        iterator.remove();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Removes ads with an empty image field and ads for this app's own package; null entries stay
     * in the list.
     */
    private void removeInvalidAds(List<GoogleAdDetailBean> adList) {
        if (adList != null && adList.size() > 0) {
            Iterator<GoogleAdDetailBean> iterator = adList.iterator();
            while (iterator.hasNext()) {
                GoogleAdDetailBean b = iterator.next();
                if (b != null
                        && (TextUtils.isEmpty(b.getImage())
                        || TextUtils.equals(b.getAppKey(), App.get().getPackageName()))
                        ) {
                    iterator.remove();
                }
            }
        }
    }


    /**
     * Returns null for a missing, unparsable or empty stored list, never an empty list.
     */
    private List<String> readDefaultBlackList() {
        try {
            String json = getSpString(defaultBlackListKey);
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<String>>() {
                }.getType();
                List<String> list = gson.fromJson(json, type);
                if (list != null && list.size() > 0) {
                    return list;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same contract as readDefaultBlackList, for BlackAppBean entries.
     */
    private List<BlackAppBean> loadBlackList() {
        try {
            String json = readBlackListJson();
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<BlackAppBean>>() {
                }.getType();
                List<BlackAppBean> list = gson.fromJson(json, type);
                if (list != null && list.size() > 0) {
                    return list;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String readBlackListJson() {
        return SpUtil.getString(blackListKey, "");
    }

    /**
     * A null or empty list removes the key instead of storing "[]", which matches the readers'
     * rule of returning null for empty.
     */
    private void saveBlackList(List<BlackAppBean> list) {
        if (list == null || list.size() == 0) {
            removeCache(blackListKey);
        } else {
            String json = new Gson().toJson(list);
            putSpString(blackListKey, json);
        }
    }

    private void saveDefaultBlackList(List<String> list) {
        if (list == null || list.size() == 0) {
            removeCache(defaultBlackListKey);
        } else {
            String json = new Gson().toJson(list);
            putSpString(defaultBlackListKey, json);
        }
    }

    private String getSpString(String key) {
        return SpUtil.getString(key, "");
    }

    private void removeCache(String key) {
        SpUtil.remove(key);
    }

    private void clearDefaultBlackList() {
        removeCache(defaultBlackListKey);
    }

    //处理黑名单中的数据
    private void removeBlacklisted(List<GoogleAdDetailBean> adList) {
        // Each stored entry removes, in place, every ad with the same ident, with one pass over
        // the ads per entry.
        List<BlackAppBean> list = loadBlackList();
        if (list != null && list.size() > 0) {
            for (BlackAppBean blackAppBean : list) {
                removeBlacklisted(blackAppBean, adList);
            }
        }
    }

    private void removeBlacklisted(BlackAppBean blackApp, List<GoogleAdDetailBean> adList) {
        if (adList != null && adList.size() > 0) {
            Iterator<GoogleAdDetailBean> iterator = adList.iterator();
            while (iterator.hasNext()) {
                GoogleAdDetailBean adBean = iterator.next();
                if (TextUtils.equals(adBean.getIdent(), blackApp.getIdent())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * A missing file counts as changed. Otherwise the MD5 of the file text from readLocalJson is
     * compared with the MD5 of the Gson form of the new data. Any exception returns false, so
     * nothing is written.
     */
    private boolean isJsonChanged(AdJsonBean adJsonbean, String pathString) {
        try {
            File file = new File(pathString);
            if (!file.exists()) {
                return true;
            }
            String lastmd5 = MD5.MD5Encode(readLocalJson());
            LogUtil.w(logTag, lastmd5);
            String md5 = MD5.MD5Encode(new Gson().toJson(adJsonbean));
            LogUtil.w(logTag, md5);
            return !TextUtils.equals(lastmd5, md5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //数据变化时保存到本地
    public void saveDataIfChanged(List<GoogleAdDetailBean> adList) {
        // An empty list saves nothing and keeps the old cache. Otherwise paths are filled in and
        // the cache is rewritten only when its JSON text differs.
        if (adList.size() != 0) {
            String json = cacheImagesAndToJson(adList);
            if (!isDataChanged(json)) {
                return;
            }
            BBLogUtil.e(logTag, "本地保存数据：" + json);
            saveJsonToCache(adList);
        }
    }

    public void loadData(GoogleDataBean googleDataBean) {
        // initPaths is needed here because writeJsonAsync and later reads use folderPath.
        initPaths();
        processGoogleData(googleDataBean);
    }

    private void processGoogleData(GoogleDataBean googleDataBean) {
        // A null bean returns before any NineLogoPao call.
        if (googleDataBean == null) {
            return;
        }

        AdJsonBean adJsonBean = new AdJsonBean();
        List<GoogleAdDetailBean> adList = new ArrayList<>();
        // Media ads come before recommended ones in the combined list; selectAdsWithLimit does its
        // own ordering later.
        if (googleDataBean.getMedia() != null
                && googleDataBean.getMedia().size() > 0) {
            adList.addAll(googleDataBean.getMedia());
        }

        if (googleDataBean.getRecommend() != null
                && googleDataBean.getRecommend().size() > 0) {
            adList.addAll(googleDataBean.getRecommend());
        }

        if (adList.size() > 0) {
            // The file write is queued before the loading check, so the data reaches disk even
            // when another load is still running and this one skips processing.
            adJsonBean.setCommon(adList);
            //保存json且后续处理
            //异步写入数据
            writeJsonAsync(adJsonBean);

            //加载
            if (loading) {
                return;
            }
            loading = true;
            recommendCount = 0;
            mediaCount = 0;
            processJson(adJsonBean);
        } else {
            // With no ads, loading is cleared and the stored file and cache stay as they were.
            loading = false;
        }
        if (TextUtils.equals("19", adType)) {
            NineLogoPao.loadData();
        }
    }

    //判断文件是否已更新
    private boolean isFileUpdated() {
        // The value under jsonFileName holds two fields split by "|": field 0 is checked by
        // isFolderOutdated and field 1 here. For "123|456" the stored update time is "456". A
        // missing value, or a time different from jsonInfo's, deletes folderPath and returns true.
        String updateTime = "";
        String oldValue = SpUtil.getString(jsonFileName, "");
        if (TextUtils.isEmpty(oldValue)) {
            BBFileUtil.removeFile(folderPath);
            return true;
        }
        String[] array = oldValue.split("\\|");
        String oldTime = "";
        if (array.length > 1) {
            oldTime = array[1];
        }
        updateTime = jsonInfo.getUpdatetime();
        BBLogUtil.e(logTag, "文件更新时间 = " + updateTime);
        BBLogUtil.e(logTag, "本地文件更新时间 = " + oldTime);
        if (!TextUtils.equals(updateTime, oldTime)) {
            BBFileUtil.removeFile(folderPath);
            return true;
        }
        return false;
    }

    private boolean isFolderOutdated() {
        // Compares field 0 with the folder's last-modified time in seconds. With fewer than two
        // fields oldTime stays empty, so the folder counts as outdated and is deleted.
        String oldValue = SpUtil.getString(jsonFileName, "");
        if (TextUtils.isEmpty(oldValue)) {
            BBFileUtil.removeFile(folderPath);
            return true;
        }
        String[] array = oldValue.split("\\|");
        String oldTime = "";
        if (array.length > 1) {
            oldTime = array[0];
        }

        File folder = new File(folderPath);
        String updateTime = "" + folder.lastModified() / 1000;
        BBLogUtil.e(logTag, "当前文件夹时间 = " + updateTime);
        BBLogUtil.e(logTag, "本地文件夹时间 = " + oldTime);
        if (!TextUtils.equals(updateTime, oldTime)) {
            BBFileUtil.removeFile(folderPath);
            return true;
        }
        return false;
    }

    protected String readLocalJson() {
        // Lines are joined without separators. A missing or unreadable file gives an empty string,
        // not null.
        String path = folderPath + jsonFileName + ".json";
        String fileData = "";
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileInputStream = new FileInputStream(path);
            inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                fileData = fileData + line;
            }
            BBLogUtil.e(logTag, "fileData = " + fileData);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.close(bufferedReader);
            IOUtil.close(inputStreamReader);
            IOUtil.close(fileInputStream);
        }
        return fileData;
    }


    public String getCountOrDefault(String key) {
        // A missing or empty stored count reads as "0".
        String countStr = getSpString(key);
        if (TextUtils.isEmpty(countStr)) {
            countStr = "0";
        }
        return countStr;
    }

    protected void setImagePath(DefaultDataBean bean,String realPath) {
        bean.setImage(realPath);
    }


    private boolean isInDefaultBlackList(DefaultDataBean ad) {
        // Re-reads the stored default blacklist on every call.
        String ident = ad.getIdent();

        List<String> list = readDefaultBlackList();
        if (list != null && list.size() > 0) {
            for (String listedIdent : list) {
                if (TextUtils.equals(ident, listedIdent)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void addToDefaultBlackList(String ident) {
        // key is the show-count key recordShow uses for default ads, so it is removed once the
        // ident is listed. When nothing is stored, a new list holding the ident is created, and an
        // ident already listed is not added twice. When the stored text parses to nothing, list is
        // null and saving removes the key instead.
        String key = "default_" + adType + "_" + ident;

        BBLogUtil.e(logTag, "addDefBList ident =" + ident);

        List<String> list;
        String jsonStr = getSpString(defaultBlackListKey);
        if (TextUtils.isEmpty(jsonStr)) {
            list = new ArrayList<>();
            list.add(ident);
            BBLogUtil.e(logTag, "DefBList create");
        } else {
            list = readDefaultBlackList();
            if (list != null && list.size() > 0 && !list.contains(ident)) {
                list.add(ident);
            }
        }

        removeCache(key);
        saveDefaultBlackList(list);
    }

    private void addToBlackList(String ident, String updateTime) {
        // Mirrors addToDefaultBlackList for "selfad_" counters and stores the ident together with
        // updateTime. Duplicates are judged by BlackAppBean's equals, and markBlackListCreated
        // runs only when the list is first created.
        String key = "selfad_" + adType + "_" + ident;

        BBLogUtil.e(logTag, "addBlackList appkey =" + ident);

        List<BlackAppBean> list;

        String jsonStr = readBlackListJson();

        if (TextUtils.isEmpty(jsonStr)) {
            list = new ArrayList<>();
            BlackAppBean blackApp = new BlackAppBean(ident, updateTime);
            list.add(blackApp);
            markBlackListCreated();
            BBLogUtil.e(logTag, "blackList create");
        } else {
            list = loadBlackList();
            if (list != null && list.size() > 0) {
                BlackAppBean blackApp = new BlackAppBean(ident, updateTime);
                if (!list.contains(blackApp)) {
                    list.add(blackApp);
                }
            }
        }

        removeCache(key);
        saveBlackList(list);
    }

    //用于记录showTime和addBlackList
    public void recordShow(String key, String updateTime, String showNum) {
        //获取已展示次数
        String shownCount = getCountOrDefault(key);
        // The third underscore-separated field of the key is taken as the ident, so a key of
        // "selfad_4_abc" gives "abc". A key with fewer than three fields throws
        // ArrayIndexOutOfBoundsException. When the key was built as "selfad_" (or "default_") +
        // adType + "_" + ident, the blacklist methods below remove this same counter key.
        String ident = key.split("_")[2];
        //增加次数
        int showNumInt = IntegerUtil.str2Int(showNum);
        // With showNum "3" and a stored count of "2", the new count is 3, which reaches the limit
        // and blacklists the ident. With nothing stored, the count becomes 1 and is saved under
        // key.
        int newShownCount = IntegerUtil.str2Int(shownCount) + 1;
        BBLogUtil.e(logTag, "key = " + key);
        BBLogUtil.e(logTag, "updateTime = " + updateTime);
        BBLogUtil.e(logTag, "showNumStr = " + showNum);
        BBLogUtil.e(logTag, "curNum = " + newShownCount);

        // Reaching the limit does not store the count; the blacklist methods delete the key
        // instead, so counting restarts from 0 if the ad returns.
        if (newShownCount >= showNumInt) {
            if ("-1".equals(updateTime)) {//用于没传updateTime的默认广告处理

                addToDefaultBlackList(ident);
            } else {
                addToBlackList(ident, updateTime);
            }
        } else {
            putSpString(key, newShownCount + "");
        }
    }

    //获取广告数据
    public String getAdsJson() {

        // A fresh list on each call, so markKeyShown prevents repeats only within this call.
        shownAppKeys = new ArrayList<>();

        List<ADMediaBean> resultList = new ArrayList<>();

        //缓存的数据
        List<ADMediaBean> cachedAds = getCachedAds();
        if (cachedAds != null) {
            resultList.addAll(cachedAds);
        }

        //保证广告数
        if (resultList.size() < requiredCount) {
            //额外的数据
            List<ADMediaBean> extraAds = getExtraAds();

            // With cached ads present, an extra whose appKey matches a cached ad is skipped.
            // Either way the loop stops once the result reaches requiredCount, so with
            // requiredCount 1 and no cached ads only the first extra is taken.
            if (cachedAds != null) {
                if (extraAds != null) {
                    for (ADMediaBean extra : extraAds) {
                        boolean isExist = false;
                        for (ADMediaBean cached : cachedAds) {
                            if (TextUtils.equals(extra.getAppKey(), cached.getAppKey())) {
                                isExist = true;
                                break;
                            }
                        }

                        if (!isExist) {
                            resultList.add(extra);
                        }

                        if (resultList.size() >= requiredCount) {
                            break;
                        }
                    }
                }
            } else {
                if (extraAds != null) {
                    for (ADMediaBean extra : extraAds) {

                        resultList.add(extra);

                        if (resultList.size() >= requiredCount) {
                            break;
                        }
                    }
                }
            }
        }

        // In international builds, entries whose image path is not an asset path under "res/img/"
        // are pointed at the AdCacheManager folder for their appKey plus the file name of its
        // first image URL. Entries without such a URL keep their path.
        for (int i = 0; i < resultList.size(); i++) {
            //替换
            if(ApkUtil.isInternationalApp()){
                ADMediaBean adMediaBean = resultList.get(i);
                if(!adMediaBean.getLocalImagePath().startsWith("res/img/")){
                    String appkey = adMediaBean.getAppKey();
                    String imgHttp = AdCacheManager.getInstance().getImageUrl(appkey, 0);
                    if(!TextUtils.isEmpty(imgHttp)){
                        String newImgPath = AdCacheManager.getInstance().getFolderPath(appkey) + File.separator + StringUtil.getFileName(imgHttp);
                        adMediaBean.setLocalImagePath(newImgPath);
                    }
                    resultList.set(i,adMediaBean);
                }
            }

        }

        String jsonRes = JsonUtil.toJson(resultList);
        BBLogUtil.e(logTag, "获取的数据是" + jsonRes);
        return jsonRes;
    }


    //获取缓存的数据
    public List<ADMediaBean> getCachedAds() {
        // Returns null when the cache is missing or unparsable; otherwise the subclass converts
        // the parsed ads.
        String json = readCachedJson();

        List<GoogleAdDetailBean> list = parseAdJson(json);

        if (list != null) {
            return toMediaBeans(list);
        }
        return null;
    }

    /**
     * Hook for ads added when the cache falls short of requiredCount; none are supplied here.
     */
    protected List<ADMediaBean> getExtraAds() {
        return null;
    }

    /**
     * Returns true for a key already seen in this getAdsJson call; otherwise it records the key
     * and returns false. shownAppKeys must already have been created by getAdsJson.
     */
    boolean markKeyShown(String appKey) {
        if (shownAppKeys.contains(appKey)) {
            return true;
        } else {
            shownAppKeys.add(appKey);
            return false;
        }
    }

    /**
     * Called by processAd when the ad's local image file is missing. The walk does not continue
     * from processAd in that case; among the methods here, handleAdShown is the one that can
     * resume it.
     */
    protected abstract void onAdNotCached(GoogleAdDetailBean bean);

    /**
     * Converts cached ads for getCachedAds.
     */
    protected abstract List<ADMediaBean> toMediaBeans(List<GoogleAdDetailBean> list);

    /**
     * Copies the display fields and marks the media type as "2".
     */
    protected ADMediaBean toMediaBean(GoogleAdDetailBean bean) {
        ADMediaBean adBean = new ADMediaBean();
        adBean.setAdType(bean.getAdType());
        adBean.setAppKey(bean.getAppKey());
        adBean.setAdID(bean.getId());
        adBean.setMediaType("2");
        adBean.setUpdateTime(bean.getUpdateTime());
        adBean.setIdent(bean.getIdent());
        adBean.setShowNum(bean.getShowNum());
        adBean.setLocalImagePath(bean.getLocalImagePath());
        return adBean;
    }

    /**
     * Default ads use their appKey as the ad id, the type "default", and as image path the asset
     * path that setImagePath stored.
     */
    protected ADMediaBean toDefaultMediaBean(DefaultDataBean bean) {
        ADMediaBean adBean = new ADMediaBean();
        adBean.setAdID(bean.getAppKey());
        adBean.setAdType("default");
        adBean.setAppKey(bean.getAppKey());
        adBean.setAppName(bean.getAppName());
        adBean.setAppLink(bean.getOpenUrl());
        adBean.setUpdateTime(bean.getUpdateTime());
        adBean.setIdent(bean.getIdent());
        adBean.setShowNum(bean.getShowNum());
        adBean.setLocalImagePath(getImagePath(bean));
        return adBean;
    }

    String getImagePath(DefaultDataBean ad) {
        return ad.getImage();
    }

    /**
     * Events from startDownload: onStart before the download begins, then onCompleted or onFailed
     * from the download listener; none fire when the bean is null.
     */
    protected abstract class DownloadCallback {
        public abstract void onCompleted(GoogleAdDetailBean bean, DownloadInfo info);

        public abstract void onFailed(GoogleAdDetailBean bean, DownloadInfo info);


        public abstract void onStart(GoogleAdDetailBean bean);
    }

}
