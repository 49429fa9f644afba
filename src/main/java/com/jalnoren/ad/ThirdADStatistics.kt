package com.jalnoren.ad

import com.jalnoren.utils.BBLogUtil

/**
 * Third-party ad analytics: events go to the log.
 */
class ThirdADStatistics {
    companion object {
        fun sendConfigRequestTimes() {
            BBLogUtil.ad("ThirdADStatistics event: ad config request")
        }
    }
}
