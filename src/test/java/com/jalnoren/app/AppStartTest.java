/*
 * Checks that a fresh start registers the expected plugin modules, drives module callbacks in
 * order, and shows Main with the nine-logo wall first. One BackendServer runs for the whole class.
 * A ProbeModule created before Main records which callbacks the registered modules receive and in
 * what order.
 */
package com.jalnoren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.jalnoren.plugin.backgroundmanager.PluginBackgroundManager;
import com.jalnoren.plugin.config.PluginConfig;
import com.jalnoren.plugin.gamepay.PluginGamePay;
import com.jalnoren.plugin.googleplaypurchases.PluginGooglePlayPurchases;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.ninelogo.view.NineLogoWallView;
import com.jalnoren.plugin.purchaseview.PluginPurchaseView;
import com.ralbetec.jalnoren.Main;
import com.ralbetec.jalnoren.baseservice.AppModuleManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.BackendServer;

/** The app starts, registers every module and drives its lifecycle up to the home page. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Static so that one server is shared by every test in the class, started before and stopped
     * after them all.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void startRegistersModulesAndShowsMain() {
        // Created before Main is built so the probe is already registered when the activity's
        // startup drives the modules.
        ProbeModule probe = new ProbeModule("Probe");
        // Runs the main-looper tasks posted so far, so queued startup work has finished before the
        // activity is built.
        shadowOf(Looper.getMainLooper()).idle();

        // setup drives create, start and resume; the idle after it runs the tasks those callbacks
        // posted, which the assertions below depend on.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Each name must map to an instance of its plugin class, not just to any registered
        // module.
        AppModuleManager modules = AppModuleManager.get();
        assertTrue(modules.getModule("BBConfig") instanceof PluginConfig);
        assertTrue(modules.getModule("BackgroundManager") instanceof PluginBackgroundManager);
        assertTrue(modules.getModule("GooglePlayPurchases") instanceof PluginGooglePlayPurchases);
        assertTrue(modules.getModule("GamePay") instanceof PluginGamePay);
        assertTrue(modules.getModule("PurchaseView") instanceof PluginPurchaseView);
        assertTrue(modules.getModule("MagicView") instanceof PluginMagicView);

        // The purchases module may then report its remove-ads state through onActivityResult.
        assertEquals(Arrays.asList("onApplicationCreate", "initSDK", "afterSDKInit",
                "onHomePageCreate", "onAppForeground", "onHomePageResume"), probe.events.subList(0, 6));

        // Main must be recorded both as the app's main activity and as its current activity.
        assertSame(main, App.get().mainActivity);
        assertSame(main, App.get().getCurAct());
        ViewGroup content = main.findViewById(android.R.id.content);
        // The layout root is the first child of the content frame, and its first child must be the
        // nine-logo wall.
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        assertTrue(root.getChildAt(0) instanceof NineLogoWallView);
    }
}
