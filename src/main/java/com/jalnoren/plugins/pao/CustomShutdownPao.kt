package com.jalnoren.plugins.pao

/**
 * Access to the custom shutdown module, absent from this app: module-absent answer.
 */
object CustomShutdownPao {
    fun requestData() {
    }
}
