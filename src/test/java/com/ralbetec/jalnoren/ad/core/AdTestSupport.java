/*
 * Static helpers for Robolectric tests of the ad code. The constants give the server paths and the
 * canned JSON answers that tests register. waitFor drains the main looper while it polls a
 * condition, waitForLog combines it with logCount over ShadowLog, and resetBannerRound writes two
 * static BannerManager fields that bannerField finds by name.
 */
package com.ralbetec.jalnoren.ad.core;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalnoren.plugin.bannermanager.manager.BannerManager;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Waits for the ad code's server answers, reads its log and resets the banner round. */

public final class AdTestSupport {
    public static final String SWITCH = "/api/ad/switch";
    public static final String CONFIG = "/api/ad/config";
    public static final String LIST = "/api/ad/list";
    public static final String BIAP = "/api/biap/data";
    /**
     * A switch answer with status "1", in which every listed data key (banner and three numeric
     * ones) is set to "1".
     */
    public static final String SWITCH_OPEN =
            "{\"status\":\"1\",\"data\":{\"banner\":\"1\",\"4\":\"1\",\"19\":\"1\",\"17\":\"1\"}}";
    /**
     * One data object whose keys each hold a list of ad units, each with its own adUnitId; only
     * key 17 lists two, with advertiserType 8 before 33.
     */
    public static final String BIAP_FULL = "{\"status\":\"1\",\"data\":[{"
            + "\"21\":[{\"advertiserType\":\"8\",\"adAppId\":\"a\",\"adUnitId\":\"net-inter\"}],"
            + "\"23\":[{\"advertiserType\":\"8\",\"adAppId\":\"a\",\"adUnitId\":\"net-rv\"}],"
            + "\"17\":[{\"advertiserType\":\"8\",\"adAppId\":\"a\",\"adUnitId\":\"net-admob\"},"
            + "{\"advertiserType\":\"33\",\"adUnitId\":\"net-huawei\"}],"
            + "\"2\":[{\"advertiserType\":\"8\",\"adAppId\":\"a\",\"adUnitId\":\"net-native\"}]}]}";

    private AdTestSupport() {
    }

    /**
     * Idles the main looper before each clock check and sleep, so posted callbacks can make the
     * condition true, and fails after 10000 ms. Once the condition holds, a last idle runs
     * whatever its work posted.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts matching log entries, not occurrences, and skips entries whose message is null.
     */
    public static int logCount(String part) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(part)) {
                n++;
            }
        }
        return n;
    }

    public static void waitForLog(String part) {
        waitFor("log " + part, () -> logCount(part) > 0);
    }

    public static Field bannerField(String name) throws Exception {
        Field field = BannerManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** A load posted before the test's looper was reset never answers, so its round is ended. */
    public static void resetBannerRound() throws Exception {
        bannerField("loadingIndex").setInt(null, -1);
        bannerField("currentBanner").set(null, null);
    }
}
