/*
 * Taps a nine-logo tile whose app key names no installed app, with no active network, and checks
 * that the result depends on the default locale. In English the tap opens CommonUnNetworkActivity,
 * while in Locale.CHINA it shows the no_wifi toast and starts nothing. Each test sets the default
 * locale, and the saved one is restored afterwards.
 */
package com.jalnoren.plugin.ninelogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.jalnoren.app.App;
import com.jalnoren.plugin.magicview.common.CommonUnNetworkActivity;
import com.jalnoren.plugin.ninelogo.model.NineLogoBean;
import com.jalnoren.plugin.ninelogo.presenter.NineLogoAdHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** A tap on a wall tile of an app that is not installed, with no network. */
@RunWith(RobolectricTestRunner.class)
public class NineLogoOfflineTapTest {
    private final Locale locale = Locale.getDefault();
    private NineLogoAdHandler handler;
    private NineLogoBean bean;

    @Before
    public void offline() {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how Robolectric is told there is no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The handler's callback does nothing; only the tap is under test.
        handler = new NineLogoAdHandler(data -> { });
        bean = new NineLogoBean();
        bean.setAppKey("com.example.offline");
        // The key names no installed package, so the tap takes the not-installed path.
        bean.setAdType("default");
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void outsideChineseOpensTheNoNetworkPage() {
        Locale.setDefault(Locale.ENGLISH);
        handler.onItemClick(App.get(), bean, 0);
        Intent page = shadowOf(App.get()).getNextStartedActivity();
        assertEquals(CommonUnNetworkActivity.class.getName(), page.getComponent().getClassName());
        // Building the page from the intent checks that it can set up without failing.
        Robolectric.buildActivity(CommonUnNetworkActivity.class, page).setup();
    }

    @Test
    public void inChineseShowsTheNoWifiToastInstead() {
        Locale.setDefault(Locale.CHINA);
        handler.onItemClick(App.get(), bean, 0);
        // The toast is posted, so the looper is idled before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(App.get().getString(R.string.no_wifi), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(App.get()).getNextStartedActivity());
    }
}
