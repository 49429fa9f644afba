/*
 * Base for app modules typed by their interface T; the constructor registers the module with
 * AppModuleManager unless autoRegister returns false.
 */
package com.jalnoren.base;

import android.content.Context;

import com.ralbetec.jalnoren.baseservice.AppModuleManager;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

/**
 * 带接口类型T的模块基类，构造时向AppModuleManager注册自己
 */
public abstract class AppModule<T> extends BaseAppModule {

    public AppModule(Context context) {
        if (autoRegister())
            AppModuleManager.get().register(this);
    }

    @Override
    protected abstract T getModuleImpl();

    /**
     * Called from the base constructor, before subclass fields are set, so an override must not
     * rely on them.
     */
    protected boolean autoRegister() {
        return true;
    }
}
