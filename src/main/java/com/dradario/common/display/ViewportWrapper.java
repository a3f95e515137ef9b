/*
 * Stage subclass typed by its viewport, so callers can keep the viewport's concrete type in
 * generics.
 */
package com.dradario.common.display;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Stage over a viewport of type V.
 */
public class ViewportWrapper<V extends Viewport> extends Stage {

    public ViewportWrapper(V viewport) {
        super(viewport);
    }

}
