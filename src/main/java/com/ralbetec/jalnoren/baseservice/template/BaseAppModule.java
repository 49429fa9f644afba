/*
 * Subclasses must supply a name, which AppModuleManager uses as the registry key, a description
 * and an implementation object, and may override any lifecycle hook. callbackOnUIThread defaults
 * to the app-wide BBAppHelper setting and forceInitSDKOnUIThread to false; either can be
 * overridden.
 */
package com.ralbetec.jalnoren.baseservice.template;

import android.app.Activity;
import android.content.Intent;

import com.ralbetec.jalnoren.baseservice.BBAppHelper;

/**
 * 模块生命周期模板，由AppModuleManager驱动，默认全部为空实现
 */
public abstract class BaseAppModule {

    public abstract String getModuleName();

    public abstract String desc();

    public void onApplicationCreate() {
    }

    public void initSDK() {
    }

    public void afterSDKInit() {
    }

    public void onHomePageCreate() {
    }

    public void onHomePageResume() {
    }

    public void onAppBackground() {
    }

    public void onAppForeground() {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public boolean callbackOnUIThread() {
        return BBAppHelper.callbackOnUIThread();
    }

    public boolean forceInitSDKOnUIThread() {
        return false;
    }

    protected abstract Object getModuleImpl();

    /**
     * getModuleImpl is protected; AppModuleManager reads it through this bridge.
     */
    public final Object moduleImpl() {
        return getModuleImpl();
    }
}
