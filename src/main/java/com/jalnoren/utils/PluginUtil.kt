package com.jalnoren.utils

import com.ralbetec.jalnoren.baseservice.AppModuleManager

object PluginUtil {
    /** The registered module's impl, or null when the module is absent. */
    fun getPlugin(name: String): Any? = AppModuleManager.get().getModule(name)
}
