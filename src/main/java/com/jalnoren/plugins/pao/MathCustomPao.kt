package com.jalnoren.plugins.pao

object MathCustomPao {

    // The math video module is not part of this code base.
    fun playVideo(path: String?) {
    }
}
