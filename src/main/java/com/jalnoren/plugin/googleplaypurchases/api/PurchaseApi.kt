/*
 * Declares Retrofit endpoints whose full URL is given per call through @Url. Each endpoint returns
 * an RxJava Observable of a Response with a String body. ServiceHolder builds one shared
 * implementation through NetworkManager.createString when it is first accessed. The form-encoded
 * methods send named fields, while the body methods send a RequestBody that the caller builds.
 */
package com.jalnoren.plugin.googleplaypurchases.api

import com.ralbetec.jalnoren.bbnetwork.NetworkManager
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface PurchaseApi {

    object ServiceHolder {
        val service: PurchaseApi = NetworkManager.createString(PurchaseApi::class.java)
    }

    @POST
    fun postRequest(@Url url: String?): Observable<Response<String>>

    @FormUrlEncoded
    @POST
    fun postCommodityId(@Url url: String?, @Field("commodityID") commodityId: Int): Observable<Response<String>>

    /**
     * Sends purchase verification fields; Retrofit leaves out any field whose value is null.
     */
    @FormUrlEncoded
    @POST
    fun postVerifyOrder(@Url url: String?,
                        @Field("ChannelID") channelId: Int,
                        @Field("PackageName") packageName: String?,
                        @Field("ProductType") productType: Int,
                        @Field("Product_ID") productID: String?,
                        @Field("OrderID") orderID: String?,
                        @Field("VerifyToken") verifyToken: String?): Observable<Response<String>>

    @POST
    fun postRequestBody(@Url url: String?, @Body requestBody: RequestBody?): Observable<Response<String>>

    @GET
    fun getRequest(@Url url: String?): Observable<Response<String>>

    /**
     * Unlike the others, the emitted Response is nullable; JvmSuppressWildcards keeps the generic
     * return type free of wildcards for Retrofit.
     */
    @POST
    fun postFormBody(@Url url: String?, @Body formBody: RequestBody?): Observable<@JvmSuppressWildcards Response<String>?>
}
