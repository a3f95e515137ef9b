/*
 * Carries a screen to the render thread. PianoGame.setScreen posts it through
 * Gdx.app.postRunnable, and run passes the screen to BaseGame via callSuperSetScreen.
 */
package com.dradario.piano;

import com.badlogic.gdx.Screen;

final class SetScreenRunnable implements Runnable {
    private final PianoGame game;
    private final Screen screen;

    private SetScreenRunnable(PianoGame game, Screen screen){
        this.game = game;
        this.screen = screen;
    }

    public static Runnable create(PianoGame game, Screen screen) {
        return new SetScreenRunnable(game, screen);
    }

    @Override
    public final void run() {
        game.callSuperSetScreen(screen);
    }
}
