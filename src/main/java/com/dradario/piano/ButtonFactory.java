/*
 * Chooses the first screen to show from the mode field: a play screen by default, a settings
 * screen for THIRD, or a play screen carrying a pending action that sends command 140 for FOURTH
 * or 141 for FIFTH to the platform.
 */
package com.dradario.piano;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.dradario.common.LoadableScreen;
import com.dradario.piano.ui.play.BaseScreen;
import com.dradario.piano.ui.play.PlayScreen;
import com.dradario.piano.ui.play.SettingsScreen;

public final class ButtonFactory {

    /**
     * Package-private and defaulting to SECOND, so createView returns a plain play screen unless
     * code in this package changes it.
     */
    ButtonType mode = ButtonType.SECOND;
    private PianoGame game;

    public ButtonFactory(PianoGame game) {
        this.game = game;
    }

    public final LoadableScreen createView() {
        BaseScreen view = new PlayScreen(game);
        switch (mode) {
            case FIFTH:
                view.setPendingAction(new Action() {
                    @Override
                    public boolean act(float delta) {
                        game.platform.dispatchCommand(141, null);
                        return true;
                    }
                });
                break;
            case FOURTH:
                view.setPendingAction(new Action() {
                    @Override
                    public boolean act(float delta) {
                        game.platform.dispatchCommand(140, null);
                        return true;
                    }
                });
                break;
            case THIRD:
                // The play screen built above is replaced and not used in this case.
                view = new SettingsScreen(game);
                break;
        }
        return view;
    }

    /**
     * True when the first screen promotes a feature (settings or a song list) instead of the
     * plain play screen.
     */
    public final boolean isPromoEnabled() {
        return mode != ButtonType.FIRST && mode != ButtonType.SECOND;
    }

    enum ButtonType {
        FIRST, SECOND, THIRD, FOURTH, FIFTH
    }
}
