/*
 * Instrument subtype adding description, icon and preview names and a libGDX texture, always built
 * with id -2 and a given index.
 */
package com.dradario.piano.model;

import com.badlogic.gdx.graphics.Texture;

public final class TexturedInstrument extends Instrument {

    public String description;
    public String iconName;
    public String previewName;
    public Texture texture;

    public TexturedInstrument(int index) {
        this.instrumentId = -2;
        this.index = index;
    }


}
