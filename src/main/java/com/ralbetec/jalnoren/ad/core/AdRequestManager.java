/*
 * Singleton that fetches the international ad lists and records the domestic types requested.
 * requestInternational builds its own form fields on each call and posts them to the list endpoint
 * on an io thread. On the main thread it passes a good reply to GoogleAdManager.handleAdData, or
 * calls loadAdsForType for the same type on failure. The domestic side only keeps a set of
 * requested types, which prepareDomesticRequest clears.
 */
package com.ralbetec.jalnoren.ad.core;

import com.jalnoren.app.App;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.plugin.googlead.manager.GoogleAdManager;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.UIUtil;
import com.ralbetec.jalnoren.bbnetwork.BBResponseObserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/**
 * Requests the self-promotion ad lists by type. International lists ({"media":[..],
 * "recommend":[..]}) go to GoogleAdManager; the domestic self-ad system is absent.
 */
public class AdRequestManager {
    private static final AdRequestManager INSTANCE = new AdRequestManager();

    /**
     * Guarded by this object's lock: both methods that touch it are synchronized.
     */
    private final Set<String> domesticRequested = new HashSet<>();

    public static AdRequestManager getInstance() {
        return INSTANCE;
    }

    public synchronized void prepareDomesticRequest() {
        // Empties the record, so the next round starts with no types requested.
        domesticRequested.clear();
    }

    public synchronized void requestDomestic(String type) {
        // The domestic self-ad system (BBAdSystem) is not part of this app.
        domesticRequested.add(type);
        BBLogUtil.ad("requestDomestic type " + type + ": domestic ad system absent");
    }

    /**
     * Not synchronized: each call builds a fresh map and its own subscription, so concurrent calls
     * for the same type send separate requests.
     */
    public void requestInternational(final String type) {
        Map<String, String> params = new HashMap<>();
        params.put("packageName", App.get().packName);
        params.put("channel", App.get().channel
);
        params.put("language", UIUtil.getLanguage());
        params.put("type", type);
        // Same fixed platform value as AdConfigRequest; versionCode, country and ageTime are not
        // sent here.
        params.put("platform", "2");
        BBLogUtil.ad("requestInternational type " + type);
        AdApiService.getInstance().getAdList(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new BBResponseObserver<GoogleDataBean>() {

                    @Override
                    public void onSuccess(final GoogleDataBean bean) {
                        super.onSuccess(bean);
                        // Moves to the main thread before GoogleAdManager sees the bean, because
                        // the observer runs on the io thread.
                        UIUtil.postTaskSafely(new Runnable() {
                            @Override
                            public void run() {
                                GoogleAdManager.getInstance().handleAdData(bean, type);
                            }
                        });
                    }

                    @Override
                    public void onFail(Response<GoogleDataBean> response, Throwable e) {
                        super.onFail(response, e);
                        // A null message is logged as the text "null".
                        BBLogUtil.ad("requestInternational type " + type + " fail: " + e.getMessage());
                        UIUtil.postTaskSafely(new Runnable() {
                            @Override
                            public void run() {
                                // Failures still pass the type on, to loadAdsForType, so
                                // GoogleAdManager gets exactly one call for each request.
                                GoogleAdManager.getInstance().loadAdsForType(type);
                            }
                        });
                    }
                });
    }
}
