/*
 * Static holder for app-wide settings and lookups: the flags here are written through
 * BaseServiceConfig's setters, and initSDKAsync is read by AppCallbackThreadManager when it picks
 * a thread for SDK init. Version, start-info and config queries are forwarded to BBHelper,
 * AppStartInfo and AppConfig. init only queues an AppStartInfo update on the callback thread, so
 * it returns before that update has run.
 */
package com.ralbetec.jalnoren.baseservice;

import android.app.Activity;

import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.baseservice.bean.AppConfig;
import com.ralbetec.jalnoren.baseservice.bean.AppStartInfo;
import com.ralbetec.jalnoren.baseservice.core.AppCallbackThreadManager;
import com.ralbetec.jalnoren.baseservice.homepage.HomePageShowManager;

/**
 * 该类用于为业务层提供App相关方法集合
 */
public class BBAppHelper {
    public static final String TAG = "AppHelper";
    /**
     * Null until setChannel runs; AppConfig copies it once, when its config is first built, so the
     * channel must be set before the first getAppConfig call to appear there.
     */
    private static String mChannel;
    private static boolean isInternationalApp;
    private static boolean callbackOnUIThread = true;
    /**
     * Read by AppCallbackThreadManager.safeInitSDK; only when true does an SDK init started on the
     * UI thread move to the callback thread.
     */
    private static boolean initSDKAsync = false;
    private static boolean autoInitSDK = true;

    public static void init() {
        AppCallbackThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // A failing update is only printed, so the exception never escapes into the
                // callback thread and later posts still run.
                try {
                    getAppStartInfo().update();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 判断传入的activity是否为主页
     *
     * @param activity 待检测Activity
     * @return true：主页activity；false：非主页activity
     */
    public static boolean isMainActivity(Activity activity) {
        return HomePageShowManager.isMainActivity(activity);
    }

    public static String getChannel() {
        return mChannel;
    }

    protected static void setChannel(String channel) {
        mChannel = channel;
    }

    public static String getVersionName() {
        return BBHelper.getAppInfo().getVersionName();
    }

    public static int getVersionCode() {
        return BBHelper.getAppInfo().getVersionCode();
    }

    public static boolean isInternationalApp() {
        return isInternationalApp;
    }

    public static void setIsInternationalApp(boolean isInternationalApp) {
        BBAppHelper.isInternationalApp = isInternationalApp;
    }


    /**
     * 设置模块回调是否放在UIThread，
     * 默认为true：表示BaseAppModule实现类的回调将切换到UI线程执行
     */
    public static void setCallbackOnUIThread(boolean callbackOnUIThread) {
        BBAppHelper.callbackOnUIThread = callbackOnUIThread;
    }

    /**
     * 返回模块回调是否放置UIThread
     */
    public static boolean callbackOnUIThread() {
        return callbackOnUIThread;
    }

    public static void setInitSDKAsync(boolean initSDKAsync) {
        BBAppHelper.initSDKAsync = initSDKAsync;
    }

    public static boolean initSDKAsync() {
        return initSDKAsync;
    }

    public static void setAutoInitSDK(boolean autoInitSDK) {
        BBAppHelper.autoInitSDK = autoInitSDK;
    }

    public static boolean autoInitSDK() {
        return autoInitSDK;
    }


    /**
     * Values read right after init may be from before the queued update, since the update runs
     * later on another thread.
     */
    public static AppStartInfo getAppStartInfo() {
        return AppStartInfo.getAppStartInfo();
    }

    public static AppConfig getAppConfig() {
        return AppConfig.getConfig();
    }
}
