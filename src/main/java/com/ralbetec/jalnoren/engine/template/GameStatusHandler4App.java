/*
 * Gives every FullGameStatusHandler method an empty body. An app subclass overrides only the
 * events it handles, and any event it leaves alone is silently ignored when EngineMessageManager
 * delivers it.
 */
package com.ralbetec.jalnoren.engine.template;

/**
 * App-side adapter of {@link FullGameStatusHandler}: override only the events needed.
 */
public abstract class GameStatusHandler4App implements FullGameStatusHandler {

    @Override
    public void intoGame() {
    }

    @Override
    public void leaveWelcomeScene() {
    }

    @Override
    public void backToWelcomeScene() {
    }

    @Override
    public void goBackToHomePage() {
    }

    @Override
    public void gameLoaded() {
    }

    @Override
    public void gameStart() {
    }

    @Override
    public void gameExit() {
    }

    @Override
    public void gameCompleted() {
    }
}
