/*
 * Holds the list of in-app goods from a Gson-parsed response, with JSON key original_Price mapped
 * onto originalPrice, and converts each entry into the shared SkuDetailBean shape.
 */
package com.jalnoren.plugin.gamepay.bean

import com.jalnoren.bean.SkuDetailBean
import com.google.gson.annotations.SerializedName

data class GetInAppGoodsBean(val inAppGoodsInfoList: List<InAppGoodsDetailBean>?) {
    class InAppGoodsDetailBean(private val goodsID: String, private val goodsName: String, private val description: String, private val moduleIDList: List<String>?, private val price: Float, @SerializedName(value = "original_Price") private val originalPrice: Float?, private val inAppProductID: String?) {
        fun toSkuDetailBean(): SkuDetailBean {
            // Price becomes its string form, so 4.99f gives "4.99"; a null originalPrice or
            // inAppProductID stays null rather than becoming text.
            return SkuDetailBean(goodsID, inAppProductID?.toString(), goodsName, description, "$price", originalPrice?.toString(), moduleIDList)
        }
    }
}
