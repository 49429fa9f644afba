/*
 * Sends system route commands and checks the replies, and also holds the helpers that
 * MediaAdRouteTest imports. call sends one line through EngineStandIn, idles the main looper so
 * the action can answer, and parses the JSON reply. nextStarted takes the next activity start the
 * application recorded. The tests cover success for a long list of actions, the PARAM and MISSING
 * errors, and openActivePage's rules per type.
 */
package com.jalnoren.bbmodule.system.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jalnoren.base.webview.ShoppingWebViewActivity;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import standin.EngineStandIn;

@RunWith(RobolectricTestRunner.class)
public class SystemRouteTest {

    @Before
    public void setUp() {
        // Resets EngineStandIn so each test sees only its own sends and replies.
        EngineStandIn.reset();
    }

    /**
     * The idle is needed because the reply comes from main-looper work. The reply is then looked
     * up by the id that send returned, and a null reply fails with the command line in the
     * message.
     */
    static JSONObject call(String line) throws Exception {
        String id = EngineStandIn.send(line);
        shadowOf(Looper.getMainLooper()).idle();
        String reply = EngineStandIn.replyOf(id);
        assertNotNull("no reply to " + line, reply);
        return new JSONObject(reply);
    }

    /**
     * The command line is the assertion message, so a failure names the command.
     */
    static void assertCode(int code, String line) throws Exception {
        assertEquals(line, code, call(line).getInt("code"));
    }

    /**
     * Returns and removes the oldest recorded start, or null when none is left. Tests call it once
     * first to drop earlier starts.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void everySystemActionAnswersAndDoesItsWork() throws Exception {
        // Each entry is an action name, optionally followed by its JSON parameters, and every one
        // must answer SUCCESS.
        for (String action : Arrays.asList("isOpenLocalBox", "openLocalBox", "openWebNavigator", "showRest",
                "showParentCenter", "getAge4Umeng", "getAppAge", "getLangGroup", "requestAdList {\"type\":\"19\"}",
                "getADData {\"kind\":\"19\"}", "handleLocalData {\"type\":\"19\"}", "getDefaultData {\"kind\":\"4\"}",
                "getSoundPath", "isInspireOpen", "exitgameanalytics {\"type\":1,\"var1\":\"back\"}",
                "incentiveVideoPreload", "isPlayInspireVideo", "showInspireVideo", "stopIncentiveVideoSound",
                "allowInspireVideo", "rejectedInspireVideo",
                "getAppUpdateStatus", "getAppUpdateDownloadStatus", "handleAppUpdate", "showWebUserAgreement",
                "openFeedback", "subsClick", "getTrafficProtectionState", "getTrafficMegabit",
                "startToRecordAppRunTime {\"sign\":\"home\"}", "stopToRecordAppRunTime", "getSingleRunTime",
                "getSingleDayRunTime", "updateBlackListWithLittleTrain {\"data\":\"[]\"}",
                "showRecommendAd {\"type\":\"1\"}", "showParentCenterInfixPage", "getConfigEndTime {\"key\":\"k\"}",
                "isConfigEffectiveTime {\"key\":\"k\"}", "isDomesticChannelInternationalApp",
                "showVerify {\"kind\":1,\"place\":\"home\"}")) {
            assertCode(RouteResult.CODE_SUCCESS, "route system " + action);
        }
        // The language group is returned as the language number in string form.
        assertEquals(String.valueOf(UIUtil.getLanguageInt()), call("route system getLangGroup").getString("data"));
        // An unknown key falls back to defaultValue.
        assertEquals("dflt", call("route system getConfig {\"key\":\"no_such_key\",\"defaultValue\":\"dflt\"}").getString("data"));
        // Kind 4 returns data that is not a String.
        assertFalse(call("route system getDefaultData {\"kind\":\"4\"}").get("data") instanceof String);

        assertCode(RouteResult.CODE_SUCCESS, "route system setLittleFriendAppear {\"time\":\"30\"}");
        // time "30" is parsed and stored as the int 30; the default -1 would mean nothing was
        // written.
        assertEquals(30, SpUtil.getInt("QQ_WAIT_SHOW_TIME", -1));
        // With no user logged in, buyVip answers NOT_LOGIN even though a package id is given.
        assertCode(RouteResult.CODE_ERROR_NOT_LOGIN, "route system buyVip {\"packageId\":\"vip_month\"}");

        Robolectric.buildActivity(Activity.class).setup();
        // Drops the starts recorded so far, so the next one taken is the privacy page.
        nextStarted();
        assertCode(RouteResult.CODE_SUCCESS, "route system showWebPrivacyAgreement {\"isVertical\":true}");
        Intent page = nextStarted();
        assertEquals(ShoppingWebViewActivity.class.getName(), page.getComponent().getClassName());
        // isVertical true must give the extra landscape false.
        assertFalse(page.getBooleanExtra("landscape", true));
        // Builds the web page from the recorded intent; webViewGoBack on this fresh page must
        // finish it.
        ActivityController<ShoppingWebViewActivity> web = Robolectric.buildActivity(ShoppingWebViewActivity.class, page).setup();
        assertCode(RouteResult.CODE_SUCCESS, "route system webViewGoBack");
        assertTrue(web.get().isFinishing());
    }

    @Test
    public void missingOrBadParametersGetTheirErrors() throws Exception {
        int param = RouteResult.CODE_ERROR_PARAM;
        int missing = RouteResult.CODE_ERROR_MISSING;
        // An absent kind and a null kind are both PARAM.
        assertCode(param, "route system getADData");
        assertCode(param, "route system getADData {\"kind\":null}");
        assertCode(param, "route system showVerify {\"place\":\"home\"}");
        // A kind sent as the string "2" is accepted.
        assertCode(RouteResult.CODE_SUCCESS, "route system showVerify {\"kind\":\"2\",\"place\":\"home\"}");
        // exitgameanalytics needs var1 as well as type.
        assertCode(param, "route system exitgameanalytics {\"type\":1}");
        // A non-numeric time is PARAM rather than being stored.
        assertCode(param, "route system setLittleFriendAppear {\"time\":\"soon\"}");
        // getConfig needs a key; defaultValue alone is PARAM.
        assertCode(param, "route system getConfig {\"defaultValue\":\"d\"}");
        // These absent values answer MISSING, not PARAM. buyVip with only callbackName gives
        // MISSING, where the same action with a packageId gave NOT_LOGIN.
        assertCode(missing, "route system startToRecordAppRunTime");
        assertCode(missing, "route system updateBlackListWithLittleTrain {}");
        assertCode(missing, "route system buyVip {\"callbackName\":\"cb\"}");
    }

    @Test
    public void openActivePageFollowsItsTypeRules() throws Exception {
        String url = "https://www.jalnoren.example/active.html";
        nextStarted();
        // Type 3 succeeds but must start no page.
        assertCode(RouteResult.CODE_SUCCESS, "route system openActivePage {\"type\":\"3\",\"isLandscape\":true}");
        assertEquals(null, nextStarted());

        // Type 1 opens param as the url and keeps isLandscape true as landscape.
        assertCode(RouteResult.CODE_SUCCESS, "route system openActivePage {\"type\":\"1\",\"param\":\"" + url + "\",\"isLandscape\":true}");
        Intent page = nextStarted();
        assertEquals(url, page.getStringExtra("url"));
        assertTrue(page.getBooleanExtra("landscape", false));

        assertCode(RouteResult.CODE_SUCCESS, "route system openActivePage {\"type\":\"2\",\"param\":\"" + url + "\",\"isLandscape\":true}");
        // Type 2 opens landscape false even though isLandscape is true.
        assertFalse(nextStarted().getBooleanExtra("landscape", true));

        // Type 1 without param, type 4, and an absent type all answer MISSING.
        assertCode(RouteResult.CODE_ERROR_MISSING, "route system openActivePage {\"type\":\"1\",\"isLandscape\":true}");
        assertCode(RouteResult.CODE_ERROR_MISSING, "route system openActivePage {\"type\":\"4\",\"param\":\"" + url + "\"}");
        assertCode(RouteResult.CODE_ERROR_MISSING, "route system openActivePage {\"param\":\"" + url + "\"}");
        // None of the failed calls may start a page.
        assertEquals(null, nextStarted());
    }
}
