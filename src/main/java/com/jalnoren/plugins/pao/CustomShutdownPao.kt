package com.jalnoren.plugins.pao

object CustomShutdownPao {

    // The custom shutdown module is not part of this code base.
    fun requestData() {
    }
}
