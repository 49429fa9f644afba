/*
 * Follows self-promotion ads end to end under Robolectric. The app start's ad list request goes to
 * a local backend. Images are downloaded into the files dir and data files are written.
 * GoogleAdPao then serves the ads to the engine, counts shows and blacklists, and runs the
 * sequence preload. At start only wall type "19" is switched on; the test opens type "4" itself
 * later. The providers are dropped before the test so that new ones use this run's files dir.
 */
package com.jalnoren.plugin.googlead;

import static com.jalnoren.plugin.googlead.SelfAdTestSupport.ad;
import static com.ralbetec.jalnoren.ad.core.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jalnoren.app.App;
import com.jalnoren.plugin.googlead.manager.AdCacheManager;
import com.jalnoren.plugins.pao.GoogleAdPao;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.ad.core.AdManager;
import com.ralbetec.jalnoren.ad.core.AdTestSupport;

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

/** Self-promotion ads from the ad list request of the app's start to the engine's answers. */
@RunWith(RobolectricTestRunner.class)
public class SelfAdJobTest {
    private static final String ONE = "com.example.job.one";
    private static final String TWO = "com.example.job.two";
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
        // "4" opens later, so the two lists do not download the same images at once.
        server.respond(AdTestSupport.SWITCH, "{\"status\":\"1\",\"data\":{\"19\":\"1\"}}");
        // Media holds four ads: two whose images are served below, one without an image and one
        // with appKey com.jalnoren.app. Recommend holds one ad that starts a day ahead. Only ONE
        // and TWO are expected to reach the engine.
        server.respond(AdTestSupport.LIST, "{\"media\":["
                + ad("one", ONE, "ad/job/one.png", "") + ","
                + ad("noimg", "com.example.job.noimg", "", "") + ","
                + ad("own", "com.jalnoren.app", "ad/job/own.png", "") + ","
                + ad("two", TWO, "ad/job/two.png", "") + "],\"recommend\":["
                + ad("soon", "com.example.job.soon", "ad/job/soon.png", SelfAdTestSupport.future()) + "]}");
        // Only these two image paths are answered; no other image is served.
        server.respond("/ad/job/one.png", 200, SelfAdTestSupport.IMAGE);
        server.respond("/ad/job/two.png", 200, SelfAdTestSupport.IMAGE);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshProviders() throws Exception {
        SelfAdTestSupport.resetGoogleAdManager();
    }

    @Test
    public void serverAdsReachTheEngineAheadOfDefaultsAndAreBlacklistedAtTheirShowNumber() throws Exception {
        File files = App.get().getFilesDir();
        // Images land under bb_zmt/seq/<appKey>/ by file name, and the name of the wall data file
        // carries the channel and type 19.
        File one = new File(files, "bb_zmt/seq/" + ONE + "/one.png");
        File two = new File(files, "bb_zmt/seq/" + TWO + "/two.png");
        File data = new File(files, "bb_data/wallad/0/2_" + App.get().channel + "_2_19_0.json");
        waitFor("downloaded images and data file", () -> one.isFile() && two.isFile() && data.isFile());

        JSONArray wall = new JSONArray(GoogleAdPao.getADData("19"));
        // The two server ads come first in list order, followed by three ads whose adType is
        // default.
        assertEquals(Arrays.asList(ONE, TWO, "com.example.kids.puzzle", "com.example.kids.colors",
                "com.example.kids.music"), appKeys(wall));
        assertEquals(one.getPath(), wall.getJSONObject(0).getString("localImagePath"));
        assertEquals("default", wall.getJSONObject(2).getString("adType"));
        // A welcome show reported before any welcome ad was asked for is counted too.
        GoogleAdPao.writeShowTime("selfad_4_one", "100", "2");
        // With a show number of 2, the first show stores a count of "1".
        assertEquals("1", SpUtil.getString("selfad_4_one", ""));

        SelfAdTestSupport.openSwitches(false);
        AdManager.getInstance().requestAdList("4");
        File welcomeData = new File(files, "bb_data/welcomere/0/2_" + App.get().channel + "_2_4_0.json");
        waitFor("welcome data file", welcomeData::isFile);
        // With welcomeOnlyOne off, the welcome list is cut to four: the two server ads and the
        // first two defaults.
        assertEquals(Arrays.asList(ONE, TWO, "com.example.kids.puzzle", "com.example.kids.colors"),
                appKeys(new JSONArray(GoogleAdPao.getADData("4"))));

        GoogleAdPao.writeShowTime("selfad_19_one", "100", "2");
        assertEquals("1", SpUtil.getString("selfad_19_one", ""));
        GoogleAdPao.writeShowTime("selfad_19_one", "100", "2");
        // The second show reaches the show number, so ONE drops out of the wall data.
        assertFalse(GoogleAdPao.getADData("19").contains(ONE));

        // Re-reading the local file caches its image URLs, which the sequence preload needs.
        waitFor("local load", () -> {
            // handleLocalData is retried inside waitFor until the image URL of TWO has been
            // cached.
            GoogleAdPao.handleLocalData("19");
            return !AdCacheManager.getInstance().getImageUrl(TWO, 0).isEmpty();
        });
        // Deleting the image forces preLoad to download it again, and the wait then sees the file
        // come back.
        two.delete();
        GoogleAdPao.preLoad("19", TWO);
        waitFor("sequence image", two::isFile);
    }

    private static List<String> appKeys(JSONArray array) throws Exception {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            keys.add(array.getJSONObject(i).getString("appKey"));
        }
        return keys;
    }
}
