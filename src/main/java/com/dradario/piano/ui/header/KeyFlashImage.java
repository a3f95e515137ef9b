/*
 * A non-touchable animated image that starts fully transparent. Each time its drawable is set
 * while playing, it plays its sound and restarts a half-second pop: it snaps to 88 by 120 at full
 * alpha, then grows to 264 by 360 while fading out. The size action changes the size every frame,
 * so draw re-centers the image on an 1136 by 640 area each time. Stopping also runs the completion
 * callback if one is set.
 */
package com.dradario.piano.ui.header;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.dradario.e.a.widget.AnimatedImage;

public final class KeyFlashImage extends AnimatedImage {

	private Sound sound;
	private Runnable onComplete;

	public KeyFlashImage(Animation animation, Sound sound) {
		super(animation);
		this.sound = sound;
		setTouchable(Touchable.disabled);

		Color color = getColor();
		color.a = 0;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		setPosition((1136f - getWidth()) * 0.5f,
					(640f - getHeight()) * 0.5f);
		super.draw(batch, parentAlpha);
	}

	@Override
	public void setDrawable(Drawable drawable) {
		// Each frame change while playing restarts the effect, because clearActions drops any pop
		// that is still running before the new one is added.
		if (playing) {
			if (null != sound) {
				sound.play();
			}

			setAlign(Align.center);
			clearActions();
			setSize(88, 120);
			getColor().a = 1;

			addAction(Actions.parallel(
					Actions.sizeTo(264, 360, 0.5f, Interpolation.sineOut),
					Actions.alpha(0, 0.5f, Interpolation.sineOut)));

			setPosition((1136f - getWidth()) * 0.5f,
						(640f - getHeight()) * 0.5f);
		}
		super.setDrawable(drawable);
	}

	@Override
	public void stop() {
		super.stop();
		if (null != onComplete) {
			onComplete.run();
		}
	}

	public void setOnComplete(Runnable onComplete) {
		this.onComplete = onComplete;
	}
}
