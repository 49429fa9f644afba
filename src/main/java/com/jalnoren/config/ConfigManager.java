/*
 * Hands out the remote-config module registered as "BBConfig", or the fixed ABSENT implementation
 * when the lookup returns anything that is not an IConfigManager. getInstance repeats the lookup
 * on every call and caches nothing, so a module registered later is returned by the next call.
 * ABSENT answers each typed getter and getJsonConfig with the caller's default. It answers the
 * list getters and getABValue with null, containKey and isEffectiveTime with false, and getEndTime
 * with 0.
 */
package com.jalnoren.config;

import com.jalnoren.interfaces.IConfigManager;
import com.ralbetec.jalnoren.baseservice.AppModuleManager;

import java.util.List;

/**
 * Gives the registered "BBConfig" module (PluginConfig); where it is not registered (any process
 * but the main one) a stand-in that answers defaults and tells callbacks the request failed.
 */
public class ConfigManager {
    private static final IConfigManager ABSENT = new IConfigManager() {
        @Override
        public void addRequestCallback(RequestCallback callback) {
            // The callback is answered at once on the calling thread with false, so a caller
            // waiting for the config request gets its outcome immediately; a null callback is
            // ignored.
            if (callback != null) {
                callback.onResult(false);
            }
        }

        @Override
        public void removeRequestCallback(RequestCallback callback) {
        }

        @Override
        public boolean containKey(String key) {
            return false;
        }

        @Override
        public String getABValue(String key) {
            return null;
        }

        @Override
        public <T> List<T> getAllConfig(String key, Class<T> clazz) {
            return null;
        }

        @Override
        public List<String> getAllJsonConfig(String key, String subKey) {
            return null;
        }

        @Override
        public <T> T getConfig(String key, T defaultValue, Class<T> clazz) {
            return defaultValue;
        }

        @Override
        public <T> T getConfig(String key, String subKey, T defaultValue, Class<T> clazz) {
            return defaultValue;
        }

        @Override
        public String getConfig(String key, String subKey, String defaultValue) {
            return defaultValue;
        }

        @Override
        public int getConfig(String key, String subKey, int defaultValue) {
            return defaultValue;
        }

        @Override
        public float getConfig(String key, String subKey, float defaultValue) {
            return defaultValue;
        }

        @Override
        public long getConfig(String key, String subKey, long defaultValue) {
            return defaultValue;
        }

        @Override
        public boolean getConfig(String key, String subKey, boolean defaultValue) {
            return defaultValue;
        }

        @Override
        public long getEndTime(String key) {
            // Zero is returned for any key.
            return 0;
        }

        @Override
        public String getJsonConfig(String key, String defaultValue) {
            return defaultValue;
        }

        @Override
        public boolean isEffectiveTime(String key, long time) {
            // False is returned for any key and time, including times before or after any end
            // time.
            return false;
        }
    };

    public static IConfigManager getInstance() {
        // A null module, or one of another type, falls through to ABSENT rather than causing a
        // cast failure.
        Object module = AppModuleManager.get().getModule("BBConfig");
        return module instanceof IConfigManager ? (IConfigManager) module : ABSENT;
    }
}
