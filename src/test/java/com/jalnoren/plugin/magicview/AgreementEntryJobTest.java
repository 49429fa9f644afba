/*
 * Checks the agreement entry on Main in two cases that run in name order. With no Agreement module
 * registered, the entry gets no click listener and stays visible once a game starts. With the
 * module registered, a portrait tap starts an activity whose class name ends in
 * ShoppingWebViewActivity, a landscape tap starts nothing, and the entry hides in game and shows
 * again at home. Game state is driven through EngineMessageManager.onGameStatus, and the main
 * looper is idled after each change so the posted view updates run before the asserts.
 */
package com.jalnoren.plugin.magicview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jalnoren.app.App;
import com.jalnoren.base.AppModule;
import com.jalnoren.base.constants.AppModuleName;
import com.ralbetec.jalnoren.Main;
import com.ralbetec.jalnoren.engine.EngineMessageManager;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

// The module registry outlives each test's app, so the absent case runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class AgreementEntryJobTest {

    @Test
    public void absentAgreementModuleLeavesEntryInert() {
        Main main = MagicViewTestSupport.startMain().get();
        View entry = main.findViewById(R.id.magic_view_agreement_entry);
        // No listener shows the entry was wired without the module, and the next check shows it
        // also stays visible through intoGame.
        assertFalse(entry.hasOnClickListeners());
        EngineMessageManager.onGameStatus("intoGame");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, entry.getVisibility());
        // Puts the game status back to home before the next test.
        EngineMessageManager.onGameStatus("goBackToHomePage");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void presentAgreementModuleOpensAgreementInPortrait() {
        // Nothing keeps this reference, so the test relies on construction alone to register the
        // module. It has to happen before startMain so that Main sees the Agreement module when it
        // wires the entry.
        new AppModule<Object>(App.get()) {
            @Override
            public String getModuleName() {
                return AppModuleName.Agreement;
            }

            @Override
            public String desc() {
                return "agreement";
            }

            @Override
            protected Object getModuleImpl() {
                // The module's implementation is the module object itself.
                return this;
            }
        };
        Main main = MagicViewTestSupport.startMain().get();
        View entry = main.findViewById(R.id.magic_view_agreement_entry);

        // The flag is set directly rather than through a configuration change, and the tap reads
        // it to choose where to go.
        App.get().isCurScreenVertical = true;
        entry.performClick();
        // 100 ms of looper time lets a delayed page start run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent page = shadowOf(App.get()).getNextStartedActivity();
        assertTrue(page.getComponent().getClassName().endsWith("ShoppingWebViewActivity"));

        // Landscape goes to the verify gate, which is absent here.
        App.get().isCurScreenVertical = false;
        entry.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The portrait intent was already consumed above, so null means this tap started nothing.
        assertNull(shadowOf(App.get()).getNextStartedActivity());

        EngineMessageManager.onGameStatus("intoGame");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, entry.getVisibility());
        EngineMessageManager.onGameStatus("goBackToHomePage");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, entry.getVisibility());
    }
}
