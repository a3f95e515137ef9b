/*
 * Lays out a header bar 528 wide and as tall as its corner image. The corner sits at the left, a
 * stretched bar follows it, and a back button is flush with the right edge. Over them lie a
 * progress bar and a shadowed title, both stopping before the button. The progress bar runs from 0
 * to 100 in steps of 1 until setRange changes its upper end, and the progress methods all read or
 * write it. A click on the back button goes to the BackListener if one is set and is ignored
 * otherwise.
 */
package com.dradario.piano.ui.header;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dradario.common.asset.managed.AtlasLoader;
import com.dradario.e.a.widget.ShadedLabel;

public final class ProgressPanel extends Group {

    private static final CharSequence EMPTY_TEXT = "";

    /**
     * Left and right inset in stage units, shared by the progress bar and the title.
     */
    private int padding = 15;
    private ProgressBar progressBar;
    private ShadedLabel titleLabel;
    private Button backButton;
    private BackListener listener;

    public ProgressPanel(AtlasLoader assets, float stageScale, BitmapFont font) {
        final ProgressTextures textures = new ProgressTextures(assets);
        final Image funCorner = new Image(textures.funCorner);

        Image funBar = new Image(textures.funBar);
        setSize(528f, funCorner.getHeight());
        addActor(funCorner);

        // The stretched bar fills what the corner and the button leave; a 48-wide corner and an
        // 80-wide button region give it 400 units starting at x 48.
        funBar.setWidth(528f - (funCorner.getWidth() + textures.button.getRegionWidth()));
        funBar.setX(funCorner.getWidth());
        addActor(funBar);
        TextureRegionDrawable buttonDown = new TextureRegionDrawable(textures.buttonPressed);
        TextureRegionDrawable buttonUp = new TextureRegionDrawable(textures.button);
        Button.ButtonStyle btnStyle = new Button.ButtonStyle(buttonUp, buttonDown, buttonUp);
        backButton = new Button(btnStyle);
        backButton.setScale(1f);
        // The button takes its size from its up drawable, so this puts its right edge on the
        // panel's right edge.
        backButton.setPosition(getWidth() - backButton.getWidth(), 0);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The listener is read at click time, so setListener may be called at any point,
                // and with no listener clicks are dropped.
                if (listener != null) {
                    listener.onClick();
                }
            }
        });

        addActor(backButton);

        // progressbar
        ProgressBar.ProgressBarStyle progressStyle = new ProgressBar.ProgressBarStyle();
        progressStyle.background = new TextureRegionDrawable(textures.background);
        progressStyle.knobBefore = new TextureRegionDrawable(textures.fill);
        // With a step size of 1, ProgressBar rounds values passed to setValue to whole numbers and
        // clamps them to the range, so getProgress returns 43 after setProgress(42.6f).
        progressBar = new ProgressBar(0, 100, 1, false, progressStyle);
        progressBar.setPosition(padding, getHeight() * 0.26f);

        // The width leaves padding on both sides plus the button; with an 80-wide button that is
        // 528 − (30 + 80) = 418.
        progressBar.setSize(getWidth() - (padding * 2 + backButton.getWidth()), progressBar.getHeight());

        addActor(progressBar);

        // title label
        Color frontColor = Color.valueOf("#b7b7b7");
        Color backColor = Color.BLACK;
        ShadedLabel.ShadedLabelStyle labelStyle = new ShadedLabel.ShadedLabelStyle(font, frontColor, backColor);
        titleLabel = new ShadedLabel("123", labelStyle);
        titleLabel.enableShadow(true);
        titleLabel.setShadowOffset(0, -2);
        // Titles wider than the space before the button are cut off and end with an ellipsis
        // instead of running under it.
        titleLabel.setEllipsis(true);
        titleLabel.setWidth(getWidth() - (backButton.getWidth() + padding * 2));
        titleLabel.setPosition(padding, getHeight() * 0.49f);

        addActor(titleLabel);
    }

    public void fillProgress() {
        // Uses whatever maximum setRange last set, or 100 before any call.
        progressBar.setValue(progressBar.getMaxValue());
    }

    public void setRange(int range) {
        // The lower end stays 0; ProgressBar rejects a maximum below the minimum and pulls the
        // current value back inside the new range.
        progressBar.setRange(0, range);
    }

    public void setTitle(String text) {
        this.titleLabel.setText(text);
    }

    public float getProgress() {
        return progressBar.getValue();
    }

    public void setListener(BackListener listener) {
        this.listener = listener;
    }

    public interface BackListener {
        void onClick();
    }

    public void setProgress(float targetProgress) {
        progressBar.setValue(targetProgress);
    }

    /**
     * Looks each region up by name once, so the constructor can size the parts from them.
     */
    private static final class ProgressTextures {

        private final TextureRegion background;
        private final TextureRegion fill;
        private final TextureRegion buttonPressed;
        private final TextureRegion button;
        private final TextureRegion funBar;
        private final TextureRegion funCorner;

        public ProgressTextures(AtlasLoader assets) {
            this.background = assets.getRegion("progressbar_bg_stretch");
            this.fill = assets.getRegion("progressbar_green");
            this.buttonPressed = assets.getRegion("btn_songlist_press");
            this.button = assets.getRegion("btn_songlist");
            this.funBar = assets.getRegion("pixel_stretch_bar_fun_mode");
            this.funCorner = assets.getRegion("corner_bar_fun_mode");
        }
    }
}
