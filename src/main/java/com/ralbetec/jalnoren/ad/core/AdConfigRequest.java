/*
 * Builds the form fields for ad requests from the app, locale and age settings. preRequest and
 * getParams build one map and cache it, while build makes a fresh map on every call, which is how
 * AdSwitchService uses it.
 */
package com.ralbetec.jalnoren.ad.core;

import com.jalnoren.app.App;
import com.jalnoren.plugins.pao.AgeSettingPao;
import com.jalnoren.utils.UIUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The ad-config request parameters, built once and reused.
 */
public class AdConfigRequest {
    private Map<String, String> params;

    /**
     * synchronized, so concurrent first calls build the map only once; later changes to the locale
     * or the age time are not picked up by the cached map.
     */
    public synchronized void preRequest() {
        if (params == null) {
            params = build();
        }
    }

    public synchronized Map<String, String> getParams() {
        preRequest();
        return params;
    }

    static Map<String, String> build() {
        Map<String, String> params = new HashMap<>();
        params.put("packageName", App.get().packName);
        params.put("channel", App.get().channel);

        params.put("versionCode", String.valueOf(App.get().versionCode));
        params.put("language", UIUtil.getLanguage());
        params.put("country", Locale.getDefault().getCountry());
        params.put("ageTime", String.valueOf(AgeSettingPao.getAgeTime()));
        // Platform is the fixed text "2", the same value AdRequestManager sends.
        params.put("platform", "2");
        return params;
    }
}
