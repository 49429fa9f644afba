/*
 * Coordinates app-wide ad setup as a lazily created singleton: init seeds default banner entries,
 * then fetches the remote ad switch and either the domestic ad config or, for international
 * builds, the BIAP data. Callbacks from those requests fill the startup, banner and banner-config
 * lists and set four flags. The switch result gates per-type ad list requests, tryDispatchConfig
 * hands the banner config on once both the switch and the config request have ended, and
 * preloadOpenScreen loads the splash only once the switch and the startup list are both settled.
 * initAdData pushes BIAP lists, or bundled local configs where network lists are missing, into the
 * interstitial, native, banner and rewarded-video modules. The show methods run a chain of paid,
 * network, switch and install-age checks before posting banner display to the UI thread.
 */
package com.ralbetec.jalnoren.ad.core;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.jalnoren.ad.BBADSplashActionListener;
import com.jalnoren.ad.IADPollingRequestListener;
import com.jalnoren.ad.ThirdADStatistics;
import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.AdConfigBean;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.helper.BBPayHelper;
import com.jalnoren.managers.AppAdManager;
import com.jalnoren.plugins.pao.AdBasePao;
import com.jalnoren.plugins.pao.AgeSettingPao;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.BannerManagerPao;
import com.jalnoren.plugins.pao.CustomShutdownPao;
import com.jalnoren.plugins.pao.InterstitialPao;
import com.jalnoren.plugins.pao.RewardedVideoPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.CollectionUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.ThirdAdUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;
import com.ralbetec.jalnoren.bbnetwork.BBResponseObserver;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Response;

public class AdManager {

    /**
     * The JVM initialises this nested holder only when getInstance first touches it, so INSTANCE
     * is built once, on first use, without explicit locking.
     */
    private static final class SingletonHolder {
        private static final AdManager INSTANCE = new AdManager();
    }

    public static AdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Requested by requestAdListsByChannel for international builds other than the super-app
     * variant, which asks only for "19".
     */
    public static final String[] internationalTypes = {"4", "19"};
    /**
     * Requested in this order for domestic builds that match none of the homeland, super-app or
     * Dueros branches.
     */
    public static final String[] defaultTypes =
            {"1", "2", "3", "4", "16", "17", "22", "10", "24", "28", "32"};
    /**
     * Domestic super-app set; compared with defaultTypes it leaves out "4" and "22".
     */
    public static final String[] superAppTypes =
            {"1", "2", "3", "16", "10", "17", "24", "28", "32"};

    /**
     * Homeland set; "32" passes isTypeEnabled without a switch check, while "3" still depends on
     * its switch.
     */
    public static final String[] homelandTypes = {"3", "32"};

    /**
     * Splash candidates after getValidADList filtering; replaced on each parse, emptied by
     * onEmpty, and read by preloadOpenScreen.
     */
    private List<AdConfigItemBean> startUpAdList = new ArrayList<>();
    /**
     * Banner items that showBanner displays: init seeds one default item, onBannerParsed replaces
     * the list, and onBannerBParsed inserts a combined B1/B2 item at index 0.
     */
    private List<AdConfigItemBean> bannerAdList = new ArrayList<>();
    /**
     * Banner config handed to AdDispatcher; init seeds a default item, so a dispatch after a
     * failed or offline request passes that default.
     */
    private List<AdConfigItemBean> bannerConfigList = new ArrayList<>();

    /**
     * Banner list held back by initBannerAd while the banner switch is closed; the requestAdSwitch
     * callbacks replay it when it is non-null.
     */
    private List<AdConfigItemBean> pendingBannerList;

    private AdConfigRequest configRequest;

    /**
     * Set once the switch state is known, from the network or the local fallback; requestAdList,
     * tryDispatchConfig and preloadOpenScreen all wait on it.
     */
    private boolean configLoaded = false;
    /**
     * Set when the startup list is resolved in any way (parsed, empty, failed or no network);
     * preloadOpenScreen refuses to load before then.
     */
    private boolean startUpDone = false;
    /**
     * Set when the banner config stage ends in any outcome; the second half of the dispatch
     * condition.
     */
    private boolean requestDone = false;
    private boolean dispatched = false;

    /**
     * 开关请求和配置请求都返回后，只分发一次config
     */
    private void tryDispatchConfig() {
        if (dispatched) {return;}
        // Both the requestAdSwitch callbacks and the config callbacks call this, so whichever
        // finishes second performs the dispatch; the first caller finds one flag still false and
        // does nothing.
        if (requestDone && configLoaded) {
            dispatched = true;
            AdDispatcher.INSTANCE.dispatch(bannerConfigList);
        }
    }

    /**
     * International builds return at once, before any of the flag writes below, so startUpDone and
     * requestDone stay false on that path.
     */
    private void requestAdConfig() {
        BBLogUtil.d("requestAdConfig 开始请求");
        if (ApkUtil.isInternationalApp()) {
            BBLogUtil.d("requestAdConfig 因为是国际化产品，结束请求");
            return;
        }
        ThirdADStatistics.Companion.sendConfigRequestTimes();
        // Without a network the startup and config stages are closed as failed with null lists.
        // init calls requestAdSwitch first, and that offline branch has already set configLoaded,
        // so tryDispatchConfig here dispatches the default config seeded by init.
        if (!NetUtil.isNetActive()) {
            startUpDone = true;
            requestDone = true;
            BBLogUtil.ad("requestAdConfig fail:no net");
            AiolosAnalysisManager.getInstance().calculateEvent("b5068b780f3e41eb8f2b506fded040d5",
                    "NoNet");
            AdReporter.INSTANCE.reportStartUpResult(null, false);
            AdReporter.INSTANCE.reportBannerResult(null, false, "BannerA");
            AdReporter.INSTANCE.reportConfigResult(null, false);
            tryDispatchConfig();
            return;
        }
        // The request is created lazily and shared with preRequestConfig, so whatever preRequest
        // set up is carried into getParams.
        if (configRequest == null) {
            configRequest = new AdConfigRequest();
        }
        AdConfigService.getInstance().requestConfig(configRequest.getParams(), new AdConfigCallback() {

            @Override
            public void onBannerParsed(List<AdConfigItemBean> bannerConfigList) {
                BBLogUtil.ad("parseBannerSuccess");
                // The filtered list replaces bannerAdList outright, dropping init's default item;
                // a combined item from onBannerBParsed survives only if that callback runs after
                // this one.
                bannerAdList = ThirdAdUtil.INSTANCE.getValidADList("BannerA", "17",
                        bannerConfigList, 0);
                AdReporter.INSTANCE.reportBannerResult(bannerAdList, true, "BannerA");
            }

            @Override
            public void onBannerBParsed(List<AdConfigItemBean> bannerB1ConfigList,
                    List<AdConfigItemBean> bannerB2ConfigList) {
                BBLogUtil.ad("parseBannerBSuccess");
                // Without a B2 list no combined item is built, so the B1 list is dropped as well.
                if (CollectionUtil.isEmpty(bannerB2ConfigList)) {
                    BBLogUtil.ad("裂变广告，BannerB2列表为空");
                    return;
                }
                // B1 and B2 are bundled into one item marked with banner type 1 and put at index
                // 0, ahead of the BannerA entries that showBanner will pass on.
                AdConfigItemBean configItemBean = new AdConfigItemBean();
                configItemBean.setBannerType(1);
                configItemBean.setBannerB1ConfigList(
                        ThirdAdUtil.INSTANCE.getValidADList("BannerB1", "30",
                                bannerB1ConfigList, 1));
                configItemBean.setBannerB2ConfigList(
                        ThirdAdUtil.INSTANCE.getValidADList("BannerB2", "31",
                                bannerB2ConfigList, 1));
                if (CollectionUtil.isEmpty(bannerAdList)) {
                    bannerAdList = new ArrayList<>();
                }
                bannerAdList.add(0, configItemBean);
                // The raw B2 list is reported here, not the filtered one stored in the item.
                AdReporter.INSTANCE.reportBannerResult(bannerB2ConfigList, true, "BannerB2");
            }

            @Override
            public void onBannerB3Parsed(List<AdConfigItemBean> bannerB3List) {
                BBLogUtil.ad("parseBannerB3Success");
                List<AdConfigItemBean> bannerB3ConfigList = ThirdAdUtil.INSTANCE.getValidADList(
                        "BannerB3", "32", bannerB3List, 1);
                // B3 goes onto whatever item is at index 0; that is the combined B1/B2 item only
                // if onBannerBParsed ran earlier and did not return early.
                if (!CollectionUtil.isEmpty(bannerAdList)) {
                    bannerAdList.get(0).setBannerB3ConfigList(bannerB3ConfigList);
                }
            }

            @Override
            public void onCacheConfigParsed(List<AdConfigItemBean> cacheConfigList) {
                AdCacheManager.getInstance().setConfigList(cacheConfigList);
            }

            @Override
            public void onAppWallParsed(List<AdConfigItemBean> appWallList) {
                AdNativeManager.getInstance().setConfigList(appWallList);
            }

            @Override
            public void onStartUpParsed(List<AdConfigItemBean> startUpList) {
                BBLogUtil.ad("parseStartUpSuccess");
                startUpAdList = ThirdAdUtil.INSTANCE.getValidADList("开屏", "1", startUpList);
                // Written under the instance lock because preloadOpenScreen reads this flag
                // together with configLoaded inside the same lock.
                synchronized (AdManager.this) {
                    startUpDone = true;
                }
                AdReporter.INSTANCE.reportStartUpResult(startUpAdList, true);
                // This preload goes through only if the switch is already settled; otherwise
                // preloadSplash in a requestAdSwitch callback makes the load later.
                if (!CollectionUtil.isEmpty(startUpAdList)) {
                    preloadSplash();
                }
            }

            @Override
            public void onVideoConfigParsed(List<AdConfigItemBean> videoConfigList) {
                AdVideoManager.getInstance().setConfigList(videoConfigList);
            }

            @Override
            public void onBannerConfigParsed(List<AdConfigItemBean> configList) {
                AdReporter.INSTANCE.reportConfigResult(configList, true);
                // requestDone is set only here and in the empty, fail and no-network paths, so
                // dispatch waits for this section or one of those outcomes.
                bannerConfigList = configList;
                requestDone = true;
                tryDispatchConfig();
            }

            @Override
            public void onEmpty() {
                BBLogUtil.ad("requestAdConfig data is empty");
                synchronized (AdManager.this) {
                    startUpDone = true;
                    requestDone = true;
                }
                // An empty response counts as success: the lists become empty rather than null,
                // which also replaces init's default banner items, so showBanner later passes an
                // empty list.
                startUpAdList = new ArrayList<>();
                bannerAdList = new ArrayList<>();
                bannerConfigList = new ArrayList<>();
                AdReporter.INSTANCE.reportStartUpResult(startUpAdList, true);
                AdReporter.INSTANCE.reportBannerResult(bannerAdList, true, "BannerA");
                AdReporter.INSTANCE.reportConfigResult(bannerConfigList, true);
                tryDispatchConfig();
            }

            @Override
            public void onFail(String error) {
                BBLogUtil.ad("requestAdConfig requestFail = " + error);
                startUpDone = true;
                requestDone = true;
                AiolosAnalysisManager.getInstance().calculateEvent(
                        "b5068b780f3e41eb8f2b506fded040d5", "RequestFail");
                // Failure reports pass the current lists, which may still hold init's defaults or
                // items filled by earlier callbacks of this request.
                AdReporter.INSTANCE.reportStartUpResult(startUpAdList, false);
                AdReporter.INSTANCE.reportBannerResult(bannerAdList, false, "BannerA");
                AdReporter.INSTANCE.reportConfigResult(bannerConfigList, false);
                tryDispatchConfig();
            }
        });
    }

    /**
     * 根据渠道请求广告列表
     */
    private void requestAdListsByChannel() {
        // International builds skip the language check below; the super-app variant requests only
        // "19", the others request each of internationalTypes.
        if (ApkUtil.isInternationalApp()) {
            if (ApkUtil.isSuperApp4U3D()) {
                requestAdList("19");
            } else {
                for (String internationalType : internationalTypes) {
                    requestAdList(internationalType);
                }
            }
            return;
        }
        // Domestic builds request no ad lists unless the UI language is "zh".
        if (!TextUtils.equals("zh", UIUtil.getLanguage())) {
            return;
        }
        if (ApkUtil.isHomeland()) {
            for (String homeType : homelandTypes) {
                requestAdList(homeType);
            }
        } else if (ApkUtil.isSuperApp4U3D()) {
            for (String superAppType : superAppTypes) {
                requestAdList(superAppType);
            }
        } else if (ApkUtil.isDuerosApp()) {
            requestAdList("4");
        } else {
            // prepareDomesticRequest runs once, before the default loop, and only in this branch;
            // every type still goes through requestAdList's switch filter.
            AdRequestManager.getInstance().prepareDomesticRequest();
            for (String type : defaultTypes) {
                requestAdList(type);
            }
        }
    }

    /**
     * AppAdManager starts for every domestic build, but the domestic-channel international variant
     * stops there, so it never requests the switch or config and configLoaded stays false for it.
     */
    private void initDomesticAds() {
        AppAdManager.get().startUp();
        if (ApkUtil.isDomesticChannelInternationalApp()) {
            return;
        }
        requestAdSwitch();
        requestAdConfig();
    }

    /**
     * The switch request starts before the BIAP fetch; BIAP results reach the modules through
     * initAdData, not through the flags used by the domestic config.
     */
    private void initInternationalAds() {
        requestAdSwitch();
        AppAdManager.get().startUp();
        requestBiapData();
    }

    /**
     * With no network the local switch is used and only configLoaded is set; the per-type
     * requests, splash preload, dispatch and pending-banner replay done by the callbacks below are
     * skipped.
     */
    private void requestAdSwitch() {
        if (!NetUtil.isNetActive()) {
            configLoaded = true;
            AdSwitchService.getInstance().useLocalSwitch();
            return;
        }
        AdSwitchService.getInstance().requestSwitch(new AdSwitchCallback() {

            @Override
            public void onSuccess() {
                synchronized (AdManager.this) {
                    configLoaded = true;
                }
                // Success and failure run the same steps, because either way the switch state is
                // now settled and the waiting work can go ahead.
                requestAdListsByChannel();
                preloadSplash();
                tryDispatchConfig();
                CustomShutdownPao.INSTANCE.requestData();
                // initBannerAd checks the switch again with a fresh local loader, so if the switch
                // is still closed the list is simply stored back into pendingBannerList.
                if (pendingBannerList != null) {
                    initBannerAd(pendingBannerList, null);
                }
            }

            @Override
            public void onFail(String error) {
                synchronized (AdManager.this) {
                    configLoaded = true;
                }
                requestAdListsByChannel();
                preloadSplash();
                tryDispatchConfig();
                CustomShutdownPao.INSTANCE.requestData();
                if (pendingBannerList != null) {
                    initBannerAd(pendingBannerList, null);
                }
            }
        });
    }

    public void preloadSplash() {
        preloadOpenScreen(null);
    }

    /**
     * Returns false without asking the plugin when the user has paid, in the domestic-channel
     * international variant, or with the splash switch closed; otherwise reports whether AdBasePao
     * has a splash loaded.
     */
    public boolean isSplashReady() {
        if (BBPayHelper.INSTANCE.isPaid()) {
            return false;
        }
        if (ApkUtil.isDomesticChannelInternationalApp()) {
            return false;
        }
        if (!AdSwitchChecker.isSplashSwitchOpen()) {
            return false;
        }
        return AdBasePao.Companion.isSplashLoaded();
    }

    /**
     * 请求BIAP广告配置
     */
    public void requestBiapData() {
        // When none of the interstitial, rewarded-video and banner plugins is present, nothing is
        // fetched and initAdData never runs.
        if (//插屏
                PluginUtil.INSTANCE.getPlugin("Interstitial") == null &&
                //激励视频
                PluginUtil.INSTANCE.getPlugin("RewardedVideo") == null &&
                //banner
                PluginUtil.INSTANCE.getPlugin("BannerManager") == null) {
            return;
        }

        if (!NetUtil.isNetActive()) {
            // interNum doubles as a status code: -99 for no network here, -1 for a status other
            // than "1", -2 for a failed request, and -3 when the interstitial list cannot be read.
            initAdData(-99, false, null, null, null, null);
            return;
        }
        long ageTime = AgeSettingPao.getAgeTime();
        BBLogUtil.ad("ageTime:" + ageTime);
        // Work is subscribed on the io scheduler and this chain applies no observeOn, so the
        // callbacks, and initAdData with them, are not moved to the main thread here.
        AdApiService.getInstance()
                .getBiapData(UrlUtil.getBIAPData(), App.get().packName, Locale.getDefault().getCountry(),
                        App.get().versionCode + "", "2", ageTime)
                .subscribeOn(Schedulers.io())
                .subscribe(new BBResponseObserver<AdConfigBean>() {

                    @Override
                    public void onSuccess(AdConfigBean bbHttpResult) {
                        super.onSuccess(bbHttpResult);
                        BBLogUtil.ad("getBIAPData onSuccess");
                        BBLogUtil.ad("getBIAPData:" + new Gson().toJson(bbHttpResult));
                        if ("1".equals(bbHttpResult.getStatus())) {
                            //插屏
                            List<AdConfigItemBean> interList = null;
                            // interNum becomes the list size only when the "21" entry is read;
                            // with that key absent, Map.get returns null, size() throws, and the
                            // catch leaves interNum at -3 and isAdInInter false.
                            int interNum = -3;
                            boolean isAdInInter = false;
                            try {
                                interList = bbHttpResult.getData().get(0)
                                        .get("21");
                                interNum = interList.size();
                                isAdInInter = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                interList = null;
                            }

                            //激励视频
                            List<AdConfigItemBean> rvList = null;
                            // Each section has its own try, so a failure reading one section
                            // leaves only that list null and initAdData falls back to local config
                            // for it alone.
                            try {
                                rvList = bbHttpResult.getData().get(0)
                                        .get("23");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            //Banner
                            List<AdConfigItemBean> bannerList = null;
                            try {
                                bannerList = bbHttpResult.getData().get(0)
                                        .get("17");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            //原生
                            List<AdConfigItemBean> nativeList = null;
                            try {
                                nativeList = bbHttpResult.getData().get(0)
                                        .get("2");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            initAdData(interNum, isAdInInter, interList, rvList, bannerList,
                                    nativeList);
                        } else {
                            initAdData(-1, false, null, null, null, null);
                        }
                    }

                    @Override
                    public void onFail(Response<AdConfigBean> response, Throwable t) {
                        super.onFail(response, t);
                        BBLogUtil.ad("getBIAPData onFail:" + t.getMessage());
                        initAdData(-2, false, null, null, null, null);
                    }
                });
    }

    /**
     * Creates the shared request object if needed, so preRequest can run whether or not
     * requestAdConfig has been called yet.
     */
    public void preRequestConfig() {
        if (configRequest == null) {
            configRequest = new AdConfigRequest();
        }
        configRequest.preRequest();
    }

    private AdManager() {
    }

    /**
     * Defaults are seeded only into empty lists, so a repeated init keeps earlier results, while
     * the requests below run again; the dispatched flag still stops a second dispatch.
     */
    public void init() {
        BBLogUtil.ad("adManager init");
        if (CollectionUtil.isEmpty(bannerAdList)) {
            bannerAdList = new ArrayList<>();
            bannerAdList.add(AdConfigService.createDefaultBannerItem());
        }
        if (CollectionUtil.isEmpty(bannerConfigList)) {
            bannerConfigList = new ArrayList<>();
            bannerConfigList.add(AdConfigService.createDefaultBannerConfigItem());
        }
        if (ApkUtil.isInternationalApp()) {
            initInternationalAds();
        } else {
            initDomesticAds();
        }
    }

    public void closeAdType(String type) {
        AdShowManager.getInstance().closeAdType(type);
    }

    public void openAdType(String type) {
        AdShowManager.getInstance().openAdType(type);
    }

    /**
     * Replaces the list that showBanner displays and that the B and B3 config callbacks later
     * modify in place.
     */
    public void setBannerAdList(List<AdConfigItemBean> bannerAdList) {
        this.bannerAdList = bannerAdList;
    }

    /**
     * Returns the live field, not a copy, so callers see later in-place edits and their own edits
     * affect what showBanner displays.
     */
    public List<AdConfigItemBean> getBannerAdList() {
        return bannerAdList;
    }

    /**
     * When the list is empty a new ArrayList is stored before returning, so showBanner's size()
     * call and the posted show get a non-null list; otherwise items are changed in place, so every
     * holder of this list sees the new orientation.
     */
    private void setBannerOrientation(final int orientation) {
        if (CollectionUtil.isEmpty(bannerAdList)) {
            bannerAdList = new ArrayList<>();
            return;
        }
        int size = bannerAdList.size();
        for (int i = 0; i < size; i++) {
            AdConfigItemBean itemBean = bannerAdList.get(i);
            if (itemBean != null) {
                itemBean.setOrientation(orientation);
            }
        }
    }

    /**
     * Checks run in order: paid, network type (skipped for international builds), banner switch
     * (skipped when the NO_BANNER_STATE metadata flag is true), then the install-age limit; the
     * first failing check logs, sends its reason to analytics and stops.
     */
    private void showBanner(final int orientation, final String bannerGuid) {
        if (BBPayHelper.INSTANCE.isPaid()) {
            BBLogUtil.ad("show banner error:has been paid");
            AiolosAnalysisManager.getInstance()
                    .calculateEvent("B2FE2671CAA3F0AD1329214F358234AE", "已付费");
            return;
        }
        if (!BusinessAdUtil.isRightNet4ThirdAd()
                && !ApkUtil.isInternationalApp()) {
            BBLogUtil.ad("banner show error:net no match");
            AiolosAnalysisManager.getInstance()
                    .calculateEvent("B2FE2671CAA3F0AD1329214F358234AE", "网络不匹配");
            return;
        }
        if (!App.get().METADATA.getBoolean("NO_BANNER_STATE")
                && !AdSwitchChecker.isBannerSwitchOpen()) {
            BBLogUtil.ad("banner show error:banner switch off");
            AiolosAnalysisManager.getInstance()
                    .calculateEvent("B2FE2671CAA3F0AD1329214F358234AE", "开关关闭");
            return;
        }
        if (!AdReporter.INSTANCE.canShowBanner()) {
            BBLogUtil.ad("show banner error:未达到活跃天数限制，不能展示banner");
            AiolosAnalysisManager.getInstance()
                    .calculateEvent("B2FE2671CAA3F0AD1329214F358234AE", "新安装展示限制");
            return;
        }
        setBannerOrientation(orientation);
        BBLogUtil.ad("最终可展示banner个数：" + bannerAdList.size());
        // The runnable reads the bannerAdList field when it runs on the UI thread, not when it is
        // posted, so a list replaced in between is the one shown.
        UIUtil.postTaskSafely(
                new Runnable() {

                    @Override
                    public void run() {
                        AdShowManager.getInstance()
                                .showBanner(bannerAdList, orientation, bannerGuid);

                    }
                });
    }

    /**
     * Skips all of showBanner's checks and shows one freshly built default banner item, leaving
     * bannerAdList untouched.
     */
    private void showFallbackBanner(final int orientation, final String bannerGuid) {
        UIUtil.postTaskSafely(new Runnable() {

            @Override
            public void run() {
                List<AdConfigItemBean> listBanner = new ArrayList<>();
                listBanner.add(AdConfigService.createDefaultBannerItem());
                AdShowManager.getInstance()
                        .showBanner(listBanner, orientation, bannerGuid);
            }
        });
    }

    /**
     * If the cached type "17" data parses and BusinessAdUtil marks its type as an ad while
     * isAdShow is false, the default banner replaces the configured list. An empty cache, a parse
     * error or isAdShow true all go to showBanner. Example: showBannerAdDefault passes false, so
     * an ad-typed cache entry always yields the fallback banner there.
     */
    private void showDomesticBanner(final int orientation, final String bannerGuid,
            boolean isAdShow) {
        //没有网络的情况下，不展示banner
        if (!NetUtil.isNetActive()) {
            BBLogUtil.ad("show banner error:no network");
            AiolosAnalysisManager.getInstance()
                    .calculateEvent("B2FE2671CAA3F0AD1329214F358234AE", "无网络");
            return;
        }
        String bannerStr = BBAdSystemPao.getADData("17");
        if (!TextUtils.isEmpty(bannerStr)) {
            try {
                ADMediaBean bannerBean = new Gson().fromJson(bannerStr, ADMediaBean.class);
                BBLogUtil.e("showDomesticBanner:" + bannerStr);
                if (BusinessAdUtil.isAd(bannerBean.getAdType()) && !isAdShow) {
                    showFallbackBanner(orientation, bannerGuid);
                } else {
                    showBanner(orientation, bannerGuid);
                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                showBanner(orientation, bannerGuid);
            }
        } else {
            showBanner(orientation, bannerGuid);
        }
    }

    /**
     * 检查广告类型是否允许请求
     *
     * @param type 广告类型
     */
    private boolean isTypeEnabled(String type) {
        // Type "2" is enabled by either of two switches, "32" needs no switch, any other unlisted
        // string is refused, and a null type throws NullPointerException from the string switch.
        switch (type) {
            case "1":
                return AdSwitchChecker.isType1Open();
            case "2":
                return AdSwitchChecker.isType2Open() || AdSwitchChecker.isType2AltOpen();
            case "3":
                return AdSwitchChecker.isType3Open();
            case "4":
                return AdSwitchChecker.isType4Open();
            case "16":
                return AdSwitchChecker.isType16Open();
            case "17":
                return AdSwitchChecker.isType17Open();
            case "32":
                return true;
            case "19":
                return AdSwitchChecker.isType19Open();
            case "22":
                return AdSwitchChecker.isType22Open();
            case "10":
                return AdSwitchChecker.isType10Open();
            case "24":
                return AdSwitchChecker.isType24Open();
            case "28":
                return AdSwitchChecker.isType28Open();
            default:
                return false;
        }
    }

    /**
     * 请求具体的广告列表，区分国内外
     *
     * @param type 广告类型
     */
    public void requestAdList(String type) {
        BBLogUtil.d("自媒体请求", "requestAdList type = :" + type);
        // Calls made before the switch state is known are dropped, not queued; the requestAdSwitch
        // callbacks issue the channel's requests once configLoaded is set.
        if (configLoaded && isTypeEnabled(type)) {
            if (ApkUtil.isInternationalApp()) {
                AdRequestManager.getInstance().requestInternational(type);
            } else {
                AdRequestManager.getInstance().requestDomestic(type);
            }
        }
    }

    public void showSplash(ViewGroup contentView, BBADSplashActionListener listener) {
        AdBasePao.Companion.showSplash(contentView, listener);
    }

    /**
     * 展示banner广告
     */
    public boolean showBannerAdDefault(final int orientation, final String bannerGuid) {
        if (ApkUtil.isInternationalApp()) {
            showBanner(orientation, bannerGuid);
        } else if (ApkUtil.isDomesticChannelInternationalApp()) {
            BBLogUtil.ad("non-chinese do not display banner");
        } else {
            showDomesticBanner(orientation, bannerGuid, false);
        }
        return true;
    }

    /**
     * Routes like showBannerAdDefault but passes isShowAd on, so with true an ad-typed cached
     * banner goes to showBanner instead of the fallback.
     */
    public boolean showBannerAdWithFlag(final int orientation, final String bannerGuid,
            boolean isShowAd) {
        if (ApkUtil.isInternationalApp()) {
            showBanner(orientation, bannerGuid);
        } else if (ApkUtil.isDomesticChannelInternationalApp()) {
                BBLogUtil.ad("non-chinese do not display banner");
        } else {
            showDomesticBanner(orientation, bannerGuid, isShowAd);
        }
        return true;
    }

    /**
     * 将广告配置数据和广告数据初始化到模块中
     *
     * @param interNum          插屏广告数量，失败时为错误码
     * @param fromNet           插屏list是否从网络解析成功的标志
     * @param interList         插屏list
     * @param rewardedVideoList 激励视频list
     * @param bannerList        banner文案list
     * @param nativeList        原生list
     */
    private void initAdData(int interNum, boolean fromNet,
            List<AdConfigItemBean> interList,
            List<AdConfigItemBean> rewardedVideoList,
            List<AdConfigItemBean> bannerList,
            List<AdConfigItemBean> nativeList) {
        // One local loader serves every fallback below; interstitial, native and rewarded video
        // pass the low-age flag to loadConfig.
        LocalAdConfigLoader localLoader = new LocalAdConfigLoader();
        boolean isLowAge = AgeSettingPao.isLowAge();
        BBLogUtil
                .ad("initAdData isLowAge " + isLowAge + " interNum " + interNum);

        // Paid users skip interstitial, native and banner setup; rewarded video below is set up
        // either way.
        if (!BBPayHelper.INSTANCE.isPaid()) {
            //插屏
            if (interList != null && !interList.isEmpty()) {
                BBLogUtil.ad("in net " + new Gson().toJson(interList));
            } else {
                // An empty network list counts as missing, so the local list is used while fromNet
                // can still be true: a "21" entry of size 0 gives interNum 0, fromNet true and a
                // local list.
                interList = localLoader.loadConfig(isLowAge, "21");
                BBLogUtil.ad("in local " + new Gson().toJson(interList));
            }
            InterstitialPao.initInterstitialAd(interNum, interList, fromNet);

            //原生广告
            if (nativeList != null && !nativeList.isEmpty()) {
                BBLogUtil.ad("native net " + new Gson().toJson(nativeList));
            } else {
                nativeList = localLoader.loadConfig(isLowAge, "2");
                BBLogUtil.ad("native local " + new Gson().toJson(nativeList));
            }
            NativeAdManager.getInstance().setConfigList(nativeList);
            NativeAdManager.getInstance().load();

            //Banner广告
            initBannerAd(bannerList, localLoader);
        }

        //激励视频广告
        if (rewardedVideoList != null && !rewardedVideoList.isEmpty()) {
            BBLogUtil.ad("rv net " + new Gson().toJson(rewardedVideoList));
        } else {
            rewardedVideoList = localLoader.loadConfig(isLowAge, "23");
            BBLogUtil.ad("rv local " + new Gson().toJson(rewardedVideoList));
        }
        RewardedVideoPao.initRewardedVideoAd(rewardedVideoList);
    }

    /**
     * 初始化banner广告
     */
    private void initBannerAd(List<AdConfigItemBean> bannerList,
            LocalAdConfigLoader localLoader) {
        // A null loader, as passed by the requestAdSwitch replay, is replaced with a new one, and
        // the local banner fallback always gets low-age false, unlike the types in initAdData.
        if (AdSwitchChecker.isBannerSwitchOpen()) {
            if (bannerList != null && !bannerList.isEmpty()) {
                BBLogUtil.ad("ba net " + new Gson().toJson(bannerList));
            } else {
                if (localLoader == null) {
                    localLoader = new LocalAdConfigLoader();
                }

                bannerList = localLoader.loadConfig(false, "17");
                BBLogUtil.ad("ba local " + new Gson().toJson(bannerList));
            }
            BannerManagerPao.INSTANCE.initAd(bannerList);
        } else {
            BBLogUtil.ad("ba switch off"
                    + (bannerList == null ? "" : new Gson().toJson(bannerList)));
            // With the switch closed the list, possibly null, is stored here; the requestAdSwitch
            // callbacks skip the replay when it is null.
            this.pendingBannerList = bannerList;
        }
    }

    public List<AdConfigItemBean> getStartUpAdList() {
        return startUpAdList;
    }

    public void setStartUpAdList(List<AdConfigItemBean> startUpAdList) {
        this.startUpAdList = startUpAdList;
    }

    /**
     * Each refusal below calls listener.onFail when a listener is given, so a caller with a
     * listener either gets onFail or is handed on to loadSplash.
     */
    public void preloadOpenScreen(IADPollingRequestListener listener) {
        if (BBPayHelper.INSTANCE.isPaid()) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        // onStartUpParsed and the switch callbacks both reach this method, so the earlier caller
        // usually stops here and the later one, finding both flags set, goes on.
        synchronized (this) {
            if (!startUpDone || !configLoaded) {
                if (listener != null) {
                    listener.onFail();
                }
                return;
            }
        }
        if (ApkUtil.isDomesticChannelInternationalApp()) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        if (!AdSwitchChecker.isSplashSwitchOpen()) {
            BBLogUtil.ad("preloadOpenScreen，开屏开关关闭");
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        if (!AdReporter.INSTANCE.canShowSplash()) {
            BBLogUtil.ad("preloadOpenScreen，未达到活跃天数限制，不能展示开屏");
            AiolosAnalysisManager.getInstance()
                    .calculateEvent("1968682b7a144dc8a3c93d43451f22a8", "新安装展示限制");
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        // An empty list reaches this check after onEmpty, or when getValidADList filtered out
        // every startup entry.
        if (CollectionUtil.isEmpty(startUpAdList)) {
            BBLogUtil.ad("preloadOpenScreen，开屏广告列表为空");
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        AdBasePao.Companion.loadSplash(startUpAdList, listener);
    }
}
