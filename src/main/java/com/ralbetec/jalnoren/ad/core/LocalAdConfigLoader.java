/*
 * Reads bundled JSON assets and picks subtrees out of them. Configs are found under an age key and
 * then a type key, and Gson binds them to AdConfigItemBean lists, while the switch and self-ad
 * data come back as JSON text. Each call rereads and reparses its asset, with nothing cached. A
 * read or parse failure, or a key missing at any level, gives an empty list or empty string rather
 * than an exception.
 */
package com.ralbetec.jalnoren.ad.core;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jalnoren.app.App;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.utils.BBLogUtil;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The ad data shipped with the app: local fallback configs by age ("normal", "lowAge") and type,
 * the default switches (assets/ad_core/local_ad_config.json) and the default self-ad data
 * (assets/ad_default/self_ad_data.json).
 */
public class LocalAdConfigLoader {
    private static final String CONFIG_ASSET = "ad_core/local_ad_config.json";
    private static final String SELF_AD_ASSET = "ad_default/self_ad_data.json";

    /**
     * For example, isLowAge true and type "video" looks up root.lowAge.video; a missing or
     * non-array value there gives an empty list.
     */
    public List<AdConfigItemBean> loadConfig(boolean isLowAge, String type) {
        JsonElement list = get(get(readAsset(CONFIG_ASSET), isLowAge ? "lowAge" : "normal"), type);
        if (list == null || !list.isJsonArray()) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(list, new TypeToken<List<AdConfigItemBean>>() {
        }.getType());
    }

    public String loadDefaultSelfAdData(String type) {
        JsonElement data = get(readAsset(SELF_AD_ASSET), type);
        return data == null ? "" : data.toString();
    }

    static String loadDefaultSwitch() {
        JsonElement data = get(readAsset(CONFIG_ASSET), "switch");
        return data == null ? "" : data.toString();
    }

    /**
     * Null-safe lookup, so chained calls stop quietly at the first missing or non-object level.
     */
    private static JsonElement get(JsonElement object, String key) {
        return object != null && object.isJsonObject() ? ((JsonObject) object).get(key) : null;
    }

    /**
     * try-with-resources closes the asset stream whether parsing succeeds or throws.
     */
    private static JsonElement readAsset(String path) {
        try (Reader reader = new InputStreamReader(App.get().getAssets().open(path),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (Exception e) {
            BBLogUtil.ad("local ad data " + path + " unreadable: " + e.getMessage());
            return null;
        }
    }
}
