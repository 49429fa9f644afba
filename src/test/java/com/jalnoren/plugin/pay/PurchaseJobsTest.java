/*
 * End-to-end pay tests that start the Main activity before each test, so modules come from the
 * app's own startup. The backend server answers the area domain and a reward config whose type is
 * "forever". The tests follow the Google Play module with nothing owned, the report of a purchase
 * to the pay server, game pay goods lookup with a Play fallback, the merge of locally rewarded and
 * Play-owned items, and the purchase choice dialog's reward, purchase and cancel paths. Work that
 * runs off the main thread is awaited with waitFor; main-looper work is drained with idle.
 */
package com.jalnoren.plugin.pay;

import static com.jalnoren.plugin.pay.PayTestSupport.idle;
import static com.jalnoren.plugin.pay.PayTestSupport.skus;
import static com.ralbetec.jalnoren.ad.core.AdTestSupport.logCount;
import static com.ralbetec.jalnoren.ad.core.AdTestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingTestAccess;
import com.jalnoren.app.App;
import com.jalnoren.bean.OwnPurchaseBean;
import com.jalnoren.bean.SkuDetailBean;
import com.jalnoren.managers.paymethod.PayMethodData;
import com.jalnoren.plugin.gamepay.b.PurchaseManager;
import com.jalnoren.plugin.pay.PayTestSupport.Rec;
import com.jalnoren.plugin.purchaseview.R;
import com.jalnoren.plugin.purchaseview.activity.PurchaseChooseActivity;
import com.jalnoren.plugins.interfaces.IGooglePlayPurchases;
import com.jalnoren.plugins.interfaces.IPay;
import com.jalnoren.plugins.pao.RewardedVideoPao;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.Main;
import com.ralbetec.jalnoren.baseservice.AppModuleManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import standin.BackendServer;

/** Google Play purchases, game pay and the purchase choice view, through the modules the app registers at its start. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {

    /**
     * The marker the reward event's log lines must contain.
     */
    private static final String REWARD_EVENT = "Z07F9C15F_C1C0_150D_1852_71C662018F61";
    private static BackendServer server;
    /**
     * Static so every tap in the class run is placed after all earlier taps.
     */
    private static long lastTap;
    private ActivityController<Main> main;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
        server.respond("/AreaData/Domain", "{\"ResultCode\":\"0\",\"ResultMessage\":\"ok\",\"Data\":{\"Domain\":\"eu\"}}");
        // The nested data string sets rewardType "forever". openDialog waits for PurchaseManager
        // to report it, and the dialog then shows "Unlock forever".
        server.respond("/api/config/get", "{\"Matrix_Overseas_Reward_Config\":[{\"data\":\"{\\\"rewardType\\\":\\\"forever\\\"}\",\"startTime\":0,\"endTime\":0}]}");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startHome() {
        BillingTestAccess.reset();
        // setup() runs create, start and resume; idle() then drains what startup posted.
        main = Robolectric.buildActivity(Main.class).setup();
        idle();
    }

    @SuppressWarnings("unchecked")
    private static <T> T module(String name) {
        // Unchecked cast: the caller's target type picks the interface, so a wrong type fails as a
        // ClassCastException where the value is assigned.
        return (T) AppModuleManager.get().getModule(name);
    }

    @Test
    public void googlePlayPurchasesAnswersUnpaid() {
        IGooglePlayPurchases gp = module("GooglePlayPurchases");
        // Startup has already queried product details and handled an empty purchase list.
        assertTrue(logCount("\"productId\":\"remove_ads_7days\"") > 0);
        assertTrue(logCount("handlePurchase is Empty") > 0);
        assertFalse(gp.isNoAd());

        Rec<List<SkuDetailBean>> details = new Rec<>();
        // "not_sold" has no details, so only one bean comes back.
        gp.getSkuDetails(asList("remove_ads", "not_sold"), details);
        idle();
        assertEquals(1, details.next.get(0).size());
        assertEquals("$1.99", details.next.get(0).get(0).getPrice());

        Rec<List<OwnPurchaseBean>> owned = new Rec<>();
        gp.queryPurchasesAsync(owned);
        idle();
        assertTrue(owned.next.get(0).isEmpty());
        assertTrue(gp.queryPurchases().isEmpty());

        Rec<Boolean> paid = new Rec<>();
        gp.pay(PayMethodData.createPurchasingData("remove_ads"), paid);
        idle();
        // With the reset flow, paying ends in error "2", the message PayRulesTest sees for
        // USER_CANCELED.
        assertEquals("2", paid.errors.get(0).getMessage());

        // The no-ad purchase fails with a toast and leaves no dialog showing.
        gp.payNoAd();
        idle();
        assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(gp.isNoAd());
    }

    @Test
    public void purchaseReportReachesPayServer() throws Exception {
        // Channel ID 5 comes back here and must appear in the report. The visitor registration
        // supplies accountID 123, which ends up saved as GOOGLE_ACCOUNT_ID.
        server.respond("/PayClient/AppGetPayChannelList/", "{\"resultCode\":\"0\",\"resultMessage\":\"\",\"data\":{\"payChannelList\":[{\"channelType\":211,\"channelID\":5}]}}");
        server.respond("/OAuthApi/VisitorGoogleOrderCodeRegister/", "{\"resultCode\":\"0\",\"resultMessage\":\"ok\",\"data\":{\"accountID\":123}}");
        server.respond("/PayClient/CreateSyncAccountTradeOrder/", "{\"resultCode\":\"0\",\"resultMessage\":\"ok\"}");
        server.respond("/OAuthApi/BackInitGoogle/", "{\"resultCode\":\"No_Account\",\"resultMessage\":\"\"}");
        App.get().METADATA.putString("GOOGLE_PLAY_PUBLIC_KEY", PayTestSupport.publicKey());
        // An owned purchase: its receipt is uploaded first, as a JSON array.
        BillingTestAccess.setOwnedPurchases(Collections.singletonList(
                PayTestSupport.purchase("paid_owned", System.currentTimeMillis(), true)));
        IGooglePlayPurchases gp = module("GooglePlayPurchases");
        // Querying first makes the owned "paid_owned" receipt part of the upload.
        gp.queryPurchasesAsync(new Rec<>());
        idle();
        // The next billing flow succeeds with a signed "remove_ads" purchase.
        BillingTestAccess.setFlowResult(BillingClient.BillingResponseCode.OK,
                Collections.singletonList(PayTestSupport.purchase("remove_ads", System.currentTimeMillis(), true)));

        Rec<Boolean> paid = new Rec<>();
        gp.pay(PayMethodData.createPurchasingData("remove_ads"), paid);
        // Reporting runs off the main thread, so the test polls the server's request log until the
        // trade order arrives.
        waitFor("the trade order", () -> server.requests().toString().contains("/PayClient/CreateSyncAccountTradeOrder/"));

        assertEquals(Boolean.TRUE, paid.next.get(0));
        assertEquals("123", SpUtil.getString("GOOGLE_ACCOUNT_ID", null));
        String requests = server.requests().toString();
        // orderID is the "GPA.remove_ads" value built by PayTestSupport.purchase.
        assertTrue(requests, requests.contains("\"channelID\":5") && requests.contains("\"orderID\":\"GPA.remove_ads\""));
        // ReceiptData must be an array whose items are JSON strings.
        assertTrue(requests, requests.contains("\"ReceiptData\":[\"{"));
    }

    @Test
    public void gamePayAsksGoodsServerThenPlay() {
        // One good links module "m1" to the product "game_unlock_puzzle".
        server.respond("/PayClient/GetInAppGoodsList/", "{\"resultCode\":\"0\",\"data\":{\"inAppGoodsInfoList\":[{\"goodsID\":\"g1\","
                + "\"goodsName\":\"Puzzle\",\"description\":\"d\",\"moduleIDList\":[\"m1\"],\"price\":2.99,\"inAppProductID\":\"game_unlock_puzzle\"}]}}");
        IPay pay = module("GamePay");
        Rec<List<SkuDetailBean>> goods = new Rec<>();
        pay.getSkuDetails(Collections.singletonList("m1"), goods);
        waitFor("the goods", () -> goods.results() > 0);
        assertEquals("g1", goods.next.get(0).get(0).getId());
        // The goods just loaded let "m1" resolve to its single good's SKU.
        assertEquals("game_unlock_puzzle", pay.createPayMethodData("m1").getSku());

        // A 500 from the goods list makes getSkuDetails fall back to Play details, hence the Play
        // price "$1.99".
        server.respond("/PayClient/GetInAppGoodsList/", 500, "");
        Rec<List<SkuDetailBean>> fallback = new Rec<>();
        pay.getSkuDetails(Collections.singletonList("remove_ads"), fallback);
        waitFor("the fallback details", () -> fallback.results() > 0);
        assertEquals("$1.99", fallback.next.get(0).get(0).getPrice());

        PayMethodData direct = pay.createPayMethodData("m1");
        // A direct purchase skips the choice dialog and goes to Play, which fails with "2" and a
        // toast.
        direct.setDirectPurchase(true);
        Rec<Boolean> paid = new Rec<>();
        pay.pay(direct, paid);
        idle();
        assertEquals("2", paid.errors.get(0).getMessage());
        assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());

        // The reward event is logged later, off the main thread, and carries the label of the
        // forever type.
        waitFor("the reward event", () -> logCount(REWARD_EVENT) > 0);
        assertTrue(logCount("永久") > 0);
    }

    @Test
    public void gamePayOwnedItemsArePaidAndRewarded() throws Exception {
        IPay pay = module("GamePay");
        // One item saved as a reward and one owned on Play; both queries must return the two
        // merged.
        PurchaseManager.INSTANCE.saveRewardPurchase(new OwnPurchaseBean("reward_owned", Collections.singletonList("m7")));
        App.get().METADATA.putString("GOOGLE_PLAY_PUBLIC_KEY", PayTestSupport.publicKey());
        BillingTestAccess.setOwnedPurchases(Collections.singletonList(
                PayTestSupport.purchase("paid_owned", System.currentTimeMillis(), true)));

        Rec<List<OwnPurchaseBean>> owned = new Rec<>();
        pay.queryPurchasesAsync(owned);
        idle();
        assertTrue(skus(owned.next.get(0)).containsAll(asList("reward_owned", "paid_owned")));
        assertTrue(skus(pay.queryPurchases()).containsAll(asList("reward_owned", "paid_owned")));
    }

    private ActivityController<PurchaseChooseActivity> openDialog(Rec<Boolean> result) {
        // The dialog offers the reward only after the reward type and a playable video are both
        // ready.
        waitFor("the reward type", () -> "forever".equals(PurchaseManager.INSTANCE.getRewardType()));
        // The ad core gives the rewarded-video service its configs once BIAP has answered.
        waitFor("a rewarded video", RewardedVideoPao::isPlayRewardedVideo);

        main.pause().resume();
        IPay pay = module("GamePay");
        // Name, description, goods ID, price, SKU, 1 and the module list, matching the good served
        // in gamePayAsksGoodsServerThenPlay.
        pay.pay(PayMethodData.createPurchasingData("Puzzle", "d", "g1", "$2.99", "game_unlock_puzzle", 1,
                Collections.singletonList("m1")), result);
        idle();
        // Paying starts PurchaseChooseActivity; the test builds it from the intent that was sent.
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        return Robolectric.buildActivity(PurchaseChooseActivity.class, started).setup();
    }

    /** Clicks past ClickUtils' double-click window, whose last time outlives each test's clock. */
    private static void tap(PurchaseChooseActivity a, int id) {
        // Each tap moves the clock an hour past both now and the last tap. From a 5,000 ms clock
        // and lastTap 0, lastTap becomes 3,605,000 and the clock advances 3,600,000.
        long now = SystemClock.elapsedRealtime();
        lastTap = Math.max(now, lastTap) + 3_600_000L;
        ShadowSystemClock.advanceBy(Duration.ofMillis(lastTap - now));
        a.findViewById(id).performClick();
    }

    private static String text(PurchaseChooseActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void purchaseViewRewardUnlocksOnce() {
        Rec<Boolean> result = new Rec<>();
        ActivityController<PurchaseChooseActivity> dialog = openDialog(result);
        PurchaseChooseActivity a = dialog.get();
        // The title is built from the goods name "Puzzle".
        assertEquals("Puzzle game", text(a, R.id.tvTitle));
        assertEquals("Unlock forever", text(a, R.id.tvFreeTime));
        assertEquals("$2.99", text(a, R.id.tvPrice));

        tap(a, R.id.layoutReward);
        // The reward path finishes through delayed main-looper tasks, so a second of them is run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Boolean.TRUE, result.next.get(0));
        assertEquals("Unlocked", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        dialog.destroy();
        // Destroying the dialog must not send a second result.
        assertEquals(1, result.results());
        // The rewarded SKU is now among game pay's owned items.
        assertTrue(skus(((IPay) module("GamePay")).queryPurchases()).contains("game_unlock_puzzle"));
    }

    @Test
    public void purchaseViewNoNetworkOrNoVideoThenPurchase() {
        Rec<Boolean> result = new Rec<>();
        ActivityController<PurchaseChooseActivity> dialog = openDialog(result);
        PurchaseChooseActivity a = dialog.get();
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the reward tap only shows a toast and the dialog stays open.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(a, R.id.layoutReward);
        idle();
        assertEquals("Please check the network", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        shadowOf(cm).setActiveNetworkInfo(online);
        // With no rewarded-video config the service has no video to play.
        RewardedVideoPao.initRewardedVideoAd(Collections.emptyList());
        tap(a, R.id.layoutReward);
        idle();
        assertEquals("Ad failed to load", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // The purchase button closes the dialog even though Play fails, and the caller's observer
        // gets nothing.
        tap(a, R.id.layoutPurchase);
        idle();
        assertTrue(a.isFinishing());
        assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());
        dialog.destroy();
        assertEquals(0, result.results());
    }

    @Test
    public void purchaseViewCloseOrOutsideCancelsOnce() {
        // Both the close icon and the root layout around the card cancel the dialog.
        for (int id : new int[]{R.id.ivClose, R.id.layoutRoot}) {
            Rec<Boolean> result = new Rec<>();
            ActivityController<PurchaseChooseActivity> dialog = openDialog(result);
            tap(dialog.get(), id);
            assertTrue(dialog.get().isFinishing());
            // Full teardown must still leave one "cancel" error and nothing else.
            dialog.pause().stop().destroy();
            assertEquals(1, result.results());
            assertEquals("cancel", result.errors.get(0).getMessage());
        }
    }
}
