/*
 * Drives BannerManager's load round against a local backend whose banner list holds four configs,
 * and expects the round to request only the two valid ones, in config order. The @BeforeClass
 * server answers the switch, config and list requests before any test runs. Each test begins with
 * the first valid config's network set to not fill. @After clears that setting, removes shown
 * banners and resets the round, so no test sees another's banner or loading index. The tests watch
 * the manager through log lines, a recording listener and static fields read by reflection.
 */
package com.jalnoren.plugin.bannermanager.manager;

import static com.ralbetec.jalnoren.ad.core.AdTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.listeners.BBAdListener;
import com.jalnoren.plugin.bannermanager.view.InternationalBanner;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.ralbetec.jalnoren.Main;
import com.ralbetec.jalnoren.ad.core.AdManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;
import standin.ads.AdStandIn;

@RunWith(RobolectricTestRunner.class)
public class BannerManagerTest {
    /**
     * In order: a type-8 config with an app id, a type-99 config, a type-8 config without adAppId,
     * and a type-33 config; only the first and last are expected to be requested.
     */
    private static final String BANNERS = "[{\"advertiserType\":\"8\",\"adAppId\":\"a\","
            + "\"adUnitId\":\"admob-1\"},{\"advertiserType\":\"99\",\"adUnitId\":\"other\"},"
            + "{\"advertiserType\":\"8\",\"adUnitId\":\"admob-no-app\"},"
            + "{\"advertiserType\":\"33\",\"adUnitId\":\"huawei-1\"}]";
    private static BackendServer server;

    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        resetBannerRound();
        // The banner configs are served under key "17" in the data of the BIAP answer, and the
        // list route answers with empty media and recommend lists.
        server = BackendServer.start().respond(SWITCH, SWITCH_OPEN)
                .respond(BIAP, "{\"status\":\"1\",\"data\":[{\"17\":" + BANNERS + "}]}")
                .respond(LIST, "{\"media\":[],\"recommend\":[]}");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void noFillFromAdmob() {
        // Clearing first and then adding leaves exactly one network unable to fill, so the first
        // valid config fails and the round moves on.
        AdStandIn.NO_FILL.clear();
        AdStandIn.NO_FILL.add(AdStandIn.ADMOB);
    }

    @After
    public void cleanUp() throws Exception {
        AdStandIn.NO_FILL.clear();
        AdManagerPao.removeAllBanner();
        resetBannerRound();
    }


    /**
     * The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson builds
     * AdConfigItemBean elements and not maps.
     */
    private static List<AdConfigItemBean> configs(String json) {
        return new Gson().fromJson(json, new TypeToken<List<AdConfigItemBean>>() {
        }.getType());
    }

    /**
     * Each callback appends a short text to events in call order, so a test can compare the whole
     * sequence with one assertEquals.
     */
    private BBAdListener recorder() {
        return new BBAdListener() {
            public void onAdClicked(String type, String function) {
                events.add("click " + type);
            }

            public void onAdClose(String type, String function) {
                events.add("close " + type);
            }

            public void onAdExplore(String type, String function, String preFunction) {
                events.add("explore " + type);
            }

            public void onAdFailedToLoad(String type, String adUnitId, String function) {
                events.add("fail " + type + " " + adUnitId);
            }

            public void onAdLoaded(String type, String function) {
                events.add("loaded " + type);
            }

            public void onAdRequest(String type, String function) {
                events.add("request " + type);
            }
        };
    }

    @Test
    public void startLoadsValidAdvertisersInOrderAndShowsTheLoadedBanner() {
        // The app start runs its own round without startLoad being called, and the last config's
        // loaded log shows the round got past the first failure.
        waitForLog("BannerAnalytics loaded Huawei");
        // Exactly one request to the failed network, so a failure moves on instead of retrying the
        // same config.
        assertEquals(1, logCount("BannerAnalytics request Admob"));
        assertTrue(logCount("BannerAnalytics load_failure Admob,Banner,admob-1") > 0);
        assertEquals(1, logCount("BannerAnalytics request Huawei"));

        Robolectric.buildActivity(Main.class).setup();
        // Showing needs a set-up Main activity to attach to, and both the explore log and
        // getLoadedAdvertiser must name the network that loaded.
        AdManager.getInstance().showBannerAdDefault(1, "home");
        waitFor("banner shown", AdManagerPao::checkBanner);
        waitForLog("BannerAnalytics explore Huawei");
        assertEquals("Huawei", BannerManager.INSTANCE.getLoadedAdvertiser().getAdvertiser().getName());
    }

    /** After the start's round, a new round in which neither network fills. */
    private static void startRoundWithNoFill() throws Exception {
        // Waits until the start's round has loaded before resetting, so the new round does not
        // overlap it.
        waitForLog("BannerAnalytics loaded Huawei");
        resetBannerRound();
        // With the second network also unable to fill, every config of the new round fails. The
        // configs are passed again and startLoad then runs over them.
        AdStandIn.NO_FILL.add(AdStandIn.HUAWEI);
        BannerManager.INSTANCE.setAdConfigs(configs(BANNERS));
        BannerManager.INSTANCE.startLoad();
    }

    @Test
    public void failedLoadsMoveToTheNextAdvertiserAndEndTheRoundPastTheLast() throws Exception {
        startRoundWithNoFill();
        BannerManager.INSTANCE.createBanner(recorder());
        // Waits for the log line written when the round runs past the last config.
        waitForLog("广告加载越界");
        List<String> expected = new ArrayList<>();
        expected.add("request Admob");
        expected.add("fail Admob admob-1");
        expected.add("request Huawei");
        expected.add("fail Huawei huawei-1");
        // One request and then one failure per valid config, in config order, with no loaded
        // event.
        assertEquals(expected, events);
        // loadingIndex is a static field, so get takes null, and -1 is the value expected once the
        // round has run out.
        assertEquals(-1, bannerField("loadingIndex").getInt(null));
    }

    /**
     * Looks only at the direct children of content, in child order, so a banner nested deeper is
     * not found.
     */
    private static List<InternationalBanner> banners(ViewGroup content) {
        List<InternationalBanner> found = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof InternationalBanner) {
                found.add((InternationalBanner) content.getChildAt(i));
            }
        }
        return found;
    }

    @Test
    public void anEmptyBannerShownAgainBindsTheAdThatLoadsLater() throws Exception {
        startRoundWithNoFill();
        // The empty round ends first, so the show calls below find no loaded ad.
        waitForLog("广告加载越界");

        // With no network held back, the next load is expected to fill and to bind into the banner
        // already shown empty.
        AdStandIn.NO_FILL.clear();
        ViewGroup content = Robolectric.buildActivity(Main.class).setup().get()
                .findViewById(android.R.id.content);
        // The engine asks twice under one GUID before the ad has loaded.
        AdManager.getInstance().showBannerAdDefault(1, "home");
        AdManager.getInstance().showBannerAdDefault(1, "home");
        // Passes once content holds exactly one banner and that banner holds one child; two show
        // calls under one GUID must not add two banners.
        waitFor("late ad bound", () -> banners(content).size() == 1
                && banners(content).get(0).getChildCount() == 1);
        InternationalBanner home = banners(content).get(0);
        // The ad text sits as the first child of the banner's only child.
        TextView ad = (TextView) ((ViewGroup) home.getChildAt(0)).getChildAt(0);
        assertEquals("Ad", ad.getText().toString());
        assertTrue(logCount("banner loaded Admob") > 0);
        // currentBanner, a static field read by reflection, is expected to be empty once the ad is
        // bound to a view.
        assertNull(bannerField("currentBanner").get(null));

        // Another GUID's banner takes the ad, and the emptied one is taken off.
        AdManager.getInstance().showBannerAdDefault(1, "game");
        // The home banner must be detached from its parent, and a single banner, the game one,
        // must now hold the ad.
        waitFor("game banner", () -> home.getParent() == null && banners(content).size() == 1
                && banners(content).get(0).getChildCount() == 1);
        assertTrue(AdManagerPao.checkBanner());
    }
}
