/*
 * Static entry point that logs events under the tag "Analysis" through the shared helper, and
 * hands out the Aiolos singleton for its own event calls.
 */
package com.ralbetec.jalnoren.base.proxy;

import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;

/**
 * 统计入口：只把事件及其取值写入日志
 */
public class AnalysisManager {

    public static void recordEvent(String eventId, String... values) {
        AiolosAnalysisManager.log("Analysis", eventId, values);
    }

    public static AiolosAnalysisManager aiolos() {
        return AiolosAnalysisManager.getInstance();
    }
}
