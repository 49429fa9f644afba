package com.ralbetec.jalnoren.baseservice.engine;

/**
 * Listens to the home page and game lifecycle edges reported by {@link EngineManager}.
 */
public interface EngineListener {

    void initHomePage();

    void intoGame();

    void goBackToHomePage();

    void onGameExit();

    void onGameLoaded();
}
