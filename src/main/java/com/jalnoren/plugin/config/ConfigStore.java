/*
 * Keeps remote configuration fetched through BBConfig in shared preferences and serves reads from
 * it. requestConfig fetches a fixed set of keys and, on success, replaces every stored entry with
 * the JSON list returned for each key. A read loads the list for a key, picks the first entry
 * whose time window covers now, and returns its data string, or a named field of it, converted
 * into the requested type. Two maps of soft references cache the chosen entries and the parsed
 * objects, so memory pressure can drop them. Listeners wait for the fetch through callbacks; each
 * one is run on ThreadManager and then dropped.
 */
package com.jalnoren.plugin.config;

import android.text.TextUtils;

import com.jalnoren.config.ConfigConstants;
import com.jalnoren.interfaces.IConfigManager;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.android.config.library.BBConfig;
import com.ralbetec.android.config.library.bean.ServerCommonBean;
import com.ralbetec.android.config.library.bean.VerData;
import com.ralbetec.android.config.library.interfaces.IConfigCallback;
import com.ralbetec.jalnoren.base.proxy.JsonUtil;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.base.proxy.ThreadManager;
import com.ralbetec.jalnoren.base.sp.BaseSpUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ConfigStore {
    public static final String TAG = "ConfigManager";
    /**
     * Comma-separated keys for the remote request; requestConfig asks for this same list.
     */
    private static final String CONFIG_KEYS = "Matrix_PC_QRCode,Matrix_Game_Purchase_VipIcon,Matrix_Overseas_Reward_Config,Matrix_GP_9Logo_bg,Matrix_WelcomeScene_Push_Icon,"
            + ConfigConstants.QIQI_INTRODUCTION_AUDIO;


    /**
     * Preferences file holding one JSON list of ServerCommonBean per config key, written by
     * requestConfig and read by loadBean and loadBeanList.
     */
    static class SpStore extends BaseSpUtil {
        @Override
        protected String getSpName() {
            return "BB_ConfigManager";
        }
    }

    /**
     * Eagerly created shared instance returned by getInstance.
     */
    private static ConfigStore instance = new ConfigStore();
    /**
     * Effective entry per key, held softly so the garbage collector may clear it; a cleared entry
     * is reloaded from preferences on the next read.
     */
    private Map<String, SoftReference<ServerCommonBean>> beanCache = new HashMap<>();
    /**
     * Pending listeners; notifyCallbacks empties this list after dispatching, so each listener
     * hears one response.
     */
    private List<IConfigManager.RequestCallback> callbacks = new ArrayList<>();
    /**
     * Becomes true only when a response map with at least one key has been handled; listeners
     * added after a response receive this value.
     */
    private boolean loaded = false;
    /**
     * Parsed values keyed by cacheKey, so by the plain key or by key#subKey, held softly.
     */
    private Map<String, SoftReference<Object>> objectCache = new HashMap<>();
    /**
     * Set when listeners are told of any response, success or error, so addRequestCallback knows a
     * final result already exists.
     */
    private boolean requestDone = false;
    private SpStore store = new SpStore();

    // Returns the cached bean while its window still covers now, else the first currently effective
    // entry of the stored list, falling back to the stored value parsed as a single bean.
    private ServerCommonBean loadBean(String key) {
        try {
            ServerCommonBean cached = null;
            SoftReference<ServerCommonBean> cache = this.beanCache.get(key);
            if (cache != null) {
                cached = cache.get();
            }
            if (cached != null && isBeanEffective(cached)) {
                return cached;
            }
            if (cached != null) {
                // The values parsed from an ended entry go with it.
                this.objectCache.keySet().removeIf(k -> k.equals(key) || k.startsWith(key + "#"));
                cached = null;
            }
            // On a cache miss, a cleared reference or an ended window, read the raw stored text;
            // nothing stored means null.
            String json = this.store.getString(key, null);
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                // Stored values are normally lists, and the first entry passing isBeanEffective
                // wins; for example, an entry whose window has ended is skipped in favour of a
                // later open-ended one.
                List<ServerCommonBean> list = JsonUtil.fromJson(json, new TypeToken<List<ServerCommonBean>>() {
                }.getType());
                if (list == null || list.size() == 0) {
                    return null;
                }
                for (ServerCommonBean candidate : list) {
                    if (isBeanEffective(candidate)) {
                        cached = candidate;
                        break;
                    }
                }
            } catch (Exception e) {
                // If the text is not a list, it is read as one bean, and that bean is taken
                // without any time-window check.
                cached = JsonUtil.fromJson(json, ServerCommonBean.class);
            }
            if (cached != null) {
                try {
                    // Only a non-null result is cached, so a key with no effective entry is parsed
                    // again on every call.
                    this.beanCache.put(key, new SoftReference<>(cached));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return cached;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public long getEndTime(String key) {
        ServerCommonBean bean = loadBean(key);
        // Gives 0 when there is no effective entry or its data is empty; the window checks also
        // read an end of 0 as no end.
        return (bean == null || TextUtils.isEmpty(bean.getData())) ? 0 : bean.getEndTime();
    }

    public void requestConfig() {
        // Starts the asynchronous fetch, and the methods below run when BBConfig responds; an
        // exception while starting is only printed, and no listener is notified.
        try {
            BBConfig.getInstance().request(new IConfigCallback<String>() {
                @Override
                public void onError(String msg) {
                    LogUtil.printBorder().e(ConfigStore.TAG, "onError", msg);
                    ConfigStore.this.notifyCallbacks(false);
                }

                @Override
                public void onSuccess(String data) {
                    if (TextUtils.isEmpty(data)) {
                        // An empty body counts as failure and leaves the stored preferences
                        // untouched.
                        ConfigStore.this.notifyCallbacks(false);
                        return;
                    }
                    try {
                        Map<String, List<ServerCommonBean>> map = JsonUtil.fromJson(data, new TypeToken<Map<String, List<ServerCommonBean>>>() {
                        }.getType());
                        LogUtil.addTags("Json").printBorder().log(ConfigStore.TAG, "onSuccess", map);
                        if (map == null) {
                            ConfigStore.this.notifyCallbacks(false);
                            return;
                        }
                        // Every stored key is wiped before the new values are written, so a key
                        // missing from the response disappears; an empty map therefore clears
                        // everything and reports success without setting loaded.
                        ConfigStore.this.store.clearAll();
                        ConfigStore.this.beanCache.clear();
                        ConfigStore.this.objectCache.clear();
                        if (map.size() == 0) {
                            ConfigStore.this.notifyCallbacks(true);
                            return;
                        }
                        // Each non-blank key with a non-empty list is saved as JSON text; blank
                        // keys and null or empty lists are left out.
                        for (String key : map.keySet()) {
                            if (!TextUtils.isEmpty(key)) {
                                List<ServerCommonBean> list = map.get(key);
                                if (list != null) {
                                    if (list.size() != 0) {
                                        LogUtil.addTags("Json").printBorder().log(ConfigStore.TAG, "onSuccess", key, list);
                                        ConfigStore.this.store.putString(key, JsonUtil.toJson(list));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A parse or write failure reports failure and leaves loaded unchanged.
                        e.printStackTrace();
                        ConfigStore.this.notifyCallbacks(false);
                        return;
                    }
                    ConfigStore.this.loaded = true;
                    ConfigStore.this.notifyCallbacks(true);
                }

                @Override
                public void onSuccessVerData(VerData verData) {
                    // Version data is only logged; it neither marks the request done nor notifies
                    // listeners.
                    LogUtil.printBorder().e(ConfigStore.TAG, "onSuccessVerData", verData);
                }
            }, CONFIG_KEYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ConfigStore getInstance() {
        return instance;
    }

    /**
     * Unlike the single-value reads, this returns the data of every stored entry for the key,
     * ignoring time windows and skipping empty data; it returns null when nothing is stored.
     */
    public List<String> getAllJsonConfig(String key, String subKey) {
        List<ServerCommonBean> beans = loadBeanList(key);
        if (beans == null || beans.size() == 0) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (ServerCommonBean bean : beans) {
            if (bean != null && !TextUtils.isEmpty(bean.getData())) {
                result.add(bean.getData());
            }
        }
        return result;
    }

    private synchronized void notifyCallbacks(final boolean success) {
        // Marked done here, with loaded already final, so listeners added from now on are answered
        // at once and those added before wait in the list for this answer.
        this.requestDone = true;
        // Each listener's onResult is posted through ThreadManager.run with its own exception
        // guard, then the list is cleared so a later response does not call it again.
        if (this.callbacks != null && this.callbacks.size() != 0) {
            try {
                for (IConfigManager.RequestCallback callback : this.callbacks) {
                    if (callback != null) {
                        ThreadManager.run(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    callback.onResult(success);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
                this.callbacks.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getJsonConfig(String key, String defaultValue) {
        ServerCommonBean bean = loadBean(key);
        // Returns the effective entry's raw data text, or defaultValue when there is no such entry
        // or its data is empty.
        return (bean == null || TextUtils.isEmpty(bean.getData())) ? defaultValue : bean.getData();
    }

    public String getABValue(String key) {
        // Unlike the other reads, this needs only an effective entry, not non-empty data.
        ServerCommonBean bean = loadBean(key);
        if (bean != null) {
            return bean.getAbValue();
        }
        return null;
    }

    public void removeRequestCallback(IConfigManager.RequestCallback callback) {
        // Removing a listener that was already notified has no effect, because notifyCallbacks
        // empties the list.
        if (callback != null) {
            this.callbacks.remove(callback);
        }
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Checks a given time against the effective entry's window, where a zero start or end leaves
     * that side open and both bounds are exclusive; a time of 0 means now. Example: with start 100
     * and end 200, 150 gives true, while 100 and 200 give false.
     */
    public boolean isEffectiveTime(String key, long time) {
        ServerCommonBean bean = loadBean(key);
        if (bean == null || TextUtils.isEmpty(bean.getData())) {
            return false;
        }
        if (time == 0) {
            time = System.currentTimeMillis();
        }
        if (bean.getStartTime() == 0 && bean.getEndTime() == 0) {
            return true;
        }
        if (bean.getStartTime() == 0) {
            return time < bean.getEndTime();
        }
        if (bean.getEndTime() == 0) {
            return time > bean.getStartTime();
        }
        return time > bean.getStartTime() && time < bean.getEndTime();
    }

    /**
     * Same window rule as isEffectiveTime, fixed to the current clock; an entry without data never
     * counts.
     */
    private boolean isBeanEffective(ServerCommonBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getData())) {
            return false;
        }
        long time = System.currentTimeMillis();
        if (bean.getStartTime() == 0 && bean.getEndTime() == 0) {
            return true;
        }
        if (bean.getStartTime() == 0) {
            return time < bean.getEndTime();
        }
        if (bean.getEndTime() == 0) {
            return time > bean.getStartTime();
        }
        return time > bean.getStartTime() && time < bean.getEndTime();
    }

    /**
     * Reads the whole data value with no sub key, returning defaultValue on any failure.
     */
    public <T> T getConfig(String key, T defaultValue, Class<T> clazz) {
        try {
            return getConfig(key, null, defaultValue, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Converts every stored entry's data regardless of time window: String.class keeps the raw
     * text, other classes are parsed from JSON, and entries that fail are skipped, so the result
     * can be shorter than the stored list; null when nothing is stored.
     */
    public <T> List<T> getAllConfig(String key, Class<T> clazz) {
        List<ServerCommonBean> beans = loadBeanList(key);
        if (beans == null || beans.size() == 0) {
            return null;
        }
        List<T> result = new ArrayList<>();
        for (ServerCommonBean bean : beans) {
            if (bean != null && !TextUtils.isEmpty(bean.getData())) {
                try {
                    String data = bean.getData();
                    if (clazz == String.class) {
                        result.add((T) data);
                    } else {
                        result.add(JsonUtil.fromJson(data, clazz));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Reads the stored text as a list of entries, falling back to a one-element list when it holds
     * a single bean; gives null for missing, empty or unreadable text, with no caching or time
     * filtering.
     */
    private List<ServerCommonBean> loadBeanList(String key) {
        try {
            String json = this.store.getString(key, null);
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                List<ServerCommonBean> list = JsonUtil.fromJson(json, new TypeToken<List<ServerCommonBean>>() {
                }.getType());
                if (list == null) {
                    return null;
                }
                if (list.size() == 0) {
                    return null;
                }
                return list;
            } catch (Exception e) {
                ServerCommonBean bean = JsonUtil.fromJson(json, ServerCommonBean.class);
                if (bean != null) {
                    return Collections.singletonList(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Answers from objectCache first, otherwise parses through parseConfig and caches any non-null
     * result under cacheKey; a null result returns defaultValue and is not cached, so later misses
     * parse again.
     */
    public <T> T getConfig(String key, String subKey, T defaultValue, Class<T> clazz) {
        T config;
        try {
            T cached = getCached(key, subKey);

            if (cached == null || !clazz.isInstance(cached)) {
                config = parseConfig(key, subKey, clazz);
                if (config != null) {
                    this.objectCache.put(cacheKey(key, subKey), new SoftReference<>(config));
                }
            } else {
                config = cached;
            }
            if (config == null) {
                return defaultValue;
            }
            return config;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Null tells the caller to parse again, which also happens when the soft reference has been
     * cleared or the entry it was parsed from is no longer effective.
     */
    private <T> T getCached(String key, String subKey) {
        SoftReference<ServerCommonBean> bean = this.beanCache.get(key);
        if (this.objectCache.containsKey(key) && bean != null && isBeanEffective(bean.get())) {
            try {
                SoftReference<Object> cache = this.objectCache.get(cacheKey(key, subKey));
                if (cache != null) {
                    if (cache.get() != null) {
                        return (T) cache.get();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * True whenever the preferences hold the key, whether or not any of its entries is currently
     * effective.
     */
    public boolean containKey(String key) {
        return this.store.contains(key);
    }

    /**
     * If listeners have already been told a response, the listener is answered at once with
     * loaded; otherwise, even while a response is being handled, it waits in the list for it.
     */
    public synchronized void addRequestCallback(final IConfigManager.RequestCallback callback) {
        if (callback != null) {
            if (this.requestDone) {
                ThreadManager.run(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onResult(ConfigStore.this.loaded);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                this.callbacks.add(callback);
            }
        }
    }

    /**
     * Joins key and sub key as key#subKey; for example, A and b give A#b. With an empty sub key
     * the plain key is used, so whole-value reads share one slot.
     */
    private String cacheKey(String key, String subKey) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(subKey)) {
            return key;
        }
        return key + "#" + subKey;
    }

    /**
     * Works on the effective entry's data: with no sub key, the data is returned as text or parsed
     * into clazz; otherwise the data must be a JSON object, and the field's text from optString,
     * empty when absent, is used instead. Example: data {"title":"Hi"} with sub key title and
     * String.class gives Hi. Any failure gives null.
     */
    private <T> T parseConfig(String key, String subKey, Class<T> clazz) {
        try {
            ServerCommonBean bean = loadBean(key);
            if (bean == null || TextUtils.isEmpty(bean.getData())) {
                return null;
            }
            String json = bean.getData();
            if (TextUtils.isEmpty(subKey)) {
                if (clazz == String.class) {
                    return (T) json;
                }
                return JsonUtil.fromJson(json, clazz);
            }
            String subJson = new JSONObject(json).optString(subKey);
            if (TextUtils.isEmpty(subJson)) {
                return null;
            }
            if (clazz == String.class) {
                return (T) subJson;
            }
            return JsonUtil.fromJson(subJson, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
