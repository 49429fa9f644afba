package com.jalnoren.plugin.bannermanager.base

import com.jalnoren.bean.AdConfigItemBean

/**
 * One banner advertiser: available when its config is valid and its SDK classes load.
 */
abstract class AdvertiserBase(val name: String, val config: AdConfigItemBean) {

    val isAvailable: Boolean
        get() = isConfigValid() && getRequiredClassNames().all { classLoads(it) }

    abstract fun isConfigValid(): Boolean

    abstract fun getRequiredClassNames(): Array<String>

    private fun classLoads(className: String): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        } catch (e: LinkageError) {
            false
        }
    }
}
