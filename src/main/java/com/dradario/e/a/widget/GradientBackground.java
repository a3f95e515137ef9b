/*
 * Fills the actor's bounds with a four-corner colour gradient drawn by a ShapeRenderer. draw ends
 * the stage's batch, draws a blended filled rectangle and restarts the batch. Each setter colours
 * both corners on one side, so the result is a horizontal gradient, and every corner starts
 * transparent. Removing the actor from the stage disposes the renderer, and the next draw creates
 * a new one.
 */
package com.dradario.e.a.widget;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public final class GradientBackground extends Actor {

  private ShapeRenderer shapeRenderer;

  private Color bottomLeftColor, bottomRightColor, topLeftColor, topRightColor;

  public GradientBackground() {
    // Colours are kept by reference, including ones passed to the setters, so later changes to
    // those Color objects show on the next draw.
    bottomLeftColor = Color.CLEAR;
    bottomRightColor = Color.CLEAR;
    topLeftColor = Color.CLEAR;
    topRightColor = Color.CLEAR;
    if (shapeRenderer == null) {
      shapeRenderer = new ShapeRenderer();
    }
    setTouchable(Touchable.disabled);
  }

  @Override
  public final void draw(Batch aBatch, float aParentAlpha) {
    if (isVisible()) {
      // A batch and a ShapeRenderer cannot draw at the same time, so pending sprites are flushed
      // and the batch is ended first.
      aBatch.flush();
      aBatch.end();
      if (shapeRenderer == null) {
        shapeRenderer = new ShapeRenderer();
      }
      Gdx.gl.glEnable(GL20.GL_BLEND);
      Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
      // Drawn with the batch's matrices, so the stage's camera and the parents' transforms apply.
      shapeRenderer.setProjectionMatrix(aBatch.getProjectionMatrix());
      shapeRenderer.setTransformMatrix(aBatch.getTransformMatrix());
      shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
      // ShapeRenderer.rect takes the corner colours in the order bottom-left, bottom-right,
      // top-right, top-left.
      shapeRenderer.rect(getX(), getY(), getWidth(), getHeight(), bottomLeftColor, bottomRightColor, topRightColor, topLeftColor);
      shapeRenderer.end();
      Gdx.gl.glDisable(GL20.GL_BLEND);
      aBatch.begin();
    }
  }


  @Override
  protected final void setStage(Stage aStage) {
    super.setStage(aStage);
    if (aStage == null && shapeRenderer != null) {
      // The renderer is disposed on removal; draw makes a new one when the actor is drawn again.
      shapeRenderer.dispose();
      shapeRenderer = null;
    }
  }

  public final void setLeftColor(Color aColor) {
    // null falls back to transparent.
    aColor = aColor==null?Color.CLEAR:aColor;
    bottomLeftColor = aColor;
    topLeftColor = aColor;
  }

  public final void setRightColor(Color aColor) {
    aColor = aColor==null?Color.CLEAR:aColor;
    bottomRightColor = aColor;
    topRightColor = aColor;
  }

  @Override
  protected final void setParent(Group aGroup) {
    super.setParent(aGroup);
  }
}
