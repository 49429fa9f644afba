/*
 * Sends mediaAd route commands through SystemRouteTest.call and checks each reply's code or data;
 * an absent required parameter gives MISSING. One test checks that every action answers. The other
 * loads a native ad and checks how showGameNativeAd places the view in the activity's content for
 * portrait and for landscape, and that a bad or absent position is rejected.
 */
package com.jalnoren.bbmodule.system.route;

import static com.jalnoren.bbmodule.system.route.SystemRouteTest.assertCode;
import static com.jalnoren.bbmodule.system.route.SystemRouteTest.call;
import static com.jalnoren.bbmodule.system.route.SystemRouteTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.jalnoren.app.App;
import com.jalnoren.bean.AdConfigItemBean;
import com.ralbetec.jalnoren.ad.core.NativeAdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.EngineStandIn;
import standin.ads.AdStandIn;

@RunWith(RobolectricTestRunner.class)
public class MediaAdRouteTest {

    private static final int OK = RouteResult.CODE_SUCCESS;
    private static final int MISSING = RouteResult.CODE_ERROR_MISSING;

    @Before
    public void setUp() {
        // Resets EngineStandIn so sends and replies from an earlier test do not carry over.
        EngineStandIn.reset();
    }

    @Test
    public void everyMediaAdActionAnswers() throws Exception {
        // These two actions are checked only for a boolean data value, not for a code.
        assertTrue(call("route mediaAd checkBanner").get("data") instanceof Boolean);
        assertTrue(call("route mediaAd isGameNativeAdLoad").get("data") instanceof Boolean);
        assertCode(OK, "route mediaAd removeGameNativeAd");
        assertCode(OK, "route mediaAd showCharactersRest {\"type\":1,\"nightEndCountdown\":\"60\"}");
        // Type 1 needs nightEndCountdown and answers MISSING without it, while type 2 succeeds
        // with no other field.
        assertCode(MISSING, "route mediaAd showCharactersRest {\"type\":1}");
        assertCode(OK, "route mediaAd showCharactersRest {\"type\":2}");
        assertCode(OK, "route mediaAd requestConfigImage {\"appId\":\"1\"}");
        assertCode(OK, "route mediaAd playMathVideo {\"path\":\"/v/math.mp4\"}");
        assertCode(MISSING, "route mediaAd playMathVideo");
        assertCode(OK, "route mediaAd playMusicBoxVideo {\"path\":\"/v/box.mp4\"}");
        // An empty path counts as missing, just like an absent one.
        assertCode(MISSING, "route mediaAd playMusicBoxVideo {\"path\":\"\"}");
        assertCode(OK, "route mediaAd startTrackWith3DLittleGame");
        // landscape alone is not enough: url is required.
        assertCode(MISSING, "route mediaAd openShoppingMall {\"landscape\":true}");

        // Drops any activity start already recorded, so the next call returns the page opened by
        // openShoppingMall.
        nextStarted();
        assertCode(OK, "route mediaAd openShoppingMall {\"url\":\"https://shop.jalnoren.example/\",\"landscape\":\"true\"}");
        Intent page = nextStarted();
        assertEquals("https://shop.jalnoren.example/", page.getStringExtra("url"));
        // landscape sent as the string "true" still arrives as the boolean extra true.
        assertTrue(page.getBooleanExtra("landscape", false));
    }

    @Test
    public void showGameNativeAdScalesByOrientationAndRejectsBadNumbers() throws Exception {
        // NO_FILL is cleared and one native config entry is set, so load is expected to produce an
        // ad for showGameNativeAd.
        AdStandIn.NO_FILL.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdManager.getInstance().setConfigList(Collections.singletonList(new AdConfigItemBean("8", "native")));
        NativeAdManager.getInstance().load();
        // Runs the load's posted work so the ad is ready before it is shown.
        shadowOf(Looper.getMainLooper()).idle();
        int w = App.getPhoneConf().getWidth();
        int h = App.getPhoneConf().getHeight();
        ViewGroup content = activity.findViewById(android.R.id.content);

        App.get().isScreenVertical = true;
        assertEquals(true, call("route mediaAd showGameNativeAd {\"x\":\"0.1\",\"y\":0.2}").get("data"));
        // Portrait: x scales by w and y by h, and the size defaults to 0.55 of each. With w 1080
        // and h 1920 that gives x 108, y 384, and 594 by 1056. x may come as a string and y as a
        // number.
        assertPlaced(content, Math.round(0.1f * w), Math.round(0.2f * h), Math.round(w * 0.55f), Math.round(h * 0.55f));

        App.get().isScreenVertical = false;
        call("route mediaAd showGameNativeAd {\"x\":\"0.1\",\"y\":\"0.2\",\"width\":\"0.5\",\"height\":\"0.25\"}");
        // Landscape swaps the axes: x and width scale by h, and y and height by w. With w 1080 and
        // h 1920 that gives x 192, y 216, and 960 by 270.
        assertPlaced(content, Math.round(0.1f * h), Math.round(0.2f * w), Math.round(h * 0.5f), Math.round(w * 0.25f));

        // A non-numeric x, like an absent one, is a PARAM error rather than MISSING.
        assertCode(RouteResult.CODE_ERROR_PARAM, "route mediaAd showGameNativeAd {\"x\":\"left\",\"y\":\"0.2\"}");
        assertCode(RouteResult.CODE_ERROR_PARAM, "route mediaAd showGameNativeAd {\"y\":\"0.2\"}");
    }

    /**
     * Reads the last child of content, where the shown ad is expected to be added.
     */
    private static void assertPlaced(ViewGroup content, int x, int y, int width, int height) {
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) content.getChildAt(content.getChildCount() - 1).getLayoutParams();
        assertEquals(x, params.leftMargin);
        assertEquals(y, params.topMargin);
        assertEquals(width, params.width);
        assertEquals(height, params.height);
    }
}
