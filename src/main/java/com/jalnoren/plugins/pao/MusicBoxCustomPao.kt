package com.jalnoren.plugins.pao

object MusicBoxCustomPao {

    // The music-box video module is not part of this code base.
    fun playVideo(path: String?) {
    }
}
