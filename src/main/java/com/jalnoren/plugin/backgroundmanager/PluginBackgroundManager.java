/*
 * App module that starts AppBackgroundHandler when the app goes to the background and cancels it
 * on return, acting as its own implementation.
 */
package com.jalnoren.plugin.backgroundmanager;

import android.content.Context;

import com.jalnoren.base.AppModule;
import com.jalnoren.base.constants.AppModuleName;

public class PluginBackgroundManager extends AppModule {
    public PluginBackgroundManager(Context context) {
        super(context);
    }

    @Override
    public void onAppBackground() {
        // The handler starts before the base class handles going to the background; on returning
        // to the foreground the base runs first and the handler is cancelled after.
        AppBackgroundHandler.start();
        super.onAppBackground();
    }

    @Override
    public void onAppForeground() {
        super.onAppForeground();
        AppBackgroundHandler.cancel();
    }

    @Override
    public String getModuleName() {
        return AppModuleName.BackgroundManager;
    }

    @Override
    public String desc() {
        return "后台管理";
    }

    @Override
    protected Object getModuleImpl() {
        return this;
    }
}
