/*
 * Checks widget drawing and input on a stage, after the game itself has been started under
 * Robolectric with its server rule running for the whole class. The FitViewport of 568 x 320 on a
 * 1136 x 640 screen makes each world unit two pixels. One test intercepts GL calls to read the
 * matrix a gradient's own shader receives, one records batch draws to compare a label with its
 * shadow, and one sends taps through the stage to toggles.
 */
package com.dradario.e.a.widget;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.dradario.host.PianoStart;
import com.dradario.host.ServerRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The widgets on a stage of the running game, whose world units are two of the screen's pixels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PianoStart.QUALIFIERS)
public class WidgetsTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();
    private Stage stage;

    @Before
    public void startTheGame() {
        PianoStart.start();
        stage = new Stage(new FitViewport(568, 320));
        // centreCamera true puts world (0, 0) at the screen's bottom-left corner.
        stage.getViewport().update(1136, 640, true);
    }

    @Test
    public void aGradientMovedIntoAPlacedGroupIsDrawnWhereTheStageShowsIt() {
        GradientBackground gradient = new GradientBackground();
        gradient.setBounds(10, 20, 100, 50);
        stage.addActor(gradient);
        Group group = new Group();
        group.setPosition(100, 50);
        // Group.addActor takes the gradient off the stage first, so it now sits at (10, 20) inside
        // a group at (100, 50), i.e. stage point (110, 70).
        group.addActor(gradient);
        stage.addActor(group);
        // the matrix the gradient's shader gets (the batch's shader left out)
        GL20 gl = Gdx.gl20;
        int batchShader = ((SpriteBatch) stage.getBatch()).getShader().getHandle();
        int[] used = {0};
        Matrix4 drawn = new Matrix4();
        // The proxy remembers the program last bound with glUseProgram and copies the matrix array
        // of any glUniformMatrix4fv made while a program other than the batch's is bound; every
        // call is still passed on to the real GL.
        Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (proxy, method, args) -> {
            if (method.getName().equals("glUseProgram")) used[0] = (int) args[0];
            if (method.getName().equals("glUniformMatrix4fv") && used[0] != batchShader) drawn.set((float[]) args[3]);
            return method.invoke(gl, args);
        });
        try {
            stage.draw();
        } finally {
            // Restores the real GL even if drawing throws, so later tests are unaffected.
            Gdx.gl20 = gl;
        }
        // Projecting the gradient's local corner with its captured matrix must land where the
        // stage camera shows (110, 70), which holds only if the group's transform was applied.
        Vector3 corner = new Vector3(10, 20, 0).prj(drawn);
        Vector3 shown = new Vector3(110, 70, 0).prj(stage.getCamera().combined);
        assertEquals(shown.x, corner.x, 1e-5f);
        assertEquals(shown.y, corner.y, 1e-5f);
    }

    @Test
    public void aLabelsShadowIsDrawnAtItsOffsetUntilSwitchedOff() {
        ShadedLabel label = new ShadedLabel("A", new Label.LabelStyle(new BitmapFont(), Color.WHITE));
        label.enableShadow(true);
        label.setShadowOffset(3, -4);
        List<float[]> drawn = new ArrayList<>(); // the first vertex of each draw
        SpriteBatch batch = new SpriteBatch() {
            @Override
            public void draw(Texture texture, float[] vertices, int offset, int count) {
                // Records x and y of the first vertex of each draw; the single glyph "A" makes one
                // draw per pass, so the shadow and the text give two.
                drawn.add(new float[]{vertices[offset], vertices[offset + 1]});
            }
        };
        label.draw(batch, 1);
        assertEquals(2, drawn.size());
        // The first draw is the shadow: 3 to the right of and 4 below the text's.
        assertEquals(drawn.get(1)[0] + 3, drawn.get(0)[0], 1e-4f);
        assertEquals(drawn.get(1)[1] - 4, drawn.get(0)[1], 1e-4f);
        drawn.clear();
        label.enableShadow(false);
        label.draw(batch, 1);
        assertEquals(1, drawn.size());
    }

    @Test
    public void togglesTakeTapsWherePlacedAndADisabledInvertedOneNone() {
        List<ToggleImage> clicked = new ArrayList<>();
        // Both 40 x 40 images: plain at (200, 100) takes the tap at (210, 110), and listened at
        // (300, 150), whose listener comes from its constructor, takes (310, 160).
        ToggleImage plain = new ToggleImage(200, 100, image(), image());
        plain.setClickListener(clicked::add);
        ToggleImage listened = new ToggleImage(300, 150, image(), image(), clicked::add);
        InvertedToggleImage inverted = new InvertedToggleImage(image(), image());
        inverted.setClickListener(clicked::add);
        inverted.setEnabled(false);
        stage.addActor(plain);
        stage.addActor(listened);
        stage.addActor(inverted);
        tap(210, 110);
        tap(310, 160);
        tap(10, 10);
        // The third tap adds nothing: the disabled inverted toggle neither reports a click nor
        // becomes checked.
        assertEquals(Arrays.asList(plain, listened), clicked);
        assertFalse(inverted.isChecked());
    }

    private static Image image() {
        Image image = new Image();
        image.setSize(40, 40);
        return image;
    }

    /** A tap on the stage's point (x, y). */
    private void tap(float x, float y) {
        // Screen coordinates are doubled and y-down: (210, 110) becomes (420, 640 - 220) = (420,
        // 420).
        Vector2 p = stage.stageToScreenCoordinates(new Vector2(x, y));
        // Pointer 0 and button 0; a down followed by an up at the same point makes the click.
        stage.touchDown((int) p.x, (int) p.y, 0, 0);
        stage.touchUp((int) p.x, (int) p.y, 0, 0);
    }
}
