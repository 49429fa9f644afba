/*
 * EngineMessageManager calls the method whose name matches the incoming status string.
 */
package com.ralbetec.jalnoren.engine.template;

/**
 * The engine's game lifecycle events.
 */
public interface FullGameStatusHandler {

    void intoGame();

    void leaveWelcomeScene();

    void backToWelcomeScene();

    void goBackToHomePage();

    void gameLoaded();

    void gameStart();

    void gameExit();

    void gameCompleted();
}
