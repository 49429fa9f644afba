/*
 * Robolectric tests of the purchase rules, each driven straight through PurchaseManager or a
 * module fetched from AppModuleManager. They cover how long reward purchases stay owned, how
 * already-paid records and union VIP sync change the owned list, which goods get a pay method, how
 * billing flow response codes map to results, purchase signature checks and seven-day ad removal.
 * One backend server runs for the whole class. Before each test the billing access is reset and
 * the main looper drained, so the next test sees no queued billing callbacks.
 */
package com.jalnoren.plugin.pay;

import static com.jalnoren.plugin.pay.PayTestSupport.idle;
import static com.jalnoren.plugin.pay.PayTestSupport.skus;
import static com.jalnoren.plugin.pay.PayTestSupport.purchase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingTestAccess;
import com.android.billingclient.api.Purchase;
import com.jalnoren.app.App;
import com.jalnoren.bean.OwnPurchaseBean;
import com.jalnoren.bean.SkuDetailBean;
import com.jalnoren.helper.BBPayHelper;
import com.jalnoren.managers.paymethod.PayMethodData;
import com.jalnoren.plugin.gamepay.b.PurchaseManager;
import com.jalnoren.plugin.googleplaypurchases.PluginGooglePlayPurchases;
import com.jalnoren.plugin.pay.PayTestSupport.Rec;
import com.jalnoren.plugins.interfaces.IPay;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.baseservice.AppModuleManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    /**
     * Milliseconds in one hour; DAY is 86,400,000.
     */
    private static final long HOUR = 3_600_000L;
    private static final long DAY = 24 * HOUR;
    private static BackendServer server;
    private PluginGooglePlayPurchases gp;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Clears the owned purchases and flow result set by earlier tests.
        BillingTestAccess.reset();
        idle();
        // The Google Play module is cast to its class, not to an interface, so the test can reach
        // onHomePageResume.
        gp = (PluginGooglePlayPurchases) AppModuleManager.get().getModule("GooglePlayPurchases");
    }

    /**
     * Returns the SKUs from the first list that queryPurchasesAsync emits.
     */
    private List<String> playOwned() {
        Rec<List<OwnPurchaseBean>> owned = new Rec<>();
        gp.queryPurchasesAsync(owned);
        // The query answers through main-looper posts, so the looper is drained before owned.next
        // is read.
        idle();
        return skus(owned.next.get(0));
    }

    @Test
    public void rewardExpiresByType() {
        long now = System.currentTimeMillis();
        // Each row holds a SKU, a reward type, a purchase time and whether the SKU should still be
        // owned. For example, "r_day_old" is 25 hours old, which is 90,000,000 ms and more than
        // DAY, so a oneDay reward has expired. An unknown type ("weekly") or a missing time is
        // expected to drop even a recent or forever reward.
        Object[][] cases = {
                {"r_day_old", "oneDay", now - 25 * HOUR, false},
                {"r_day_new", "oneDay", now - HOUR, true},
                {"r_forever", "forever", now - 30 * DAY, true},
                {"r_once", "once", now - 30 * DAY, true},
                {"r_other", "weekly", now - HOUR, false},
                {"r_no_time", "forever", null, false},
        };
        for (Object[] c : cases) {
            OwnPurchaseBean bean = new OwnPurchaseBean((String) c[0], null);
            // The type and time are set only after the save, and the expected results depend on
            // those later values.
            PurchaseManager.INSTANCE.saveRewardPurchase(bean);
            bean.setPurchaseType((String) c[1]);
            bean.setPurchaseTime((Long) c[2]);
        }
        List<String> owned = skus(PurchaseManager.INSTANCE.getOwnedPurchases());
        for (Object[] c : cases) {
            // The SKU is the assertion message, so a failure names the case.
            assertEquals((String) c[0], c[3], owned.contains(c[0]));
        }
    }

    @Test
    public void alreadyPaidFirstSaveWinsAndUnionVipSync() {
        PurchaseManager pm = PurchaseManager.INSTANCE;
        // Two saves with the same SKU keep the first module list: the second save must not
        // overwrite it.
        pm.saveAlreadyPaid(new OwnPurchaseBean("first_wins", Collections.singletonList("first_module")));
        pm.saveAlreadyPaid(new OwnPurchaseBean("first_wins", Collections.singletonList("second_module")));
        String stored = SpUtil.getString("ALREADY_PAY_LIST", null);
        assertTrue(stored.contains("first_module"));
        assertFalse(stored.contains("second_module"));
        // Saving an already-paid item alone does not mark the user as paid.
        assertFalse(BBPayHelper.INSTANCE.isPaid());

        // Syncing with true replaces the saved list: "vip_item" becomes owned, "first_wins" is
        // gone, and the paid flag turns on.
        pm.syncAlreadyPaid(Collections.singletonList(new OwnPurchaseBean("vip_item", null)), true);
        List<String> owned = skus(pm.getOwnedPurchases());
        assertTrue(owned.contains("vip_item"));
        assertFalse(owned.contains("first_wins"));
        assertTrue(BBPayHelper.INSTANCE.isPaid());

        // A null list clears the owned items, the paid flag and the stored ALREADY_PAY_LIST key.
        pm.syncAlreadyPaid(null, true);
        assertFalse(skus(pm.getOwnedPurchases()).contains("vip_item"));
        assertFalse(BBPayHelper.INSTANCE.isPaid());
        assertNull(SpUtil.getString("ALREADY_PAY_LIST", null));
    }

    @Test
    public void payMethodOnlyForSingleModuleGoods() {
        // "mA" is only in a good that spans two modules, "mB" also has a good of its own, and "mZ"
        // is in no good.
        PurchaseManager.INSTANCE.setSkuDetails(Arrays.asList(
                new SkuDetailBean("g_multi", "sku_multi", "n", "d", "1", null, Arrays.asList("mA", "mB")),
                new SkuDetailBean("g_single", "sku_single", "n2", "d2", "2", null, Collections.singletonList("mB"))));
        IPay pay = (IPay) AppModuleManager.get().getModule("GamePay");
        // A module found only in multi-module goods gets no pay method, like an unknown one.
        assertNull(pay.createPayMethodData("mA"));
        assertEquals("sku_single", pay.createPayMethodData("mB").getSku());
        assertNull(pay.createPayMethodData("mZ"));
    }

    @Test
    public void purchaseFlowResults() {
        // Each row holds a flow response code and the expected error message; null means success.
        // ITEM_ALREADY_OWNED counts as a paid result (true), USER_CANCELED fails with "2", and
        // code 6 fails with "0".
        Object[][] cases = {
                {BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, null},
                {BillingClient.BillingResponseCode.USER_CANCELED, "2"},
                {6, "0"},
        };
        for (Object[] c : cases) {
            BillingTestAccess.setFlowResult((Integer) c[0], null);
            Rec<Boolean> result = new Rec<>();
            gp.pay(PayMethodData.createPurchasingData("remove_ads"), result);
            idle();
            if (c[1] == null) {
                assertEquals(Collections.singletonList(true), result.next);
            } else {
                assertEquals(c[1], result.errors.get(0).getMessage());
            }
        }
    }

    @Test
    public void signatureCheckWithAndWithoutKey() throws Exception {
        long now = System.currentTimeMillis();
        Purchase signed = purchase("remove_ads", now, true);
        // The forged purchase pairs new JSON with the signature of the "remove_ads" JSON, so it
        // can only pass if the signature is not checked against the data.
        Purchase forged = BillingTestAccess.purchase(purchase("forged", now, true).getOriginalJson(), signed.getSignature());
        BillingTestAccess.setOwnedPurchases(Arrays.asList(signed, forged));
        // With no public key in the metadata, no purchase is accepted and a toast reports the
        // empty key.
        assertTrue(playOwned().isEmpty());
        assertEquals("谷歌内购的公钥为空", ShadowToast.getTextOfLatestToast());
        assertFalse(gp.isNoAd());

        App.get().METADATA.putString("GOOGLE_PLAY_PUBLIC_KEY", PayTestSupport.publicKey());
        // Once the key is set, only the correctly signed purchase is returned.
        assertEquals(Collections.singletonList("remove_ads"), playOwned());
        assertTrue(gp.isNoAd());
    }

    @Test
    public void removeAdsForSevenDays() throws Exception {
        App.get().METADATA.putString("GOOGLE_PLAY_PUBLIC_KEY", PayTestSupport.publicKey());
        long now = System.currentTimeMillis();
        // Bought two days ago, so still inside its seven days.
        BillingTestAccess.setOwnedPurchases(Collections.singletonList(purchase("remove_ads_7days", now - 2 * DAY, true)));
        assertEquals(Collections.singletonList("remove_ads_7days"), playOwned());
        assertTrue(gp.isNoAd());

        // expired while away: the home page's resume re-checks it
        BillingTestAccess.setOwnedPurchases(Collections.singletonList(purchase("remove_ads_7days", now - 8 * DAY, true)));
        // The resume re-queries Play. The purchase is now eight days old, so ad removal turns off
        // and the item is no longer owned.
        gp.onHomePageResume();
        idle();
        assertFalse(gp.isNoAd());
        assertTrue(playOwned().isEmpty());
    }
}
