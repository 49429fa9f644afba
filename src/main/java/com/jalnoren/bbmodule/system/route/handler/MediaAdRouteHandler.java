/*
 * Routes media and advertising commands by action name to plugin helpers and reports each outcome
 * to the caller. handleAction lets the base class process the command first, then picks one
 * private method per action. Each method reads its parameters through the inherited getters,
 * checks the few that are required, and calls a static plugin or analytics entry point. It then
 * answers either with a boolean through sendBoolean or with a RouteResult through finish, and
 * actions not listed are ignored.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.base.webview.ShoppingWebViewActivity;
import com.jalnoren.bbmodule.system.route.RouteCommand;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.plugins.pao.CharacterRestPao;
import com.jalnoren.plugins.pao.MathCustomPao;
import com.jalnoren.plugins.pao.MusicBoxCustomPao;
import com.jalnoren.utils.ApkUtil;
import com.superdo.magina.autolayout.util.LayoutUtil;

import java.util.HashMap;
import java.util.Map;

public class MediaAdRouteHandler extends BaseRouteHandler {
    public MediaAdRouteHandler(String pathTag) {
        super(pathTag);
    }

    @Override
    protected void handleAction(RouteCommand command) {
        // The base class runs first for every action, including actions this switch does not list.
        super.handleAction(command);
        switch (command.action) {
            case "showCharactersRest":
                showCharactersRest();
                break;
            case "requestConfigImage":
                requestConfigImage();
                break;
            case "showGameNativeAd":
                showGameNativeAd();
                break;
            case "isGameNativeAdLoad":
                isGameNativeAdLoad();
                break;
            case "removeGameNativeAd":
                removeGameNativeAd();
                break;
            case "checkBanner":
                checkBanner();
                break;
            case "playMathVideo":
                playMathVideo();
                break;
            case "playMusicBoxVideo":
                playMusicBoxVideo();
                break;
            case "startTrackWith3DLittleGame":
                startTrackWith3DLittleGame();
                break;
            case "openShoppingMall":
                openShoppingMall();
            default:
                break;
        }
    }

    /**
     * 检测 Banner 是否出现
     */
    private void checkBanner() {
        sendBoolean(AdManagerPao.checkBanner());
    }


    /**
     * 显示角色休息提醒页面，type 为 1 时需要大于 0 的 nightEndCountdown
     */
    public void showCharactersRest() {
        // Absent parameters take these defaults: time -1, type 0, countdown 0. With type 1 and no
        // positive countdown, the check below ends with errorMissing before anything is shown;
        // other types pass the countdown through unchanged, even when it is zero.
        int time = getIntParam("time", -1);
        boolean forceRest = getBooleanParam("forceRest", false);
        String clientInfo = getStringParam("clientInfo");
        String accessToken = getStringParam("accessToken");
        String appId = getStringParam("appId");
        int type = getIntParam("type", 0);
        long nightEndCountdown = getLongParam("nightEndCountdown", 0L);
        if (type == 1) {
            if (nightEndCountdown <= 0) {
                finish(RouteResult.errorMissing());
                return;
            }
        }
        CharacterRestPao.showRest(type, time, forceRest, clientInfo, accessToken, appId, nightEndCountdown);
        finish(RouteResult.success());
    }

    /**
     * 请求角色休息的配置图片
     */
    private void requestConfigImage() {
        String appId = getStringParam("appId");
        String clientInfo = getStringParam("clientInfo");
        String token = getStringParam("token");
        String babyId = getStringParam("babyId");
        String finishFlag = getStringParam("finish");
        String vipRemainDay = getStringParam("vipRemainDay");
        String buttonCallBackMethod = getStringParam("buttonCallBackMethod");
        CharacterRestPao.requestConfigImage(appId, clientInfo, token, babyId, finishFlag, vipRemainDay, buttonCallBackMethod);
        finish(RouteResult.success());
    }


    /**
     * 显示游戏原生广告，位置和尺寸为相对屏幕的比例值
     */
    private void showGameNativeAd() {
        try {
            float x = Float.parseFloat(getStringParam("x"));
            float y = Float.parseFloat(getStringParam("y"));
            // Width and height are fractions of the screen and default to 0.55, while x and y have
            // no default.
            float width = Float.parseFloat(getStringParamOrDefault("width", "0.55"));
            float height = Float.parseFloat(getStringParamOrDefault("height", "0.55"));
            float screenWidth;
            float screenHeight;
            // In landscape the configured width and height are swapped, so each fraction applies
            // to the axis as currently displayed. Example: a 1080 by 1920 config in portrait with
            // x 0.1 and width 0.55 gives left 108 and width 594; in landscape the same values give
            // 192 and 1056.
            if (App.get().isScreenVertical) {
                screenWidth = App.getPhoneConf().getWidth();
                screenHeight = App.getPhoneConf().getHeight();
            } else {
                screenWidth = App.getPhoneConf().getHeight();
                screenHeight = App.getPhoneConf().getWidth();
            }
            sendBoolean(AdManagerPao.showGameNativeAd(LayoutUtil.float2Int(x * screenWidth),
                    LayoutUtil.float2Int(y * screenHeight), LayoutUtil.float2Int(screenWidth * width),
                    LayoutUtil.float2Int(screenHeight * height)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            finish(RouteResult.errorParam());
        }

    }

    /**
     * 判断 GG native 广告是否加载成功
     */
    private void isGameNativeAdLoad() {
        sendBoolean(AdManagerPao.isGameNativeAdLoad());
    }

    private void removeGameNativeAd() {
        AdManagerPao.removeGameNativeAd();
        finish(RouteResult.success());
    }

    /**
     * 播放数学视频
     */
    private void playMathVideo() {
        // Reads the path through getPathParam, unlike playMusicBoxVideo, which reads the "path"
        // parameter directly; in both, an empty value is reported as errorMissing and nothing
        // plays.
        String path = getPathParam();
        if (TextUtils.isEmpty(path)) {
            finish(RouteResult.errorMissing());
        } else {
            MathCustomPao.INSTANCE.playVideo(path);
            finish(RouteResult.success());
        }
    }

    /**
     * 播放音乐盒视频
     */
    private void playMusicBoxVideo() {
        String path = getStringParam("path");
        if (TextUtils.isEmpty(path)) {
            finish(RouteResult.errorMissing());
        } else {
            MusicBoxCustomPao.INSTANCE.playVideo(path);
            finish(RouteResult.success());
        }
    }

    private void startTrackWith3DLittleGame() {
        String trackValue;
        // The tracked value records whether that package is installed on this device, and the
        // package name serves as the only map key sent with event ZMT017.
        if (ApkUtil.isInstalled("com.ralbetec.jalnoren.talk2kiki")) {
            //已安装
            trackValue = "打开";
        } else {
            //未安装
            trackValue = "跳转渠道";
        }
        Map<String, String> map = new HashMap<>();
        map.put("com.ralbetec.jalnoren.talk2kiki", trackValue);

        AiolosAnalytics.get().startTrack("ZMT017", map);
        finish(RouteResult.success());
    }

    private void openShoppingMall() {
        String url = getStringParam("url");
        // A missing url stops here with errorMissing; landscape and addHeader are read only once a
        // url exists.
        if (TextUtils.isEmpty(url)) {
            finish(RouteResult.errorMissing());
            return;
        }
        ShoppingWebViewActivity.toActivity(url, getBooleanParam("landscape"), getBooleanParam("addHeader"));
        finish(RouteResult.success());
    }
}
