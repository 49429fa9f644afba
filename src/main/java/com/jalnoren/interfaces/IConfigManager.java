/*
 * Contract of the remote-config module. It offers a check for keys, AB values, end times and
 * validity at a time, and typed getters by key and optional subKey that each take a default value.
 * A callback reports the outcome of the config request.
 */
package com.jalnoren.interfaces;

import java.util.List;

/**
 * The remote-config module's contract (implemented by PluginConfig).
 */
public interface IConfigManager {
    void addRequestCallback(RequestCallback callback);

    void removeRequestCallback(RequestCallback callback);

    boolean containKey(String key);

    String getABValue(String key);

    <T> List<T> getAllConfig(String key, Class<T> clazz);

    List<String> getAllJsonConfig(String key, String subKey);

    <T> T getConfig(String key, T defaultValue, Class<T> clazz);

    <T> T getConfig(String key, String subKey, T defaultValue, Class<T> clazz);

    String getConfig(String key, String subKey, String defaultValue);

    int getConfig(String key, String subKey, int defaultValue);

    float getConfig(String key, String subKey, float defaultValue);

    long getConfig(String key, String subKey, long defaultValue);

    boolean getConfig(String key, String subKey, boolean defaultValue);

    long getEndTime(String key);

    String getJsonConfig(String key, String defaultValue);

    boolean isEffectiveTime(String key, long time);

    /**
     * Reports whether the config request succeeded; ConfigManager's fallback calls it with false
     * for any non-null callback.
     */
    interface RequestCallback {
        void onResult(boolean success);
    }
}
