package com.jalnoren.plugins.pao

import android.view.ViewGroup
import com.jalnoren.ad.BBADSplashActionListener
import com.jalnoren.ad.IADPollingRequestListener
import com.jalnoren.bean.AdConfigItemBean

class AdBasePao {
    companion object {
        // The AdBase splash host is not part of this code base; a splash load fails at once.
        fun showSplash(contentView: ViewGroup, listener: BBADSplashActionListener?) {
        }

        fun loadSplash(list: List<AdConfigItemBean>, listener: IADPollingRequestListener?) {
            listener?.onFail()
        }

        fun isSplashLoaded(): Boolean = false
    }
}
