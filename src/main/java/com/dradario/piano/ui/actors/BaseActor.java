package com.dradario.piano.ui.actors;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Base of the app's composite actors, such as the keyboard's hit area.
 */
public class BaseActor extends Group {
}
