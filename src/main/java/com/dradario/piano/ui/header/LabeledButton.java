/*
 * Builds a button from an atlas background, with an icon above a caption that shows one word per
 * line. Both icon and caption ignore touches, so clicks land on the button's listener. The
 * caption's font scale is 30 divided by referenceSize, shrunk further if the text would reach the
 * icon.
 */
package com.dradario.piano.ui.header;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.dradario.common.asset.managed.AtlasLoader;

public final class LabeledButton extends Button {

    private Image icon;
    private AtlasLoader atlas;
    private int referenceSize;

    public LabeledButton(AtlasLoader atlas, String background, ClickListener clickListener, String iconRegionName, BitmapFont font, String desc, int referenceSize) {
        super(new TextureRegionDrawable(atlas.getRegion(background)));
        this.atlas = atlas;
        this.referenceSize = referenceSize;
        addListener(clickListener);
        icon = new Image(this.atlas.getRegion(iconRegionName));
        // The icon's centre sits at 60% of the button's height, centred horizontally; the button's
        // size here is the one taken from its background drawable.
        icon.setPosition(getX() + getWidth() / 2 - icon.getWidth() / 2, getY() + getHeight() * 0.6f - icon.getHeight() / 2);
        icon.setTouchable(Touchable.disabled);
        addActor(icon);
        // one word per line
        String[] words = desc.split(" ");
        desc = "";
        // Each word except the last gets a newline appended, so "Play Along Song" becomes three
        // lines: Play, Along, Song. An empty desc stays empty, and runs of spaces leave blank
        // lines.
        for (int i = 0; i < words.length; i++) {
            if (i < words.length - 1) {
                words[i] += "\n";
            }
            desc += words[i];
        }
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);
        Label label = new Label(desc, labelStyle);
        // With a referenceSize of 60, the caption starts at half the font's size.
        label.setFontScale(30f / this.referenceSize);
        label.setAlignment(Align.bottom);
        label.setPosition(getX() + getWidth() / 2 - label.getWidth() / 2, getY() + getHeight() * 0.1f);
        // The label may only use the space between its bottom (10% of the height) and the icon's
        // bottom. If it is taller at its scale, that scale is shrunk to fit.
        float maxHeight = icon.getY() - label.getY();
        float height = label.getPrefHeight();
        // Example: with 40 units free and a preferred height of 50, the scale is multiplied by
        // 0.8, so the caption comes to about 40 high.
        if (height > maxHeight) {
            label.setFontScale(label.getFontScaleX() * maxHeight / height);
        }
        label.setTouchable(Touchable.disabled);
        addActor(label);
    }

    @Override
    public final void setBackground(String key) {
        getStyle().up = new TextureRegionDrawable(atlas.getRegion(key));
    }
}
