/*
 * A Robolectric test that waits for AppStartInfo's start time to be filled, sets the shadowed
 * ActivityManager's total memory, rebuilds AppConfig and checks its fields against the build's
 * values. It then calls BaseServiceConfig.init with another channel and checks that the start time
 * moves while the first start time stays.
 */
package com.ralbetec.jalnoren.baseservice.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.jalnoren.app.App;
import com.jalnoren.utils.ApkUtil;
import com.ralbetec.jalnoren.baseservice.BBAppHelper;
import com.ralbetec.jalnoren.baseservice.BaseServiceConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** What the start hands to BaseServiceConfig, and what AppConfig gives back. */
@RunWith(RobolectricTestRunner.class)
public class BaseServiceConfigTest {

    /**
     * Polls every 10 ms and fails after 5000 ms. It does not idle the main looper, so tasks posted
     * there do not run while it waits.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(10);
        }
    }

    @After
    public void restore() {
        BaseServiceConfig.setIsInternationalApp(true);
        // Nulling the cached INSTANCE makes the next getConfig build a new config, as the test
        // itself does before it reads memory.
        AppConfig.INSTANCE = null;
    }

    @Test
    public void startFillsConfigAndInitRefreshesStartTime() throws Exception {
        AppStartInfo info = AppStartInfo.getAppStartInfo();
        waitFor(() -> info.getAppStartTime() > 0);
        long first = info.getFirstStartTime();
        long started = info.getAppStartTime();
        assertTrue(ApkUtil.isInternationalApp());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // This is 2048 MiB in bytes; config.ram is expected in MiB, and 2147483648 / 1048576 gives
        // 2048.
        memory.totalMem = 2048L * 1024 * 1024;
        shadowOf((ActivityManager) App.get().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        AppConfig.INSTANCE = null;
        AppConfig config = AppConfig.getConfig();
        assertEquals(9627000, config.versionCode);
        assertEquals("9.62.70.00", config.versionName);
        assertEquals("com.jalnoren.app", config.packageName);
        assertEquals("googleplay", config.channel);
        assertEquals(App.get().channel, config.channel);
        assertEquals(2048, config.ram);
        assertTrue(config.cpuMaxFreqKHz >= 0);
        assertEquals(first, config.appFirstStartTime);
        assertEquals(started, config.appStartTime);

        // Gives the clock time to move, so the start time written after init can differ from
        // started.
        Thread.sleep(5);
        BaseServiceConfig.init("other");
        assertEquals("other", BBAppHelper.getChannel());
        // The refreshed start time is written asynchronously, so the test polls for it rather than
        // reading it at once.
        waitFor(() -> info.getAppStartTime() != started);
        assertEquals(first, info.getFirstStartTime());
        assertNotEquals(first, info.getAppStartTime());

        BaseServiceConfig.setIsInternationalApp(false);
        assertFalse(ApkUtil.isInternationalApp());
    }
}
