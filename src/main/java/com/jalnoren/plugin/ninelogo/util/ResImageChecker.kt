package com.jalnoren.plugin.ninelogo.util

import com.jalnoren.app.App
import com.jalnoren.utils.AssetsUtil

/**
 * Checks that an image path under the app's assets ("res/img/...") exists.
 */
object ResImageChecker {
    fun exists(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }
        return AssetsUtil.checkFileExist(App.get(), path)
    }
}
