/*
 * A ShaderProgram subclass built with null vertex and fragment sources; dispose defers to the
 * libGDX base class.
 */
package com.dradario.graphics.effects;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public final class DefaultShader extends ShaderProgram {

    protected DefaultShader() {
        super((String) null, (String) null);
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
