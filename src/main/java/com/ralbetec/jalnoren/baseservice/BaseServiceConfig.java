/*
 * Public setup entry for apps that use the business SDK. Each setter forwards to BBAppHelper or
 * LanguageUtil, and init starts the asynchronous AppStartInfo update. All settings are static, so
 * they take effect only for reads made after the setter runs. For example, the channel must be set
 * before AppConfig is first built.
 */
package com.ralbetec.jalnoren.baseservice;

import android.app.Application;

import com.ralbetec.jalnoren.utils.LanguageUtil;

/**
 * 业务组件配置类
 */
public class BaseServiceConfig {

    /**
     * 每个要使用业务SDK的App都需要调用
     * 开始初始化：AppStartInfo相关数据
     */
    public static void init() {
        BBAppHelper.init();
    }

    /**
     * 每个要使用业务SDK的App都需要调用
     * 开始初始化：AppStartInfo相关数据，并设置渠道号
     *
     * @param channel 渠道号
     */
    public static void init(String channel) {
        BBAppHelper.init();
        // The channel is stored on the calling thread after the update has been queued, while the
        // update itself runs on the callback thread.
        setChannel(channel);
    }

    public static void setChannel(String channel) {
        BBAppHelper.setChannel(channel);
    }

    public static void setIsInternationalApp(boolean isInternationalApp) {
        BBAppHelper.setIsInternationalApp(isInternationalApp);
    }

    public static void setDefaultLanguage(String defaultLanguage) {
        LanguageUtil.setDefaultLanguage(defaultLanguage);
    }

    /**
     * 注册Activity生命周期管理回调模块，正常情况下应该在Application#onCreate方法中调用
     * AppModuleManager将会在合适的时机取回模块继承BaseAppModule相关事件的回调
     * 如果调用时机在Application#onCreate后，建议外部手动通知BaseAppModule进行相关数据更新；
     *
     * @param application 调用Application
     */
    public static void registerActivityLifecycleCallback(Application application) {
        // A null application is ignored without notice, which leaves lifecycle events
        // unregistered.
        if (application == null)
            return;
        // The object that AppModuleManager.get() returns becomes the listener for every activity
        // lifecycle event of this application.
        application.registerActivityLifecycleCallbacks(AppModuleManager.get());
    }

    /**
     * 设置回调是否放置UI线程执行，默认为true;
     */
    public static void setCallbackOnUIThread(boolean callbackOnUIThread) {
        BBAppHelper.setCallbackOnUIThread(callbackOnUIThread);
    }

    /**
     * 设置是否异步初始化SDK，
     * 默认为false：为true时，在UI线程发起的SDK初始化将切换到回调线程执行
     */
    public static void setInitSDKAsync(boolean initSDKAsync) {
        BBAppHelper.setInitSDKAsync(initSDKAsync);
    }

    /**
     * 设置是否开启自动初始化SDK功能，默认为true
     */
    public static void setAutoInitSDK(boolean autoInitSDK) {
        BBAppHelper.setAutoInitSDK(autoInitSDK);
    }


    /**
     * 业务SDK版本
     *
     * @return BBSDK版本号
     */
    public static int getVersionCode() {
        // The code comes from the generated BuildConfig, while the name below is a literal written
        // in code.
        return BuildConfig.sdkVersionCode;
    }

    public static String getVersionName() {
        return "4.0.8-SNAPSHOT";
    }

}
