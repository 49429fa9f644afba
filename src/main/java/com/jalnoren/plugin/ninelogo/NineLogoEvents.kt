package com.jalnoren.plugin.ninelogo

/**
 * Analytics event ids of the nine-logo wall.
 */
object NineLogoEvents {
    fun loadEvent(): String = "nine_logo_load"

    fun showEvent(): String = "nine_logo_show"

    fun clickEvent(): String = "nine_logo_click"

    fun jumpEvent(): String = "nine_logo_jump"
}
