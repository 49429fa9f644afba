/*
 * Serves the system-level route actions: each action name selects one private method, which reads
 * its parameters, checks the required ones, delegates to platform, ad, update, config, purchase or
 * event-bus helpers, and replies. A reply is either a value sent through sendBoolean, sendString,
 * sendInt, sendLong or sendData, or a RouteResult passed to finish. errorParam or errorMissing
 * marks a bad or absent parameter, and success is reported right after the helper call returns.
 * Several actions branch on whether the build is the international app, and the handler holds no
 * fields of its own.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteCommand;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.bean.CommonActionRxBean;
import com.jalnoren.config.ConfigManager;
import com.jalnoren.managers.AppRunTimeManager;
import com.jalnoren.managers.RecommendNetManager;
import com.jalnoren.managers.WebAgreementManager;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.JalnorenUpdatePao;
import com.jalnoren.plugins.pao.BoxPao;
import com.jalnoren.plugins.pao.GoogleDownloadSoundPao;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.plugins.pao.ParentCenterInsertPao;
import com.jalnoren.plugins.pao.ParentCenterPao;
import com.jalnoren.plugins.pao.RestPao;
import com.jalnoren.plugins.pao.RewardedVideoPao;
import com.jalnoren.plugins.pao.ShutdownPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.ralbetec.jalnoren.account.base.AccountManager;
import com.ralbetec.jalnoren.utils.RxBus;

import org.json.JSONObject;

import pay.vip.purchase.core.helper.VipPurchaseHelper;

public class SystemRouteHandler extends BaseRouteHandler {

    public SystemRouteHandler(String pathTag) {
        super(pathTag);
    }

    @Override
    public void handleAction(RouteCommand command) {
        // The base class handles the command first; the switch has no default, so an action not
        // listed here gets no reply from this class.
        super.handleAction(command);
        switch (command.action) {
            case "isOpenLocalBox":
                sendLocalBoxOpen();
                break;
            case "openLocalBox":
                openLocalBox();
                break;
            case "openWebNavigator":
                openWebNavigator();
                break;
            case "showRest":
                showRestPage();
                break;
            case "showVerify":
                showVerify();
                break;
            case "showParentCenter":
                showParentCenter();
                break;
            case "getAge4Umeng":
                sendAge4Umeng();
                break;
            case "getAppAge":
                sendAppAge();
                break;
            case "getLangGroup":
                sendLangGroup();
                break;
            case "requestAdList":
                requestAdList();
                break;
            case "getADData":
                sendAdData();
                break;
            case "handleLocalData":
                handleLocalData();
                break;
            case "getDefaultData":
                sendDefaultData();
                break;
            case "getSoundPath":
                sendSoundPath();
                break;
            case "isInspireOpen":
                checkInspireOpen();
                break;
            case "exitgameanalytics":
                exitGameAnalytics();
                break;
            case "incentiveVideoPreload"://应用内激励视频预加载
                preloadIncentiveVideo();
                break;
            case "isPlayInspireVideo"://激励视频状态
                checkInspireVideoPlay();
                break;
            case "allowInspireVideo":
                allowInspireVideo();
                break;
            case "rejectedInspireVideo":
                rejectInspireVideo();
                break;
            case "showInspireVideo"://直接展示应用内激励视频
                showInspireVideo();
                break;
            case "stopIncentiveVideoSound"://激励视频关闭音乐播放
                stopIncentiveVideoSound();
                break;
            case "getAppUpdateStatus"://获取应用更新状态
                sendAppUpdateStatus();
                break;
            case "getAppUpdateDownloadStatus"://获取App更新下载的状态
                sendAppUpdateDownloadStatus();
                break;
            case "handleAppUpdate"://处理应用更新
                handleAppUpdate();
                break;
            case "showWebPrivacyAgreement":
                showPrivacyAgreement();
                break;
            case "showWebUserAgreement":
                showUserAgreement();
                break;
            case "webViewGoBack":
                webViewGoBack();
                break;
            case "openFeedback"://打开反馈
                openFeedback();
                break;
            case "subsClick"://订阅点击
                reportSubsClick();
                break;
            case "getTrafficProtectionState":
                sendTrafficProtectionState();
                break;
            case "getTrafficMegabit":
                sendTrafficMegabit();
                break;
            case "setLittleFriendAppear"://设置小朋友出现时间
                setLittleFriendAppear();
                break;
            case "startToRecordAppRunTime"://开始记录应用运行时间
                startRecordAppRunTime();
                break;
            case "stopToRecordAppRunTime"://停止记录应用运行时间
                stopRecordAppRunTime();
                break;
            case "getSingleRunTime"://获取单次运行时间
                sendSingleRunTime();
                break;
            case "getSingleDayRunTime"://获取单天运行时间
                sendSingleDayRunTime();
                break;
            case "buyVip":
                buyVip();
                break;
            case "updateBlackListWithLittleTrain":
                updateBlackList();
                break;
            case "showRecommendAd":
                showRecommendAd();
                break;
            case "showParentCenterInfixPage":
                showParentCenterInsert();
                break;
            case "openActivePage":
                openActivePage();
                break;
            case "getConfig":
                sendConfig();
                break;
            case "getConfigEndTime":
                sendConfigEndTime();
                break;
            case "isConfigEffectiveTime":
                checkConfigEffectiveTime();
                break;
            case "isDomesticChannelInternationalApp": //是否是国内渠道国际版
                checkDomesticChannelInternationalApp();
                break;
        }
    }

    /**
     * 发送是否开启本地百宝箱.
     */
    private void sendLocalBoxOpen() {
        sendBoolean(PlatformSystem.isOpenLocalBox());
    }

    /**
     * 打开本地百宝箱.
     */
    private void openLocalBox() {
        PlatformSystem.openLocalBox();
        finish(RouteResult.success());

    }

    /**
     * 打开网页导航
     */
    private void openWebNavigator() {
        // Opens the navigator with the fixed arguments "" and 0; no route parameters are read.
        PlatformSystem.openWebNavigator("", 0);
        finish(RouteResult.success());
    }

    /**
     * 显示强制休息界面.
     */
    private void showRestPage() {
        RestPao.showRest();
        finish(RouteResult.success());
    }

    /**
     * 打开反馈.
     */
    private void openFeedback() {
        // The "data" string is forwarded as is, even when empty or absent; nothing is validated
        // here.
        String json = getStringParam("data");
        ParentCenterPao.openFeedback(json);
        finish(RouteResult.success());
    }

    /**
     * 显示验证页面.
     */
    private void showVerify() {
        // -1 marks an absent kind, so a kind and a non-empty place are both required; if either is
        // missing the route ends with errorParam.
        int kind = getIntParam("kind", -1);
        String place = getStringParam("place");
        if (kind == -1 || TextUtils.isEmpty(place)) {
            finish(RouteResult.errorParam());
            return;
        }
        PlatformSystem.showVerify(kind, place);
        finish(RouteResult.success());
    }

    /**
     * 发送 App 更新状态：0 无更新，1 有更新，2 强制更新.
     */
    private void sendAppUpdateStatus() {
        // Both flags are folded into one code. Example: update false gives "0" even when
        // forceUpdate is true; update true with forceUpdate false gives "1"; both true give "2".
        boolean update = JalnorenUpdatePao.INSTANCE.isUpdate();
        boolean forceUpdate = JalnorenUpdatePao.INSTANCE.isForceUpdate();
        sendString(update ? forceUpdate ? "2" : "1" : "0");
    }

    /**
     * 显示 H5 app 的隐私协议.
     */
    private void showPrivacyAgreement() {
        // isVertical defaults to false, so without it the horizontal agreement page opens, started
        // from whichever activity App reports as current.
        boolean isVertical = getBooleanParam("isVertical", false);
        Activity curAct = App.get().getCurAct();
        if (isVertical) {
            WebAgreementManager.toPrivacyAgreementV(curAct);
        } else {
            WebAgreementManager.toPrivacyAgreementH(curAct);
        }
        finish(RouteResult.success());
    }

    /**
     * 显示 H5 app 的用户协议.
     */
    private void showUserAgreement() {
        // Same orientation rule as the privacy agreement: an absent isVertical opens the
        // horizontal page.
        boolean isVertical = getBooleanParam("isVertical", false);
        Activity curAct = App.get().getCurAct();
        if (isVertical) {
            WebAgreementManager.toUserAgreementV(curAct);
        } else {
            WebAgreementManager.toUserAgreementH(curAct);
        }
        finish(RouteResult.success());
    }

    /**
     * 发送广告数据
     */
    private void sendAdData() {
        String kind = getStringParam("kind");
        // An empty kind ends with errorParam; otherwise the platform string is the reply.
        if (TextUtils.isEmpty(kind)) {
            finish(RouteResult.errorParam());
            return;
        }
        sendString(PlatformSystem.getADData(kind));
    }

    /**
     * 发送默认数据
     */
    private void sendDefaultData() {
        String kind = getStringParam("kind");
        if (TextUtils.isEmpty(kind)) {
            finish(RouteResult.errorParam());
            return;
        }
        // Unlike sendAdData, the reply goes through sendData rather than sendString.
        sendData(PlatformSystem.getDefaultData(kind));
    }

    /**
     * 发送配置的结束时间
     */
    private void sendConfigEndTime() {
        String key = getStringParam("key");
        if (TextUtils.isEmpty(key)) {
            finish(RouteResult.errorParam());
            return;
        }
        // A non-empty key is required; the configured end time is sent as a long.
        sendLong(ConfigManager.getInstance().getEndTime(key));
    }

    private void checkConfigEffectiveTime() {
        String key = getStringParam("key");
        if (TextUtils.isEmpty(key)) {
            finish(RouteResult.errorParam());
            return;
        }
        // The second argument is fixed at 0L; only the key comes from the route.
        sendBoolean(ConfigManager.getInstance().isEffectiveTime(key, 0L));
    }

    /**
     * 发送友盟统计用的年龄
     */
    private void sendAge4Umeng() {
        sendString(PlatformSystem.getAge4Umeng());
    }

    /**
     * 开始记录 APP 的运行时间
     */
    private void startRecordAppRunTime() {
        // An empty sign ends with errorMissing; the sign goes to AppRunTimeManager, whose stop
        // call below takes no sign.
        String sign = getStringParam("sign");
        if (TextUtils.isEmpty(sign)) {
            finish(RouteResult.errorMissing());
            return;
        }
        AppRunTimeManager.get().startToRecordAppRunTime(sign);
        finish(RouteResult.success());
    }

    /**
     * 判断是否开启激励视频
     */
    private void checkInspireOpen() {
        // All three conditions must hold: the ad manager reports rewarded ads open, the build is
        // not a domestic-channel international app, and the purchase plugin's isAllow returns
        // false. Example: open true, domestic-channel false, isAllow true gives false.
        boolean isInspireOpen = AdManagerPao.isInspireOpen();
        boolean isDomesticChannelInternationalApp = ApkUtil.isDomesticChannelInternationalApp();
        boolean isNoAd = !GooglePlayPurchasesPao.INSTANCE.isAllow();
        boolean isOpen = isInspireOpen && !isDomesticChannelInternationalApp && isNoAd;
        BBLogUtil.d("isInspireOpen isInspireOpen:" + isInspireOpen + " isDomesticChannelInternationalApp:" + isDomesticChannelInternationalApp + " isNoAd:" + isNoAd + " isOpen:" + isOpen);
        sendBoolean(isOpen);
    }

    /**
     * 关闭激励视频的声音，国际版不处理
     */
    private void stopIncentiveVideoSound() {
        // The international build skips the sound stop but still reports success.
        if (!ApkUtil.isInternationalApp()) {
            AdManagerPao.stopRewardVideoSound();
        }
        finish(RouteResult.success());
    }


    /**
     * 预加载激励视频
     */
    private void preloadIncentiveVideo() {
        AdManagerPao.preloadRewordVideo();
        finish(RouteResult.success());
    }

    /**
     * 不做处理
     */
    private void allowInspireVideo() {
        // Replies success with no other effect; rejectInspireVideo below does the same.
        finish(RouteResult.success());
    }

    /**
     * 不做处理
     */
    private void rejectInspireVideo() {
        finish(RouteResult.success());
    }

    /**
     * 直接调用激励视频
     */
    private void showInspireVideo() {
        // Both validation flags default to true and are used only on the non-international path;
        // the international build plays through RewardedVideoPao and ignores them.
        boolean isOpenNetworkValidation = getBooleanParam("isOpenNetworkValidation", true);
        boolean isOpenTrafficValidation = getBooleanParam("isOpenTrafficValidation", true);

        if (ApkUtil.isInternationalApp()) {
            RewardedVideoPao.playRewardedVideo();
        } else {
            AdManagerPao.showRewordVideo(isOpenNetworkValidation, isOpenTrafficValidation);
        }
        finish(RouteResult.success());
    }

    /**
     * 返回按钮退出分析
     */
    private void exitGameAnalytics() {
        // type uses -1 as its absent marker; type and var1 are required, while var2 and var3 are
        // forwarded even when empty.
        int type = getIntParam("type", -1);
        String firstVar = getStringParam("var1");
        String secondVar = getStringParam("var2");
        String thirdVar = getStringParam("var3");

        if (type == -1 || TextUtils.isEmpty(firstVar)) {
            finish(RouteResult.errorParam());
            return;
        }
        ShutdownPao.setExitGameAnalysis(type, firstVar, secondVar, thirdVar);
        finish(RouteResult.success());
    }

    /**
     * 发送语言组
     */
    private void sendLangGroup() {
        sendString(PlatformSystem.getLangGroup());
    }

    /**
     * 请求广告列表
     */
    private void requestAdList() {
        String type = getStringParam("type");
        if (TextUtils.isEmpty(type)) {
            finish(RouteResult.errorParam());
            return;
        }
        // Success is reported as soon as requestAdList returns.
        PlatformSystem.requestAdList(type);
        finish(RouteResult.success());
    }


    /**
     * 显示家长中心
     */
    private void showParentCenter() {
        PlatformSystem.showParentCenter();
        finish(RouteResult.success());
    }

    /**
     * 发送应用年龄
     */
    private void sendAppAge() {
        sendString(PlatformSystem.getAppAge());
    }

    /**
     * 更新小火车的黑名单
     */
    private void updateBlackList() {
        // An empty data string ends with errorMissing rather than the errorParam used by most
        // checks in this class.
        String data = getStringParam("data");
        if (TextUtils.isEmpty(data)) {
            finish(RouteResult.errorMissing());
            return;
        }
        BoxPao.updateBlackListWithLittleTrain(data);
        finish(RouteResult.success());
    }


    /**
     * 打开家长中心插页
     */
    private void showParentCenterInsert() {
        // The insert page is shown from a task posted through UIUtil, and finish is called right
        // after posting, without waiting for that task.
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                ParentCenterInsertPao.showParentCenterInsert();
            }
        });
        finish(RouteResult.success());
    }


    /**
     * 更新 APP
     */
    private void handleAppUpdate() {
        JalnorenUpdatePao.INSTANCE.handleAppUpdate();
        finish(RouteResult.success());
    }

    /**
     * 处理本地数据
     */
    private void handleLocalData() {
        String type = getStringParam("type");
        // An empty type ends with errorParam before the platform is called.
        if (TextUtils.isEmpty(type)) {
            finish(RouteResult.errorParam());
            return;
        }
        PlatformSystem.handleLocalData(type);
        finish(RouteResult.success());
    }

    /**
     * 获取声音文件夹的路径
     */
    private void sendSoundPath() {
        sendString(GoogleDownloadSoundPao.gameGetSoundPath());
    }

    /**
     * 使用配置模块发送配置数据
     */
    private void sendConfig() {
        // Only key is required; param and defaultValue are passed on even when empty, so the
        // config lookup decides how they are used.
        String key = getStringParam("key");
        String param = getStringParam("param");
        String defaultValue = getStringParam("defaultValue");
        if (TextUtils.isEmpty(key)) {
            finish(RouteResult.errorParam());
            return;
        }
        sendString(ConfigManager.getInstance().getConfig(key, param, defaultValue));
    }

    /**
     * 设置小朋友等待出现的时间
     */
    private void setLittleFriendAppear() {
        // -1 doubles as the absent marker, so a caller cannot store -1; any other value, including
        // 0 or a negative, is written to the QQ_WAIT_SHOW_TIME preference.
        int time = getIntParam("time", -1);
        if (time == -1) {
            finish(RouteResult.errorParam());
            return;
        }
        SpUtil.putInt("QQ_WAIT_SHOW_TIME", time);
        finish(RouteResult.success());
    }

    /**
     * 结束 APP 时间记录
     */
    private void stopRecordAppRunTime() {
        AppRunTimeManager.get().stopToRecordAppRunTime();
        finish(RouteResult.success());
    }

    /**
     * 发送开启/关闭流量提醒的值
     */
    public void sendTrafficProtectionState() {
        sendInt(ParentCenterPao.getTrafficProtectionState());
    }

    /**
     * 发送套餐所剩流量
     */
    public void sendTrafficMegabit() {
        // The remaining traffic comes straight from RecommendNetManager and is sent as a long.
        sendLong(RecommendNetManager.getTrafficMegabit());
    }

    /**
     * 发送获取下载的状态
     */
    private void sendAppUpdateDownloadStatus() {
        // The download status is turned into text by concatenating an empty string.
        sendString(JalnorenUpdatePao.INSTANCE.getUpdateDownloadStatus() + "");
    }

    /**
     * 发送单次运行时间
     */
    private void sendSingleRunTime() {
        sendLong(AppRunTimeManager.get().getSingleRunTime());
    }

    /**
     * 检测是否是国内渠道国外 app
     */
    private void checkDomesticChannelInternationalApp() {
        sendBoolean(ApkUtil.isDomesticChannelInternationalApp());
    }

    /**
     * 尝试购买 vip
     */
    private void buyVip() {
        // The checks run in order: an empty packageId gives errorMissing before login is tested,
        // then a logged-out user gives errorNotLogin. Success only means the purchase was started;
        // callbackName and parentCheck go to VipPurchaseHelper unchecked.
        String packageId = getStringParam("packageId");
        String callbackName = getStringParam("callbackName");
        JSONObject parentCheck = getJsonParam("parentCheck");

        if (TextUtils.isEmpty(packageId)) {
            finish(RouteResult.errorMissing());
            return;
        }

        if (!AccountManager.getUserData().isLogin()) {
            finish(RouteResult.errorNotLogin());
            return;
        }

        new VipPurchaseHelper().buy(packageId, callbackName, parentCheck);
        finish(RouteResult.success());
    }

    /**
     * 读取单天运行时间
     */
    private void sendSingleDayRunTime() {
        sendLong(AppRunTimeManager.get().getSingleDayRunTime());
    }


    /**
     * 获取激励视频状态
     */
    private void checkInspireVideoPlay() {
        // Reports readiness from the international rewarded-video plugin or from the ad manager,
        // matching the branch in showInspireVideo.
        if (ApkUtil.isInternationalApp()) {
            sendBoolean(RewardedVideoPao.isPlayRewardedVideo());
        } else {
            sendBoolean(AdManagerPao.isRewordVideoReady());
        }
    }

    /**
     * 展示推荐广告
     */
    private void showRecommendAd() {
        String type = getStringParam("type");
        if (TextUtils.isEmpty(type)) {
            finish(RouteResult.errorParam());
            return;
        }
        // The boolean returned by showRecommendAd is the reply; an empty type ends with errorParam
        // instead.
        sendBoolean(BBAdSystemPao.showRecommendAd(type));
    }

    /**
     * 打开活动页面
     */
    private void openActivePage() {
        String type = getStringParam("type");
        if (TextUtils.isEmpty(type)) {
            finish(RouteResult.errorMissing());
            return;
        }
        // Type "3" needs no param and always opens with an empty param and landscape false.
        if ("3".equals(type)) {
            BusinessAdUtil.openActivePage(type, "", false);
            finish(RouteResult.success());
            return;
        }
        String param = getStringParam("param");
        boolean isLandscape = getBooleanParam("isLandscape");
        // Type "1" needs a non-empty param and is the only type that honours isLandscape.
        if ("1".equals(type) && !TextUtils.isEmpty(param)) {
            BusinessAdUtil.openActivePage(type, param, isLandscape);
            finish(RouteResult.success());
            return;
        }
        // Type "2" needs a non-empty param but always opens with landscape false. Example: type
        // "2", param "x", isLandscape true opens with landscape false.
        if ("2".equals(type) && !TextUtils.isEmpty(param)) {
            BusinessAdUtil.openActivePage(type, param, false);
            finish(RouteResult.success());
            return;
        }
        // Any other type, or type "1" or "2" without a param, ends here with errorMissing.
        finish(RouteResult.errorMissing());
    }

    /**
     * 通过 RxBus 发送订阅点击事件
     */
    public void reportSubsClick() {
        // The plan name defaults to "unknown" and the plan id to null; both go into a bean with
        // action code 3841, posted on RxBus under CommonActionRxBean.TAG.
        String payPlansName = getStringParamOrDefault("payPlansName", "unknown");
        String payPlansId = getStringParamOrDefault("payPlansId", null);
        CommonActionRxBean commonActionRxBean = new CommonActionRxBean();
        commonActionRxBean.setAction(3841);
        commonActionRxBean.setStringValue("plansName", payPlansName);
        commonActionRxBean.setStringValue("plansID", payPlansId);
        RxBus.get().post(CommonActionRxBean.TAG, commonActionRxBean);
        finish(RouteResult.success());
    }

    /**
     * 通知 webView 返回
     */
    private void webViewGoBack() {
        // Posts only the "GOBACK_ACTION" tag with no payload; subscribers to that tag perform the
        // back navigation.
        RxBus.get().post("GOBACK_ACTION");
        finish(RouteResult.success());
    }
}
