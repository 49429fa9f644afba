package com.jalnoren.plugin.ninelogo.model

/**
 * One tile of the nine-logo wall, read from one self-promotion ad JSON object.
 */
class NineLogoBean {
    var appName: String? = null
    var appKey: String? = null
    var localImagePath: String? = null
    var openUrl: String? = null
    var showNum: String? = null
    var updateTime: String? = null
    var adId: String? = null
    var mediaAge: String? = null
    var adType: String? = null
    var ident: String? = null
    var tag: String? = null
}
