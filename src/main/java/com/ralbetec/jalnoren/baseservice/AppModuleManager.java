/*
 * Keeps modules keyed by name in registration order and turns Activity lifecycle callbacks into
 * module events. The main activity triggers home-page create and resume, and the count of started
 * activities going from 0 to 1 or from 1 to 0 triggers foreground or background. Each event is
 * handed, one module at a time, to AppCallbackThreadManager. Registration posts the module's
 * application-create step, plus SDK init when auto-init is on, to the handler.
 */
package com.ralbetec.jalnoren.baseservice;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.ralbetec.jalnoren.baseservice.core.AppCallbackThreadManager;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;
import com.ralbetec.jalnoren.utils.HandlerUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 模块注册表，并将Activity生命周期分发给各模块
 */
public class AppModuleManager implements Application.ActivityLifecycleCallbacks {
    private static final AppModuleManager INSTANCE = new AppModuleManager();

    public static AppModuleManager get() {
        return INSTANCE;
    }

    /**
     * Guarded by its own lock. LinkedHashMap keeps dispatch in registration order, and registering
     * a second module under the same name replaces the first.
     */
    private final Map<String, BaseAppModule> modules = new LinkedHashMap<>();
    /**
     * Activities between onStart and onStop; lifecycle callbacks arrive on the main thread, so no
     * lock is taken here.
     */
    private final Set<Activity> started = new HashSet<>();

    public void register(final BaseAppModule module) {
        synchronized (modules) {
            modules.put(module.getModuleName(), module);
        }
        // Posted so the subclass constructor finishes before the first callback.
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                module.onApplicationCreate();
                if (BBAppHelper.autoInitSDK()) {
                    AppCallbackThreadManager.getInstance().safeInitSDK(module, new Runnable() {
                        @Override
                        public void run() {
                            // afterSDKInit runs right after initSDK inside the same runnable, so
                            // it always sees init finished.
                            module.initSDK();
                            module.afterSDKInit();
                        }
                    });
                }
            }
        });
    }

    public Object getModule(String name) {
        BaseAppModule module;
        synchronized (modules) {
            module = modules.get(name);
        }
        // Returns the module's own implementation object, or null for an unknown name.
        return module == null ? null : module.moduleImpl();
    }

    /**
     * Copies the values under the lock, so dispatch can iterate while other threads register.
     */
    private List<BaseAppModule> modules() {
        synchronized (modules) {
            return new ArrayList<>(modules.values());
        }
    }

    private interface Call {
        void on(BaseAppModule module);
    }

    /**
     * Each module's call is wrapped in its own runnable and passed along with that module, so
     * AppCallbackThreadManager handles every module separately.
     */
    private void dispatch(final Call call) {
        for (final BaseAppModule module : modules()) {
            AppCallbackThreadManager.getInstance().safeCallback(module, new Runnable() {
                @Override
                public void run() {
                    call.on(module);
                }
            });
        }
    }

    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        dispatch(m -> m.onActivityResult(activity, requestCode, resultCode, data));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (BBAppHelper.isMainActivity(activity))
            dispatch(BaseAppModule::onHomePageCreate);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only activities of the current application count (a test host creates one per run).
        started.removeIf(a -> a.getApplication() != activity.getApplication());
        // add returns false for an activity already counted, so a repeated start does not fire
        // foreground again; with two activities started, only the first start fires.
        if (started.add(activity) && started.size() == 1)
            dispatch(BaseAppModule::onAppForeground);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (BBAppHelper.isMainActivity(activity))
            dispatch(BaseAppModule::onHomePageResume);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Background fires only when the last counted activity stops; stopping an activity that
        // was never counted does nothing.
        if (started.remove(activity) && started.isEmpty())
            dispatch(BaseAppModule::onAppBackground);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
