/*
 * Relays game status strings both ways. dispatchGameStatus hands an app status straight to
 * EngineStandIn.onStatus. onGameStatus may be called from any thread: it posts to the main looper
 * and there calls, on each registered FullGameStatusHandler in registration order, the method
 * whose name equals the status. Handlers live in one static list shared by all callers.
 */
package com.ralbetec.jalnoren.engine;

import android.os.Handler;
import android.os.Looper;

import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.engine.template.FullGameStatusHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.EngineStandIn;

/**
 * Game statuses between the app and the engine: the app's codes go out to the engine, the engine's
 * events come back through {@link #onGameStatus(String)} to the registered handlers.
 */
public class EngineMessageManager {

    private static final String TAG = "EngineMessageManager";
    /**
     * Copy-on-write, so the delivery loop iterates a snapshot: a handler added during delivery
     * neither disturbs the loop nor gets the event in progress.
     */
    private static final List<FullGameStatusHandler> handlers = new CopyOnWriteArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void addGameStatusHandler(FullGameStatusHandler handler) {
        // Null and an already registered handler (by equals) are ignored, so each handler gets an
        // event at most once.
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static void dispatchGameStatus(String status) {
        EngineStandIn.onStatus(status);
    }

    /**
     * The engine's inbound entry for status events, named as the handler methods; handled on the main thread.
     */
    public static void onGameStatus(final String status) {
        // status is captured by the posted task, so handlers always run on the main thread
        // whatever thread the engine calls from.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (FullGameStatusHandler handler : handlers) {
                    fire(handler, status);
                }
            }
        });
    }

    private static void fire(FullGameStatusHandler handler, String status) {
        // Matching is exact and case-sensitive. "GameStart" falls to default and calls no handler
        // method, and the warning is logged once per registered handler, so not at all when none
        // is registered.
        switch (status) {
            case "intoGame":
                handler.intoGame();
                break;
            case "leaveWelcomeScene":
                handler.leaveWelcomeScene();
                break;
            case "backToWelcomeScene":
                handler.backToWelcomeScene();
                break;
            case "goBackToHomePage":
                handler.goBackToHomePage();
                break;
            case "gameLoaded":
                handler.gameLoaded();
                break;
            case "gameStart":
                handler.gameStart();
                break;
            case "gameExit":
                handler.gameExit();
                break;
            case "gameCompleted":
                handler.gameCompleted();
                break;
            default:
                LogUtil.w(TAG, "unknown game status: " + status);
        }
    }
}
