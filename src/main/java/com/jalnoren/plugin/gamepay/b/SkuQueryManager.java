/*
 * Posts the module ids, joined by commas, to the goods-list endpoint as a form field. It
 * subscribes an InAppGoodsObserver built from the caller's observer and the original id list. The
 * request is sent on the io scheduler.
 */
package com.jalnoren.plugin.gamepay.b;

import android.text.TextUtils;

import com.jalnoren.bean.SkuDetailBean;
import com.jalnoren.plugin.gamepay.bean.GetInAppGoodsBean;
import com.ralbetec.jalnoren.bbnetwork.BBResponse;
import com.ralbetec.jalnoren.bbnetwork.NetworkManager;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observer;

/**
 * Asks the goods server for the in-app goods of modules; InAppGoodsObserver keeps them and fetches prices.
 */
public class SkuQueryManager {

    private static final String GOODS_URL = "https://payapi.example/PayClient/GetInAppGoodsList/";

    interface GoodsApi {
        @FormUrlEncoded
        @POST
        Observable<Response<BBResponse<GetInAppGoodsBean>>> getInAppGoods(@Url String url, @Field("moduleIDList") String ids);
    }

    private static GoodsApi api;

    /**
     * Synchronized, so concurrent first calls create only one proxy.
     */
    private static synchronized GoodsApi api() {
        if (api == null) {
            api = NetworkManager.create(GoodsApi.class);
        }
        return api;
    }

    public static void querySkuDetails(List<String> moduleIDList, Observer<List<SkuDetailBean>> observer) {
        // A null list sends an empty field; for example, ["12","34"] is sent as "12,34".
        String ids = moduleIDList == null ? "" : TextUtils.join(",", moduleIDList);
        // There is no observeOn here, so the response reaches InAppGoodsObserver on the io thread.
        api().getInAppGoods(GOODS_URL, ids)
                .subscribeOn(Schedulers.io())
                .subscribe(new InAppGoodsObserver(observer, moduleIDList));
    }
}
