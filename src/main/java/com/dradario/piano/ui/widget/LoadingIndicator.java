/*
 * Shows a loading animation: a piano image above three dots that fade in and out in a staggered
 * loop. show starts the loop, and hide stops it and hides the group.
 */
package com.dradario.piano.ui.widget;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * A piano image over a row of dots that light up in turn while something loads. It is sized when
 * built, so it can be placed before it is added, and starts hidden.
 */
public final class LoadingIndicator extends Group
{
    private static final int DOT_COUNT = 3;
    private final Image[] dots = new Image[DOT_COUNT];

    public LoadingIndicator(Drawable piano, Drawable dot)
    {
        Image pianoImage = new Image(piano);
        // Dots sit two dot widths apart, which leaves a one-dot gap between neighbours.
        float step = dot.getMinWidth() * 2;
        // Centres the row under the piano. Three dots with two gaps span five dot widths, so a
        // 100-wide piano with 10-wide dots gives rowX = (100 - 50) / 2 = 25, and the dots sit at
        // 25, 45 and 65.
        float rowX = (pianoImage.getWidth() - (DOT_COUNT * 2 - 1) * dot.getMinWidth()) * 0.5f;
        for (int i = 0; i < DOT_COUNT; i++)
        {
            dots[i] = new Image(dot);
            dots[i].setPosition(rowX + i * step, 0);
            addActor(dots[i]);
        }
        // The piano is lifted two dot heights, which leaves a one-dot-high gap above the dot row.
        pianoImage.setY(dot.getMinHeight() * 2);
        addActor(pianoImage);
        // The group's height runs from the dot row at y=0 to the piano's top, which is 2 *
        // dotHeight + pianoHeight.
        setSize(pianoImage.getWidth(), pianoImage.getTop());
        setVisible(false);
    }

    public void show()
    {
        setVisible(true);
        for (int i = 0; i < DOT_COUNT; i++)
        {
            // Clearing first stops repeated show calls from stacking a second forever loop on the
            // same dot.
            dots[i].clearActions();
            // Alpha starts at 0, so each dot stays invisible through its start delay.
            dots[i].getColor().a = 0;
            // Each dot starts a third of the cycle after the one before it.
            dots[i].addAction(sequence(delay(0.2f * i), forever(sequence(fadeIn(0.3f), fadeOut(0.3f)))));
        }
    }

    public void hide()
    {
        setVisible(false);
        for (Image dot : dots)
        {
            // Clearing stops each dot at whatever alpha it had reached. The next show resets it to
            // 0.
            dot.clearActions();
        }
    }
}
