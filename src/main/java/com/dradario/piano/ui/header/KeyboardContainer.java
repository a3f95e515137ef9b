/*
 * Lays out a keyboard header with three parts. A frame of two side-by-side images sits over a dim
 * background. A ZoomableKeyboard is centered in that frame, and optional pedal toggles are scaled
 * vertically by the screen's aspect ratio. The container reports the frame's size as its own, so
 * every position here follows the frame. The nested DimmingKey drops to half alpha when disabled,
 * and LatchingKey adds touch handling that either latches or springs back.
 */
package com.dradario.piano.ui.header;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dradario.e.a.widget.ToggleImage;

public final class KeyboardContainer extends Group {

	private ImagePair frame;
	private ZoomableKeyboard view;
	private float scale;

	public KeyboardContainer(ImagePair frame, ZoomableKeyboard view, ToggleImage... pedals) {
		this.frame = frame;
		this.addActor(frame);

		this.view = view;
		this.addActor(view);

		if (pedals != null) {
			float width = Gdx.graphics.getWidth();
			float height = Gdx.graphics.getHeight();

			// Long side over short side, divided by 1.775. For example, 1920 by 1080 gives about
			// 1.0017, and 1024 by 768 gives about 0.751.
			this.scale = (width > height ? width / height : height / width) / 1.775f;

			for (int i = 0; i < pedals.length; i++) {
				ToggleImage toggle = pedals[i];
				// The scale is divided by the toggle's current y scale, so the result equals scale
				// only when the toggle starts at 1.
				toggle.setScaleY((scale) / toggle.getScaleY());
				this.addActor(toggle);
				toggle.setY((getHeight() - toggle.getHeight() * scale + 16) * 0.5f);
			}
		}

		// The +16 matches ImagePair raising both of its images by 16.
		view.setPosition((getWidth() - view.getWidth()) * 0.5f, (getHeight() - view.getHeight() + 16) * 0.5f);
	}

	public KeyboardContainer(ImagePair frame, ZoomableKeyboard view) {
		// The null is passed as the pedals array itself, so no pedals are added and scale stays 0.
		this(frame, view, null);
	}

	@Override
	public float getHeight() {
		return frame.getHeight();
	}

	@Override
	public float getWidth() {
		return frame.getWidth();
	}

	public static final class ImagePair extends Group {

		private Image first;
		private Image second;

		public ImagePair(Image first, Image second, Image dimBackground) {
			if (null == first || null == second || null == dimBackground) {
				throw new IllegalArgumentException("images can not be null");
			}

			this.first = first;
			this.second = second;

			// For example, a first image 500 wide gives width 1000. The dim background is then
			// 2000 wide starting at -500, and the second image starts at 498, overlapping by the 2
			// that getWidth subtracts.
			float width = first.getWidth() * 2;
			dimBackground.setWidth(width * 2);
			dimBackground.setPosition(-width * 0.5f, 0);

			first.setPosition(0, 16);
			second.setPosition(width * 0.5f - 2, 16);

			this.addActor(first);
			this.addActor(second);
			// Inserted at index 0 so it is drawn beneath both images.
			this.addActorAt(0, dimBackground);

			this.setScaleY(1);
			this.setTouchable(Touchable.disabled);
		}

		@Override
		public float getHeight() {
			return Math.max(first.getHeight(), second.getHeight()) + 16;
		}

		@Override
		public float getWidth() {
			return first.getWidth() + second.getWidth() - 2;
		}
	}

	public static final class LatchingKey extends DimmingKey {


		private final boolean latching;

		public LatchingKey(Image image, Image image2, ToggleImage.StateListener listener, boolean latching) {
			super(0, 0, image, image2, listener);
			this.latching = latching;
		}

		@Override
		protected InputListener createInputListener() {
			return new InputListener() {
				boolean wasChecked;

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					wasChecked = isChecked();
					if (isEnabled()) {
						setChecked(true);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					if (isEnabled()) {
						// With latching on, release sets the opposite of the state from before the
						// press, so each tap toggles the key. Otherwise release flips the current
						// state, which touchDown has just set to true, so the key goes back off.
						if (latching) {
							setChecked(wasChecked ? false : true);
						} else {
							setChecked(isChecked() ? false : true);
						}
					}
				}
			};

		}
	}


	public static class DimmingKey extends ToggleImage {

		public DimmingKey(float x, float y, Image image, Image image2, ToggleImage.StateListener listener) {
			this(0, 0, image, image2, listener, null);
		}

		private DimmingKey(float x, float y, Image image, Image image2, StateListener listener, ClickListener clickListener) {
			super(x, y, image, image2, listener, null);
		}


		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);

			Color color = this.getColor();

			Group parent = this.getParent();

			if (!enabled) {
				color.a = 0.5f;
			} else if (parent != null) {
				color.a = parent.getColor().a;
			} else {
				color.a = 1;
			}
		}


	}
}
