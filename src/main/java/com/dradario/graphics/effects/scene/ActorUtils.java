/*
 * Copies one actor's width and height to another, leaving position and scale as they were.
 */
package com.dradario.graphics.effects.scene;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class ActorUtils {
    public static void copySize(Actor source, Actor destination) {
        destination.setSize(source.getWidth(), source.getHeight());
    }
}
