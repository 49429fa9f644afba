/*
 * Reports mobile data used, received plus sent, in decimal megabits.
 */
package com.jalnoren.managers;

import android.net.TrafficStats;

/**
 * Mobile traffic for the engine, in megabits.
 */
public class RecommendNetManager {

    public static long getTrafficMegabit() {
        long rx = TrafficStats.getMobileRxBytes();
        long tx = TrafficStats.getMobileTxBytes();
        if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
            return 0;
        }
        // Either counter being unsupported gives 0. For example, 3,000,000 bytes is 24,000,000
        // bits, or 24; fractions are dropped.
        return (rx + tx) * 8 / 1000000;
    }
}
