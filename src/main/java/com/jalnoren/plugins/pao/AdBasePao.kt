package com.jalnoren.plugins.pao

import android.view.ViewGroup
import com.jalnoren.ad.BBADSplashActionListener
import com.jalnoren.ad.IADPollingRequestListener
import com.jalnoren.bean.AdConfigItemBean

/**
 * Access to the AdBase splash host, a module absent from this app: module-absent answers.
 */
class AdBasePao {
    companion object {
        fun showSplash(contentView: ViewGroup, listener: BBADSplashActionListener?) {
        }

        fun loadSplash(list: List<AdConfigItemBean>, listener: IADPollingRequestListener?) {
            // No splash host answers, so the caller is told at once.
            listener?.onFail()
        }

        fun isSplashLoaded(): Boolean = false
    }
}
