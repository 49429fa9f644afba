package com.ralbetec.jalnoren.engine;

import standin.EngineStandIn;

/**
 * Calls from the app into the game engine.
 */
public class EngineCallbackManager {

    public static void startGame() {
        EngineStandIn.onStartGame();
    }
}
