/*
 * Tracks the mini-game lifecycle and relays it to registered EngineListeners. The public calls
 * initHomePage, intoGame, goBackToHomePage and onGameExit only send status strings to
 * EngineMessageManager. State changes come back through gameStatusHandler, which must first be
 * registered by initGameStatusHandler. Those callbacks update static flags, and checkHomePage
 * turns each flag change into one home-page or into-game notification. Starting the game waits for
 * both startGame and the gameLoaded callback, in either order.
 */
package com.ralbetec.jalnoren.baseservice.engine;

import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.engine.EngineCallbackManager;
import com.ralbetec.jalnoren.engine.EngineMessageManager;
import com.ralbetec.jalnoren.engine.GameSpUtil;
import com.ralbetec.jalnoren.engine.template.FullGameStatusHandler;
import com.ralbetec.jalnoren.engine.template.GameStatusHandler4App;

import java.util.ArrayList;
import java.util.List;

//游戏通用管理类
public class EngineManager {

    private static String TAG = "EngineManager";

    private static EngineManager instance = new EngineManager();

    /**
     * Listeners are kept in registration order; addListener rejects one already present by equals.
     */
    static final List<EngineListener> engineListenerList = new ArrayList<>();

    static boolean leaveWelcomeScene;
    static boolean intoGame;
    /**
     * Starts true, matching the home page being shown before any game status arrives;
     * checkHomePage flips it so that each transition notifies listeners only once.
     */
    static boolean isHomePageShowed = true;
    static boolean isGameLoaded;
    static boolean canStartGame;
    static boolean isHomePageInit;

    /**
     * 初始化游戏状态通知管理器
     */
    public static void initGameStatusHandler() {
        EngineMessageManager.addGameStatusHandler(gameStatusHandler);
    }

    /**
     * @param prefixName 小游戏保存数据前缀
     */
    public static void setSpFileName(String prefixName) {
        GameSpUtil.setSp(prefixName);
    }

    private static void checkHomePage() {
        // Example: from the defaults, the intoGame callback sets intoGame and flips
        // isHomePageShowed to false, so listeners get intoGame once. A following leaveWelcomeScene
        // sends nothing more. If goBackToHomePage then clears intoGame while leaveWelcomeScene is
        // still set, nothing fires until backToWelcomeScene clears it too.
        if (leaveWelcomeScene || intoGame) {
            if (isHomePageShowed) {
                isHomePageShowed = false;
                intoGameCallback();
            }
        } else {
            if (!isHomePageShowed) {
                isHomePageShowed = true;
                goBackToHomePageCallback();
            }
        }
    }

    public static boolean isHomePageShow() {
        // Same condition checkHomePage tests: the home page counts as shown only while neither
        // flag is set.
        return !leaveWelcomeScene && !intoGame;
    }

    public static void addListener(EngineListener engineListener) {
        if (engineListenerList.contains(engineListener)) return;
        engineListenerList.add(engineListener);
    }

    public static void removeListener(EngineListener engineListener) {
        engineListenerList.remove(engineListener);
    }

    /**
     * 初始化BB首页
     */
    public static void initHomePage() {
        if (isHomePageInit) {
            return;
        }
        try {
            LogUtil.e(TAG, "欢迎页生命周期：initHomePage");
            // The flag is set before dispatching, so any later call is ignored even if this
            // dispatch threw.
            isHomePageInit = true;
            EngineMessageManager.dispatchGameStatus("2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initHomePageCallback() {
        // Each listener runs in its own try, so one throwing listener does not stop the rest;
        // every callback loop in this class follows this pattern.
        for (EngineListener engineListener : engineListenerList) {
            try {
                engineListener.initHomePage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通知游戏管理器进入游戏
     */
    public static void intoGame() {
        // Only logged until initHomePage has run once. goBackToHomePage and onGameExit have no
        // such guard.
        if (!isHomePageInit) {
            LogUtil.e(TAG, "欢迎页生命周期：intoGame  未调用initHomePage 不响应");
        } else {
            LogUtil.e(TAG, "欢迎页生命周期：intoGame");
            EngineMessageManager.dispatchGameStatus("3");
        }
    }

    private static void intoGameCallback() {
        for (EngineListener engineListener : engineListenerList) {
            try {
                engineListener.intoGame();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 退出游戏到首页
     */
    public static void goBackToHomePage() {
        LogUtil.e(TAG, "欢迎页生命周期：goBackToHomePage");
        EngineMessageManager.dispatchGameStatus("6");
    }

    private static void goBackToHomePageCallback() {
        for (EngineListener engineListener : engineListenerList) {
            try {
                engineListener.goBackToHomePage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 游戏退出
     */
    public static void onGameExit() {
        EngineMessageManager.dispatchGameStatus("10");
    }

    private static void onGameExitCallback() {
        for (EngineListener engineListener : engineListenerList) {
            try {
                engineListener.onGameExit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void onGameLoadedCallback() {
        for (EngineListener engineListener : engineListenerList) {
            try {
                engineListener.onGameLoaded();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Added to EngineMessageManager only in initGameStatusHandler. Until then, this class does
     * nothing to update the lifecycle flags.
     */
    private static final FullGameStatusHandler gameStatusHandler = new GameStatusHandler4App() {

        @Override
        public void intoGame() {
            LogUtil.e(EngineManager.TAG, "游戏生命周期：intoGame");
            EngineManager.intoGame = true;
            EngineManager.checkHomePage();
        }

        @Override
        public void leaveWelcomeScene() {
            LogUtil.e(EngineManager.TAG, "游戏生命周期：leaveWelcomeScene");
            EngineManager.leaveWelcomeScene = true;
            EngineManager.checkHomePage();
        }

        @Override
        public void backToWelcomeScene() {
            LogUtil.e(EngineManager.TAG, "游戏生命周期：backToWelcomeScene");
            EngineManager.leaveWelcomeScene = false;
            EngineManager.checkHomePage();
        }

        @Override
        public void goBackToHomePage() {
            LogUtil.e(EngineManager.TAG, "游戏生命周期：goBackToHomePage");
            EngineManager.intoGame = false;
            EngineManager.checkHomePage();
        }

        @Override
        public void gameLoaded() {
            LogUtil.e(EngineManager.TAG, "游戏生命周期：gameLoaded");
            EngineManager.isGameLoaded = true;
            // Listeners hear onGameLoaded before the start attempt, so on this path that
            // notification always precedes the start.
            EngineManager.onGameLoadedCallback();
            EngineManager.tryToStartGame();
        }

        @Override
        public void gameStart() {
            LogUtil.e(EngineManager.TAG, "游戏生命周期：gameStart");
            // This callback, not the public initHomePage method, is what notifies listeners'
            // initHomePage; the public method only dispatches a status.
            EngineManager.initHomePageCallback();
        }

        @Override
        public void gameExit() {
            LogUtil.e(EngineManager.TAG, "游戏生命周期：gameExit");
            EngineManager.onGameExitCallback();
        }

        @Override
        public void gameCompleted() {
            LogUtil.e(EngineManager.TAG, "游戏生命周期：gameCompleted");
        }
    };

    public static void startGame() {
        canStartGame = true;
        tryToStartGame();
    }

    private static void tryToStartGame() {
        // Both flags must be true. For example, startGame before loading sets canStartGame and
        // waits; the later gameLoaded callback calls this method and starts the game. Neither flag
        // is ever reset, so each later gameLoaded or startGame call starts it again.
        if (isGameLoaded && canStartGame) {
            EngineCallbackManager.startGame();
        }
    }

    public static boolean isGameLoaded() {
        return isGameLoaded;
    }
}
