/*
 * Shows an Animation's key frames on an Image while playing, advancing time inside draw by the
 * frame delta. The key frames are wrapped once as drawables, and the drawable is swapped only when
 * the frame index changes. play restarts from time zero in NORMAL mode. When the animation
 * finishes, stop resets time and the last frame shown stays on screen.
 */
package com.dradario.e.a.widget;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class AnimatedImage extends Image {

    private Animation<TextureRegion> animation;
    private Drawable[] frames;
    private int lastFrameIndex;
    private Drawable defaultDrawable;

    private float stateTime;

    protected boolean playing;

    public AnimatedImage(Animation<TextureRegion> aAnimation) {
        if (aAnimation == null) {
            throw (new NullPointerException("animation can not be null"));
        }

        lastFrameIndex = -1;
        stateTime = 0f;
        playing = false;

        setAnimation(aAnimation);
        // An animation with no key frames leaves frames null, so this line throws.
        setDrawable(frames[0]);
        defaultDrawable = frames[0];
        setScaling(Scaling.stretch);
        setAlign(Align.center);
        // The initial size is the preferred size of the first frame.
        setSize(getPrefWidth(), getPrefHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (playing) {
            // Time advances only while the image is drawn, so a hidden image does not progress.
            if (!animation.isAnimationFinished(stateTime)) {
                stateTime += Gdx.graphics.getDeltaTime();
                int aIndex = animation.getKeyFrameIndex(stateTime);
                if (aIndex != lastFrameIndex) {
                    setDrawable(frames[aIndex]);
                    lastFrameIndex = aIndex;
                }
            } else {
                // lastFrameIndex is kept, so after a replay the first frame is set again only if
                // it differs from the last frame shown.
                stop();
            }
        }
        super.draw(batch, parentAlpha);
    }

    public final void play() {
        stateTime = 0f;
        playing = true;
        if (animation != null) {
            animation.setPlayMode(Animation.PlayMode.NORMAL);
        }
    }

    public void stop() {
        stateTime = 0f;
        playing = false;
    }

    private void setAnimation(Animation<TextureRegion> aAnimation) {
        // Passing the same animation or null changes nothing. An animation with an empty key frame
        // array keeps the previous frames.
        if (aAnimation != animation && aAnimation != null) {
            animation = aAnimation;
            TextureRegion[] aKeyFrames = animation.getKeyFrames();
            if (aKeyFrames != null && aKeyFrames.length != 0) {
                Drawable[] aResult = new Drawable[aKeyFrames.length];
                for (int i = 0; i < aResult.length; i++) {
                    aResult[i] = new TextureRegionDrawable(aKeyFrames[i]);
                }
                frames = aResult;
            }
        }
    }
}
