package com.jalnoren.plugins.pao

// The update module is not part of this code base: no update, nothing downloading, nothing to handle.
object JalnorenUpdatePao {

    fun isUpdate(): Boolean = false

    fun isForceUpdate(): Boolean = false

    fun getUpdateDownloadStatus(): Int = 0

    fun handleAppUpdate() {
    }
}
