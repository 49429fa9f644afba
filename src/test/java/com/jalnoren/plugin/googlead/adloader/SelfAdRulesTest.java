/*
 * Tests the self-promotion providers directly. They are fed parsed GoogleDataBean data instead of
 * a fetch. The tests cover the welcome selection limits, show counting and the per-type
 * blacklists, default ads and their own blacklist, the ads.json cache rewrite, the welcome and
 * wall counts, the ad key and the splash choice. The backend answers nothing, and before each test
 * the switches are opened with welcomeOnlyOne off. The data helper can place each ad's image
 * beforehand, which affects which ads the providers take.
 */
package com.jalnoren.plugin.googlead.adloader;

import static com.jalnoren.plugin.googlead.SelfAdTestSupport.ad;
import static com.jalnoren.plugin.googlead.SelfAdTestSupport.cacheImage;
import static com.jalnoren.plugin.googlead.SelfAdTestSupport.future;
import static com.jalnoren.plugin.googlead.SelfAdTestSupport.openSwitches;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.jalnoren.app.App;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.plugin.googlead.SelfAdTestSupport;
import com.jalnoren.plugin.googlead.manager.GoogleAdManager;
import com.jalnoren.plugin.googlead.store.AdFileStore;
import com.jalnoren.utils.SpUtil;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.BackendServer;

/** The selection, blacklist and count rules of the self-promotion ad loaders. */
@RunWith(RobolectricTestRunner.class)
public class SelfAdRulesTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        // Answers nothing: image downloads fail at once instead of leaving the machine.
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void switchesOpen() {
        openSwitches(false);
    }

    /** Server data of running ads idents[i] ("-" prefix: not yet started), their images cached when asked. */
    private static GoogleDataBean data(boolean cached, String... idents) throws Exception {
        // Builds the comma-separated media JSON; each appKey is com.example.rule.<name>, and a "-"
        // ident gets a start time one day ahead.
        StringBuilder media = new StringBuilder();
        for (String ident : idents) {
            boolean soon = ident.startsWith("-");
            String name = soon ? ident.substring(1) : ident;
            String appKey = "com.example.rule." + name;
            if (cached) {
                // Writes the image where the loaders look for it, so the ad counts as already
                // downloaded.
                cacheImage(App.get().getFilesDir(), appKey, "rule/" + name + ".png");
            }
            media.append(media.length() == 0 ? "" : ",").append(ad(name, appKey, "rule/" + name + ".png", soon ? future() : ""));
        }
        return new Gson().fromJson("{\"media\":[" + media + "]}", GoogleDataBean.class);
    }

    private static List<String> idents(String json) throws Exception {
        JSONArray array = new JSONArray(json);
        List<String> idents = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            idents.add(array.getJSONObject(i).getString("ident"));
        }
        return idents;
    }

    @Test
    public void selectionKeepsTheLimitsWithMediaAheadOfRecommend() throws Exception {
        WelcomeAdProvider welcome = new WelcomeAdProvider();
        // Of the six running ads only m1 to m5 are kept, followed by the first not-yet-started ad,
        // r0; m6 and r1 fall outside the limits.
        welcome.loadData(data(false, "-r0", "m1", "m2", "m3", "m4", "m5", "m6", "-r1"));
        assertEquals(Arrays.asList("m1", "m2", "m3", "m4", "m5", "r0"), idents(AdFileStore.readJson(welcome.zmtRootPath)));
    }

    @Test
    public void anAdIsBlacklistedAtItsShowNumberAndTheBlacklistRotatesWhenNothingIsLeft() throws Exception {
        WallAdProvider wall = new WallAdProvider();
        // With a show number of 2, the first show stores "1" and the second reaches the limit,
        // which clears the count.
        wall.recordShow("selfad_19_a", "100", "2");
        assertEquals("1", SpUtil.getString("selfad_19_a", ""));
        wall.recordShow("selfad_19_a", "100", "2");
        assertEquals("", SpUtil.getString("selfad_19_a", ""));

        // a went onto the g_bl_19 blacklist, so only b is written.
        wall.loadData(data(true, "a", "b"));
        assertEquals(Arrays.asList("b"), idents(AdFileStore.readJson(wall.zmtRootPath)));
        assertTrue(SpUtil.getString("g_bl_19", "").contains("\"a\""));

        // With a as the only ad and on the blacklist, nothing would be left, so the blacklist is
        // cleared and a is written again.
        wall.loadData(data(true, "a"));
        assertEquals(Arrays.asList("a"), idents(AdFileStore.readJson(wall.zmtRootPath)));
        assertEquals("", SpUtil.getString("g_bl_19", ""));
    }

    @Test
    public void defaultAdsGoToTheirOwnBlacklistWhichRotatesToo() throws Exception {
        WallAdProvider wall = new WallAdProvider();
        // Five shows of a default ad with show number 5 put its ident on g_bl_def_19, clear its
        // count, and leave the server blacklist empty.
        for (int i = 0; i < 5; i++) {
            wall.recordShow("default_19_puzzle19", "-1", "5");
        }
        assertEquals("[\"puzzle19\"]", SpUtil.getString("g_bl_def_19", ""));
        assertEquals("", SpUtil.getString("default_19_puzzle19", ""));
        assertEquals("", SpUtil.getString("g_bl_19", ""));
        assertEquals(Arrays.asList("colors19", "music19"), idents(wall.getAdsJson()));

        // With all three defaults blacklisted, the default list rotates back to all three.
        SpUtil.putString("g_bl_def_19", "[\"puzzle19\",\"colors19\",\"music19\"]");
        assertEquals(Arrays.asList("puzzle19", "colors19", "music19"), idents(wall.getAdsJson()));
    }

    @Test
    public void theCacheFileIsRewrittenOnlyWhenTheDataChanged() throws Exception {
        WallAdProvider wall = new WallAdProvider();
        File cache = new File(wall.zmtRootPath, "ads.json");
        wall.saveDataIfChanged(data(false, "a").getMedia());
        // Backdates the file so that a rewrite would change lastModified away from 1000.
        assertTrue(cache.setLastModified(1000));
        wall.saveDataIfChanged(data(false, "a").getMedia());
        assertEquals(1000, cache.lastModified());
        // Different data does rewrite the cache.
        wall.saveDataIfChanged(data(false, "b").getMedia());
        assertEquals(Arrays.asList("b"), idents(AdFileStore.readJson(wall.zmtRootPath)));
    }

    @Test
    public void theWelcomeCountIsOneOrFourByTheSwitch() throws Exception {
        WelcomeAdProvider welcome = new WelcomeAdProvider();
        welcome.loadData(data(true, "w1", "w2", "w3", "w4", "w5"));
        // Five ready ads give four with welcomeOnlyOne off, and only one once it is on.
        assertEquals(4, new JSONArray(welcome.getAdsJson()).length());
        openSwitches(true);
        assertEquals(1, new JSONArray(welcome.getAdsJson()).length());
    }

    @Test
    public void theWallCountDefaultsToNineAndTheAdKeyNamesPlatformChannelLanguageAndKey() throws Exception {
        SelfAdTestSupport.resetGoogleAdManager();
        GoogleAdManager manager = GoogleAdManager.getInstance();
        // With ten ready ads under type 19, a count of 3 gives three, while 0 and getAdByType both
        // fall back to nine.
        manager.handleAdData(data(true, "c1", "c2", "c3", "c4", "c5", "c6", "c7", "c8", "c9", "c10"), "19");
        assertEquals(3, new JSONArray(manager.getAdByTypeAndCount("19", 3)).length());
        assertEquals(9, new JSONArray(manager.getAdByTypeAndCount("19", 0)).length());
        assertEquals(9, new JSONArray(manager.getAdByType("19")).length());
        // The key joins 2, the channel, 2, the given key and 0 with underscores.
        assertEquals("2_" + App.get().channel + "_2_k_0", manager.buildAdKey("k"));
    }

    @Test
    public void theSplashKeepsOneValidAdAndItsDefaultFollowsTheOrientation() throws Exception {
        SplashAdProvider splash = new SplashAdProvider();
        // With no data loaded, the splash gives a default image chosen by isScreenVertical.
        App.get().isScreenVertical = true;
        assertTrue(new JSONArray(splash.getAdsJson()).getJSONObject(0).getString("localImagePath")
                .endsWith("recommend/recommend_splash_v.png"));
        App.get().isScreenVertical = false;
        assertTrue(new JSONArray(splash.getAdsJson()).getJSONObject(0).getString("localImagePath")
                .endsWith("recommend/recommend_splash.png"));

        // Only places the images of s2 and s3; the returned data is discarded.
        data(true, "s2", "s3");
        // s1 has no image in place, so the first valid ad is s2, and the splash keeps only that
        // one.
        splash.loadData(data(false, "s1", "s2", "s3"));
        assertEquals(Arrays.asList("s2"), idents(splash.getAdsJson()));
        assertFalse(splash.getAdsJson().contains("s3"));
    }
}
