package com.jalnoren.plugin.ninelogo.view

import com.jalnoren.plugin.ninelogo.model.NineLogoBean

/**
 * The nine-logo wall as its presenter sees it.
 */
interface NineLogoView {
    fun showData(data: List<NineLogoBean>)
}
