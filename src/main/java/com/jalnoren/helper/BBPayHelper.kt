package com.jalnoren.helper

import com.jalnoren.plugins.pao.GooglePlayPurchasesPao
import com.jalnoren.utils.SpUtil

/**
 * Whether the user has paid: a union VIP or a bought no-ad.
 */
object BBPayHelper {

    private const val KEY_UNION_VIP = "BB_PAY_IS_UNION_VIP"

    fun isPaid(): Boolean = SpUtil.getBoolean(KEY_UNION_VIP, false) || !GooglePlayPurchasesPao.isAllow()

    fun setIsUnionVip(isUnionVip: Boolean) {
        SpUtil.putBoolean(KEY_UNION_VIP, isUnionVip)
    }
}
