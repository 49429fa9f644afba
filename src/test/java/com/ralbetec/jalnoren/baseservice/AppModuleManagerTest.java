/*
 * Robolectric tests that build activities while a ProbeModule is registered, whose events list
 * gathers the names of the callbacks it receives, and compare those lists with the expected
 * lifecycle order. A second test turns auto init off before creating a probe. A third runs tasks
 * through AppCallbackThreadManager, from the main thread and from a worker, to see which thread
 * runs them under each BaseServiceConfig flag.
 */
package com.ralbetec.jalnoren.baseservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jalnoren.app.ProbeModule;
import com.ralbetec.jalnoren.Main;
import com.ralbetec.jalnoren.baseservice.core.AppCallbackThreadManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The rules the app's lifecycle rests on: dispatch to modules and AppCallbackThreadManager's thread choices. */
@RunWith(RobolectricTestRunner.class)
public class AppModuleManagerTest {

    /**
     * These flags are static, so each is set back to the value the other tests start from:
     * callbacks on the UI thread, init not async and auto init on.
     */
    @After
    public void restore() {
        BaseServiceConfig.setCallbackOnUIThread(true);
        BaseServiceConfig.setInitSDKAsync(false);
        BaseServiceConfig.setAutoInitSDK(true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homePageOnlyForMainAndForegroundOnStartedCount() {
        ProbeModule probe = new ProbeModule("ProbeDispatch");
        idle();
        // Drops the startup callbacks the probe got when it was created, so only what the
        // activities cause is compared.
        probe.events.clear();

        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        idle();
        // Any first started activity brings the app to the foreground, but a plain Activity gets
        // no home page callbacks.
        assertEquals(Collections.singletonList("onAppForeground"), probe.events);

        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        // Main starts before the other activity stops, so the started count never reaches zero and
        // no onAppBackground is expected.
        other.pause().stop();
        idle();
        // The purchases module reports its remove-ads state on the home page; only lifecycle is checked here.
        probe.events.removeIf(e -> e.startsWith("onActivityResult"));
        assertEquals(Arrays.asList("onAppForeground", "onHomePageCreate", "onHomePageResume"), probe.events);

        // With Main the only started activity, stopping it gives onAppBackground. Restarting it
        // gives onAppForeground and onHomePageResume, but no second onHomePageCreate.
        main.pause().stop();
        main.restart().resume();
        idle();
        probe.events.removeIf(e -> e.startsWith("onActivityResult"));
        assertEquals(Arrays.asList("onAppForeground", "onHomePageCreate", "onHomePageResume",
                "onAppBackground", "onAppForeground", "onHomePageResume"), probe.events);

        AppModuleManager.get().onActivityResult(main.get(), 9009, 1, null);
        assertEquals("onActivityResult 9009 1", probe.events.get(probe.events.size() - 1));
        assertTrue(AppModuleManager.get().getModule("ProbeDispatch") == probe);
        assertNull(AppModuleManager.get().getModule("Agreement"));
    }

    @Test
    public void autoInitOffSkipsInitSDK() {
        BaseServiceConfig.setAutoInitSDK(false);
        ProbeModule probe = new ProbeModule("ProbeNoInit");
        idle();
        assertEquals(Collections.singletonList("onApplicationCreate"), probe.events);
    }

    /** Runs the task through the manager from the main thread or from a worker, returning its thread. */
    private static String threadOf(boolean init, boolean fromMain, ProbeModule module) throws Exception {
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(1);
        Runnable task = () -> {
            seen.add(Thread.currentThread().getName());
            done.countDown();
        };
        Runnable call = () -> {
            if (init)
                AppCallbackThreadManager.getInstance().safeInitSDK(module, task);
            else
                AppCallbackThreadManager.getInstance().safeCallback(module, task);
        };
        if (fromMain) {
            call.run();
        } else {
            // join waits only for the call to return; a task that the call posted elsewhere is
            // awaited by the idle and the latch below.
            Thread worker = new Thread(call, "worker");
            worker.start();
            worker.join();
        }
        idle();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return seen.get(0);
    }

    @Test
    public void callbackAndInitThreadChoices() throws Exception {
        ProbeModule probe = new ProbeModule("ProbeThreads");
        String main = Looper.getMainLooper().getThread().getName();
        String callback = "AppModuleManager_Callback";

        // With the UI flag on, safeCallback runs the task on the main thread from either caller.
        // With the flag off, a main-thread call moves to the AppModuleManager_Callback thread and
        // a worker's call runs inline.
        assertEquals(main, threadOf(false, true, probe));
        assertEquals(main, threadOf(false, false, probe));
        BaseServiceConfig.setCallbackOnUIThread(false);
        assertEquals(callback, threadOf(false, true, probe));
        assertEquals("worker", threadOf(false, false, probe));

        // When init is not async, safeInitSDK runs on the caller's thread; async moves only
        // main-thread calls to the callback thread.
        assertEquals(main, threadOf(true, true, probe));
        assertEquals("worker", threadOf(true, false, probe));
        BaseServiceConfig.setInitSDKAsync(true);
        assertEquals(callback, threadOf(true, true, probe));
        assertEquals("worker", threadOf(true, false, probe));
    }
}
