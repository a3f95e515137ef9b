/*
 * Shows a translated hint in a 1136×60 strip, with a 60%-opaque tinted background and a centred
 * shadowed label, then hides and re-shows itself as the player goes idle. A hide runs through
 * fadeOut: the group fades, the text switches to the keep-playing message, and the banner's own
 * timer brings the group back after 5 s with a 1 s fade-in. After that fade-in the label starts
 * blinking for good. The flags fadingOut and waiting are shared by these callbacks and by onIdle,
 * which reads them to choose between hiding, postponing the return and restarting a hide.
 */
package com.dradario.piano.ui.header;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.dradario.common.asset.managed.AtlasLoader;
import com.dradario.graphics.effects.label.DistanceFieldLabel;
import com.dradario.piano.ui.play.Translator;

public final class HintBanner extends Group {

    DistanceFieldLabel label;
    /**
     * True while a fade-out or the timed fade-in is running on the group, so onIdle can tell a
     * fade in progress from a settled state.
     */
    boolean fadingOut;
    /**
     * Created by the first completed fade-in and kept afterwards, so later fade-ins never stack a
     * second blink on the label.
     */
    RepeatAction blink;
    /**
     * Read together with fadingOut as (fadingOut, waiting): visible is (false, true), fading out
     * is (true, true), hidden is (false, false), and fading in or redoing a hide is (true, false).
     */
    boolean waiting = true;
    private Image background;
    private Translator localizer;
    /** The banner's own timer: clearing it leaves the tasks others keep on libGDX's shared one. */
    private final Timer timer = new Timer();

    public HintBanner(AtlasLoader assets, BitmapFont font, Translator localizer, boolean showHint) {
        setSize(1136.f, 60.f);
        background = new Image(assets.getRegion("white_dot"));
        background.setSize(getWidth(), getHeight());
        background.setColor(Color.valueOf("#500a4b"));
        // The alpha is multiplied after setColor, so the tint keeps its RGB and is drawn at 60% of
        // its own alpha.
        background.getColor().a *= 0.6f;
        addActor(background);
        this.localizer = localizer;

        final String text = localizer.translate("piano_main_play_jingle_bells");
        final Color frontColor = Color.valueOf("#f1dd8f");
        final Color backColor = Color.BLACK;

        final DistanceFieldLabel.DistanceFieldLabelStyle labelStyle = new DistanceFieldLabel.DistanceFieldLabelStyle(font,
                frontColor, backColor);
        this.label = new DistanceFieldLabel(text, labelStyle);
        label.setFontScale(.5f);
        label.enableShadow(true);
        label.resetShadowOffset(0, -2);
        label.setAlignment(Align.center);
        // Centres the label box using its size for the initial text; later texts are centred
        // inside this same box by the centre alignment.
        label.setPosition(getWidth() / 2 - label.getWidth() / 2, getHeight() / 2 - label.getHeight() / 2);
        addActor(label);
        // With the hint turned off, the keep-playing text is set and the group is hidden at once
        // by a zero-length fade, so the banner first appears 5 s later through the timed fade-in.
        if (!showHint) {
            showKeepPlaying();
            fadeOut(0);
        }
    }

    /**
     * Fades the whole group over delay seconds, then switches the text, marks the banner hidden
     * and settled, and schedules the 5 s return on the banner's timer. The text changes only after
     * the fade ends, so the old text stays on screen while it fades.
     */
    private void fadeOut(float delay) {
        fadingOut = true;
        addAction(Actions.sequence(Actions.fadeOut(delay), Actions.run(() -> {
            showKeepPlaying();
            fadingOut = false;
            waiting = false;
            // The return fades the group in over 1 s, and blinking starts only once that fade has
            // finished.
            timer.scheduleTask(new Timer.Task() {
                @Override
                public final void run() {
                    fadingOut = true;
                    addAction(Actions.sequence(Actions.fadeIn(1f), Actions.run(() -> {
                        waiting = true;
                        fadingOut = false;
                        if (blink == null) {
                            blink = new RepeatAction();
                            blink.setAction(Actions.sequence(Actions.fadeOut(1), Actions.fadeIn(1)));
                            blink.setCount(RepeatAction.FOREVER);
                            // The blink animates the label's own alpha, which combines with the
                            // group alpha when drawn, so the label pulses while the background
                            // stays steady.
                            label.addAction(blink);
                        }
                    })));
                }
            }, 5);
        })));
    }

    final void showKeepPlaying() {
        label.setText(localizer.translate("piano_main_keep_plying"));
    }


    /**
     * Hidden and idle: the reappearance is pushed back another 5 s. Mid-fade while hidden: the
     * running fade is dropped, a quick 0.1 s fade restarts and the timer is rescheduled. Visible:
     * fades out over 1 s.
     */
    public final void onIdle() {
        // A fade-out in progress with waiting still set falls through both inner checks, so an
        // idle call during a normal hide does nothing.
        if (fadingOut) {
            if (!waiting) {
                // Drops the running group fade, and the run step queued after it, before the quick
                // hide, so two fades never drive the alpha at once.
                clearActions();
                fadeOut(0.1f);
                scheduleIdle();
            }
        } else if (!waiting) {
            scheduleIdle();
        } else {
            fadeOut(1);
        }
    }

    private void scheduleIdle() {
        // This clears every task on the banner's timer, which includes the fade-in that fadeOut
        // scheduled.
        timer.clear();
        timer.scheduleTask(new Timer.Task() {
            @Override
            public final void run() {
                fadingOut = true;
                addAction(Actions.sequence(Actions.fadeIn(1f), Actions.run(() -> {
                    waiting = true;
                    fadingOut = false;
                    if (blink == null) {
                        blink = new RepeatAction();
                        blink.setAction(Actions.sequence(Actions.fadeOut(1), Actions.fadeIn(1)));
                        blink.setCount(RepeatAction.FOREVER);
                        label.addAction(blink);
                    }
                })));
            }
        }, 5.f);
    }
}
