/*
 * Robolectric tests that feed status lines to EngineManager through EngineStandIn and idle the
 * main looper. They then compare the EngineListener calls recorded in heard, and the lines
 * EngineManager sent back as EngineStandIn.received() lists them. setUp puts EngineManager's flags
 * in a known state, clears EngineStandIn and adds the listener. tearDown removes the listener, so
 * later tests do not record into this instance's list.
 */
package com.ralbetec.jalnoren.baseservice.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralbetec.jalnoren.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.EngineStandIn;

@RunWith(RobolectricTestRunner.class)
public class EngineLifecycleTest {

    private final List<String> heard = new ArrayList<>();
    private final EngineListener listener = new EngineListener() {
        public void initHomePage() { heard.add("initHomePage"); }
        public void intoGame() { heard.add("intoGame"); }
        public void goBackToHomePage() { heard.add("goBackToHomePage"); }
        public void onGameExit() { heard.add("onGameExit"); }
        public void onGameLoaded() { heard.add("onGameLoaded"); }
    };

    @Before
    public void setUp() {
        // EngineManager's state is static and outlives one test's application.
        EngineManager.leaveWelcomeScene = false;
        EngineManager.intoGame = false;
        EngineManager.isHomePageShowed = true;
        EngineManager.isGameLoaded = false;
        EngineManager.canStartGame = false;
        EngineManager.isHomePageInit = false;
        EngineStandIn.reset();
        EngineManager.addListener(listener);
    }

    @After
    public void tearDown() {
        EngineManager.removeListener(listener);
    }

    /**
     * All lines are sent before a single idle, so any listener calls posted to the main looper run
     * after the whole batch.
     */
    private void engine(String... lines) {
        for (String line : lines) {
            EngineStandIn.send(line);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statusesFromTheEngineReachTheListenersAndStartTheGame() {
        Robolectric.buildActivity(Main.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("status 2"), EngineStandIn.received());

        // Each listener event is heard once, even though both these lines and the direct calls
        // below name it. received() gains startGame, status 3, status 6 and status 10, in that
        // order.
        engine("status gameStart", "status gameLoaded", "status intoGame", "status goBackToHomePage",
                "status gameExit", "status gameCompleted");
        EngineManager.intoGame();
        EngineManager.goBackToHomePage();
        EngineManager.onGameExit();

        assertEquals(Arrays.asList("initHomePage", "onGameLoaded", "intoGame", "goBackToHomePage", "onGameExit"), heard);
        assertEquals(Arrays.asList("status 2", "startGame", "status 3", "status 6", "status 10"),
                EngineStandIn.received());
    }

    @Test
    public void homePageEdgesFireOncePerChange() {
        engine("status leaveWelcomeScene", "status intoGame");
        assertEquals(Arrays.asList("intoGame"), heard);

        // backToWelcomeScene produces no listener call here.
        engine("status backToWelcomeScene");
        assertEquals(Arrays.asList("intoGame"), heard);

        engine("status goBackToHomePage", "status goBackToHomePage");
        assertEquals(Arrays.asList("intoGame", "goBackToHomePage"), heard);
        assertTrue(EngineManager.isHomePageShow());
    }

    @Test
    public void startGameNeedsLoadAndStartAndIntoGameNeedsInit() {
        // Before startGame is asked for, gameLoaded sends nothing; intoGame sends nothing before
        // initHomePage either.
        EngineManager.intoGame();
        engine("status gameLoaded");
        assertEquals(new ArrayList<String>(), EngineStandIn.received());

        // Expected: two startGame lines before any status, one status 2 although initHomePage runs
        // twice, then status 3 once init has happened.
        EngineManager.startGame();
        engine("status gameLoaded");
        EngineManager.initHomePage();
        EngineManager.initHomePage();
        EngineManager.intoGame();
        assertEquals(Arrays.asList("startGame", "startGame", "status 2", "status 3"), EngineStandIn.received());
    }
}
