/*
 * Robolectric tests of the ad core, checked mostly through log lines and the requests the server
 * records. They cover the international startup that requests switch, BIAP and list data, the
 * interNum codes that BIAP answers set with their local fallbacks, LocalAdConfigLoader's output,
 * the domestic path with its single dispatch, and the gates a banner must pass. The path constants
 * and the open-switch and full-BIAP answers come from AdTestSupport. One server runs for the
 * class, and the banner round is reset before the class and after each test.
 */
package com.ralbetec.jalnoren.ad.core;

import static com.ralbetec.jalnoren.ad.core.AdTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.jalnoren.app.App;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.helper.BBPayHelper;
import com.jalnoren.plugin.bannermanager.manager.BannerManager;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.Main;
import com.ralbetec.jalnoren.baseservice.BaseServiceConfig;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Locale;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AdCoreTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Resets the banner round before any test runs.
        resetBannerRound();
        server = BackendServer.start().respond(SWITCH, SWITCH_OPEN).respond(BIAP, BIAP_FULL)
                .respond(LIST, "{\"media\":[],\"recommend\":[]}");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void cleanUp() throws Exception {
        // Removes banners and resets the round so each test starts without a shown banner.
        AdManagerPao.removeAllBanner();
        resetBannerRound();
    }


    private static boolean requested(String path, String part) {
        for (String r : server.requests()) {
            // Recorded requests have a space before the path, so " " + path matches that path; an
            // empty part matches any request to it.
            if (r.contains(" " + path) && r.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static AdManager freshAdManager() throws Exception {
        // The private no-arg constructor gives a new AdManager apart from getInstance(), so init()
        // runs again under the current settings.
        Constructor<AdManager> c = AdManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    /**
     * setNetwork(true) restores the value saved by the last setNetwork(false), so calls must pair
     * off in that order.
     */
    private static NetworkInfo network;

    private static void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) App.get()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    @Test
    public void internationalStartSetsUpAdsFromServerAndShowsBanner() {
        // Startup must request the switch, BIAP with the package name, and lists of type 4 and 19.
        waitFor("switch, BIAP and list requests", () -> requested(SWITCH, "")
                && requested(BIAP, "packageName=") && requested(LIST, "type=4")
                && requested(LIST, "type=19"));
        waitForLog("ba net");
        // The rewarded video is set up last, after the other formats.
        waitForLog("rv net");
        // The full BIAP answer logs interNum 1; the failure codes follow in the next test.
        assertTrue(logCount("interNum 1") > 0);
        assertTrue(logCount("native net") > 0);
        waitFor("a loaded banner", () -> BannerManager.INSTANCE.getLoadedAdvertiser() != null);

        Robolectric.buildActivity(Main.class).setup();
        // The banner shows only after Main is set up.
        AdManager.getInstance().showBannerAdDefault(1, "home");
        waitFor("banner shown", AdManagerPao::checkBanner);
    }

    @Test
    public void biapAnswersSetErrorCodesAndFallBackToLocalConfigs() {
        waitForLog("ba net");
        try {
            // Status "0" logs interNum -1 and loads the local interstitial, native and
            // rewarded-video configs.
            server.respond(BIAP, "{\"status\":\"0\"}");
            AdManager.getInstance().requestBiapData();
            waitForLog("interNum -1");
            waitForLog("rv local");
            assertTrue(logCount("local-admob-interstitial") > 0);
            assertTrue(logCount("local-admob-native") > 0);

            // Data holding only a type-17 banner logs -3: the banner unit is used and the rewarded
            // video falls back to local a second time.
            server.respond(BIAP, "{\"status\":\"1\",\"data\":[{\"17\":[{\"advertiserType\":\"8\","
                    + "\"adAppId\":\"a\",\"adUnitId\":\"only-banner\"}]}]}");
            AdManager.getInstance().requestBiapData();
            waitForLog("interNum -3");
            waitFor("second fallback", () -> logCount("rv local") >= 2);
            assertTrue(logCount("only-banner") > 0);

            // An HTTP 500 logs -2.
            server.respond(BIAP, 500, "down");
            AdManager.getInstance().requestBiapData();
            waitForLog("interNum -2");

            setNetwork(false);
            AdManager.getInstance().requestBiapData();
            // With no network, -99 is logged before any request, so it is checked without waiting.
            assertTrue(logCount("interNum -99") > 0);
        } finally {
            // Restores the network and the full BIAP answer for the tests that follow.
            setNetwork(true);
            server.respond(BIAP, BIAP_FULL);
        }
    }

    @Test
    public void localFallbackDependsOnAgeAndType() {
        LocalAdConfigLoader loader = new LocalAdConfigLoader();
        Gson gson = new Gson();
        // With false, the type-21 config holds the plain interstitial unit; with true, it holds
        // the "-low" one.
        assertTrue(gson.toJson(loader.loadConfig(false, "21")).contains("local-admob-interstitial\""));
        assertTrue(gson.toJson(loader.loadConfig(true, "21")).contains("local-admob-interstitial-low"));
        // Type 17 gives two banners, the second with advertiser type "33"; with true it gives
        // none, and type 5 gives nothing.
        List<AdConfigItemBean> banners = loader.loadConfig(false, "17");
        assertEquals(2, banners.size());
        assertEquals("33", banners.get(1).getAdvertiserType());
        assertTrue(loader.loadConfig(true, "17").isEmpty());
        assertTrue(loader.loadConfig(false, "5").isEmpty());
    }

    @Test
    public void domesticBuildRequestsListsByTypeAndDispatchesOnceAfterBothAnswers()
            throws Exception {
        // The locale is saved so the finally block can restore it.
        Locale locale = Locale.getDefault();
        BaseServiceConfig.setIsInternationalApp(false);
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        // Requests run in turn, so the switch answer is handled before the config answer.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            server.respond(CONFIG, "{\"status\":\"1\",\"data\":{}}");
            // Only requests sent after this point are checked.
            int before = server.requests().size();
            freshAdManager().init();
            waitForLog("AdDispatcher dispatch");
            List<String> sent = server.requests().subList(before, server.requests().size());
            assertTrue(sent.toString().contains(SWITCH) && sent.toString().contains(CONFIG));
            assertTrue(logCount("requestDomestic type 17") > 0);
            assertTrue(logCount("requestDomestic type 4") > 0);

            // The second config holds one type-17 unit and a two-item "config" list, so "dispatch
            // banner config: 2" is expected.
            server.respond(CONFIG, "{\"status\":\"1\",\"data\":{\"17\":[{\"advertiserType\":\"8\","
                    + "\"adAppId\":\"a\",\"adUnitId\":\"d17\"}],\"config\":[{\"advertiserType\":"
                    + "\"8\",\"adUnitId\":\"c1\"},{\"advertiserType\":\"33\",\"adUnitId\":\"c2\"}]}}");
            freshAdManager().init();
            waitForLog("dispatch banner config: 2");
            waitFor("both answers", () -> logCount("requestDomestic type 17") >= 2);
            // Exactly two dispatches over both inits: each init dispatches once, after both of its
            // answers.
            assertEquals(2, logCount("AdDispatcher dispatch"));
            assertTrue(logCount("parseBannerSuccess") > 0);
        } finally {
            // Null restores the default io scheduler, and the app goes back to international for
            // the other tests.
            RxJavaPlugins.setIoSchedulerHandler(null);
            BaseServiceConfig.setIsInternationalApp(true);
            Locale.setDefault(locale);
        }
    }

    @Test
    public void bannerShowsOnlyPastItsGates() {
        waitForLog("ba net");
        Robolectric.buildActivity(Main.class).setup();
        AdManager adManager = AdManager.getInstance();

        // A union VIP is treated as paid, so the banner is refused.
        BBPayHelper.INSTANCE.setIsUnionVip(true);
        adManager.showBannerAdDefault(1, "g");
        assertTrue(logCount("has been paid") > 0);
        BBPayHelper.INSTANCE.setIsUnionVip(false);

        // Banner switch "0" with the flag true stops the banner.
        SpUtil.putString(AdSwitchChecker.SP_KEY, "{\"banner\":\"0\"}");
        adManager.showBannerAdWithFlag(1, "g", true);
        assertTrue(logCount("banner switch off") > 0);

        // With NO_BANNER_STATE and bannerDays "3", the banner is refused with the active-days
        // message.
        App.get().METADATA.putBoolean("NO_BANNER_STATE", true);
        SpUtil.putString(AdSwitchChecker.SP_KEY, "{\"banner\":\"0\",\"bannerDays\":\"3\"}");
        adManager.showBannerAdDefault(1, "g");
        assertTrue(logCount("未达到活跃天数限制") > 0);
        App.get().METADATA.putBoolean("NO_BANNER_STATE", false);

        // Switch on with a one-day requirement lets the banner show.
        SpUtil.putString(AdSwitchChecker.SP_KEY, "{\"banner\":\"1\",\"bannerDays\":\"1\"}");
        adManager.showBannerAdDefault(1, "g");
        waitFor("banner shown", AdManagerPao::checkBanner);

        // A domestic build with no network logs an error instead of showing the banner.
        BaseServiceConfig.setIsInternationalApp(false);
        setNetwork(false);
        try {
            adManager.showBannerAdDefault(1, "g");
            assertTrue(logCount("show banner error:no network") > 0);
        } finally {
            setNetwork(true);
            BaseServiceConfig.setIsInternationalApp(true);
        }
    }
}
