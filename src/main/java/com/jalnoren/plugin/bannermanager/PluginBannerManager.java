/*
 * App module of the banner manager: registers it under "BannerManager", the name the ad core
 * checks before it asks for the BIAP ad configs.
 */
package com.jalnoren.plugin.bannermanager;

import android.content.Context;

import com.jalnoren.base.AppModule;

public class PluginBannerManager extends AppModule {
    public PluginBannerManager(Context context) {
        super(context);
    }

    @Override
    public String getModuleName() {
        return "BannerManager";
    }

    @Override
    public String desc() {
        return "Banner管理";
    }

    @Override
    protected Object getModuleImpl() {
        return this;
    }
}
