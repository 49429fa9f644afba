/*
 * Exposes the shared ConfigStore singleton as an app module implementing IConfigManager, with
 * nearly every method forwarding to it. initSDK sets up the config SDK, and afterSDKInit then asks
 * the store to fetch remote config, so reads made before that fetch completes see only what was
 * stored earlier. The module registers itself automatically only in the main process. The typed
 * getConfig overloads unwrap boxed results and turn any failure into a zero or false value.
 */
package com.jalnoren.plugin.config;

import android.content.Context;

import com.jalnoren.base.AppModule;
import com.jalnoren.interfaces.IConfigManager;
import com.ralbetec.android.config.library.BBConfig;
import com.ralbetec.jalnoren.base.BBHelper;

import java.util.List;

public class PluginConfig extends AppModule<IConfigManager> implements IConfigManager {
    public static final String TAG = "ConfigManager";

    public PluginConfig(Context context) {
        super(context);
    }

    @Override
    public String desc() {
        return "全局配置组件";
    }

    @Override
    public String getModuleName() {
        return "BBConfig";
    }

    @Override
    public void addRequestCallback(IConfigManager.RequestCallback callback) {
        ConfigStore.getInstance().addRequestCallback(callback);
    }

    @Override
    public void afterSDKInit() {
        super.afterSDKInit();
        // The fetch runs only after SDK setup, and its outcome arrives asynchronously through
        // listeners added with addRequestCallback.
        ConfigStore.getInstance().requestConfig();
    }

    @Override
    protected boolean autoRegister() {
        // In any process other than the main one, this module is not registered automatically.
        return BBHelper.isMainProcess();
    }

    @Override
    public boolean containKey(String key) {
        return ConfigStore.getInstance().containKey(key);
    }

    @Override
    public String getABValue(String key) {
        return ConfigStore.getInstance().getABValue(key);
    }

    @Override
    public <T> List<T> getAllConfig(String key, Class<T> clazz) {
        return ConfigStore.getInstance().getAllConfig(key, clazz);
    }

    @Override
    public List<String> getAllJsonConfig(String key, String subKey) {
        return ConfigStore.getInstance().getAllJsonConfig(key, subKey);
    }

    @Override
    public <T> T getConfig(String key, T defaultValue, Class<T> clazz) {
        return ConfigStore.getInstance().getConfig(key, defaultValue, clazz);
    }

    @Override
    public long getEndTime(String key) {
        return ConfigStore.getInstance().getEndTime(key);
    }

    @Override
    public String getJsonConfig(String key, String defaultValue) {
        return ConfigStore.getInstance().getJsonConfig(key, defaultValue);
    }

    @Override
    public void initSDK() {
        super.initSDK();
        try {
            // Any exception here is only printed, so afterSDKInit still goes on to request config.
            BBConfig.getInstance().initModuleApp(2, BBHelper.isDebugApp(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isEffectiveTime(String key, long time) {
        return ConfigStore.getInstance().isEffectiveTime(key, time);
    }

    @Override
    public void removeRequestCallback(IConfigManager.RequestCallback callback) {
        ConfigStore.getInstance().removeRequestCallback(callback);
    }

    @Override
    public <T> T getConfig(String key, String subKey, T defaultValue, Class<T> clazz) {
        return ConfigStore.getInstance().getConfig(key, subKey, defaultValue, clazz);
    }

    @Override
    public String getConfig(String key, String subKey, String defaultValue) {
        // Passing String.class makes the store return the stored data or sub value as raw text,
        // with no JSON parsing.
        return ConfigStore.getInstance().getConfig(key, subKey, defaultValue, String.class);
    }

    @Override
    public int getConfig(String key, String subKey, int defaultValue) {
        try {
            return ConfigStore.getInstance().getConfig(key, subKey, defaultValue, Integer.class).intValue();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public float getConfig(String key, String subKey, float defaultValue) {
        try {
            return ConfigStore.getInstance().getConfig(key, subKey, defaultValue, Float.class).floatValue();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public long getConfig(String key, String subKey, long defaultValue) {
        try {
            return ConfigStore.getInstance().getConfig(key, subKey, defaultValue, Long.class).longValue();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public boolean getConfig(String key, String subKey, boolean defaultValue) {
        try {
            return ConfigStore.getInstance().getConfig(key, subKey, defaultValue, Boolean.class).booleanValue();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    protected IConfigManager getModuleImpl() {
        return this;
    }
}
