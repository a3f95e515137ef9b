/*
 * A two-state key actor built around one Image, where state 1 means pressed and state 2 means
 * released. The state picks the image's drawable and places any corner icons either 8 below or 8
 * above the top edge. press and release notify an optional StateListener, while setPressed and
 * highlight change the look without notifying it. Size and hit testing come from the image, and
 * NoteLabel reads the state on each frame to position its text.
 */
package com.dradario.piano.events;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dradario.e.a.widget.ShadedLabel;
import com.dradario.piano.model.NoteInfo;

public class Note extends Group {
	private Drawable pressedDrawable;
	private Drawable releasedDrawable;
	private StateListener stateListener;
	public NoteInfo info;
	private Image image;
	private int state;
	private Image leftIcon;
	private Image rightIcon;
	private int keyIndex;

	public Note(Drawable released, Drawable pressed) {
		this(0.0F, 0.0F, released, pressed);
	}

	/**
	 * Both drawables are required; the key starts released and shows the released drawable.
	 */
	private Note(float x, float y, Drawable released, Drawable pressed) {
		if (pressed != null && released != null) {
			this.setPosition((int) x, (int) y);
			this.image = new Image(released);
			this.addActor(this.image);
			this.pressedDrawable = pressed;
			this.releasedDrawable = released;
			this.state = 2;
		} else {
			throw new IllegalArgumentException("images can not be null");
		}
	}

	public final void setStateListener(StateListener stateListener) {
		this.stateListener = stateListener;
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// A hit on the image reports the Note itself, so listeners receive the key rather than its
		// child image.
		return this.image.hit(x, y, touchable) == null ? null : this;
	}

	/**
	 * Clears the highlight and then releases, which notifies the listener even when the key was
	 * already released.
	 */
	public void reset() {
		this.highlight(false);
		this.release();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	public final void press() {
		this.setState(1);
		if (this.stateListener != null) {
			this.stateListener.onStateChanged(true);
		}

	}

	public final void release() {
		this.setState(2);
		if (this.stateListener != null) {
			this.stateListener.onStateChanged(false);
		}

	}

	public final void addIcon(Image icon, boolean right) {
		if (icon != null) {
			float y;
			if (right) {
				// Here y holds the horizontal position, flush with the right edge, and x holds the
				// vertical one.
				y = this.getWidth() - icon.getWidth();
				float x = this.getHeight() - icon.getHeight() + 8.0F;
				icon.setPosition(y, x);
				this.rightIcon = icon;
			} else {
				// Icons start 8 above the top edge, which matches the released position used in
				// setState.
				y = this.getHeight() - icon.getHeight() + 8.0F;
				icon.setPosition(0.0F, y);
				this.leftIcon = icon;
			}

			this.addActor(icon);
		}

	}

	public final Image getImage() {
		return this.image;
	}

	@Override
	public float getWidth() {
		return this.image.getWidth();
	}

	@Override
	public float getHeight() {
		return this.image.getHeight();
	}

	public final boolean isInfoEnabled() {
		return this.info != null && this.info.isSharp();
	}

	public final int getState() {
		return this.state;
	}

	public final boolean isPressed() {
		return this.state == 1;
	}

	/**
	 * Unlike press and release, this never notifies the state listener.
	 */
	public void setPressed(boolean pressed) {
		this.setState(pressed ? 1 : 2);
	}

	private void setState(int state) {
		// Only a real change swaps the drawable and moves the icons. Example: with a key 100 high
		// and an icon 20 high, the icon's y is 72 when pressed and 88 when released.
		if (state != this.state) {
			this.state = state;
			this.image.setDrawable(state == 1 ? this.pressedDrawable : this.releasedDrawable);
			int iOffset = state == 1 ? 8 : -8;
			if (this.leftIcon != null) {
				this.leftIcon.setY(this.getHeight() - this.leftIcon.getHeight() - (float)iOffset);
			}

			if (this.rightIcon != null) {
				this.rightIcon.setY(this.getHeight() - this.rightIcon.getHeight() - (float)iOffset);
			}
		}

	}

	public final void highlight(boolean highlighted) {
		// The colour is reset to white first, so unhighlighting removes any earlier tint;
		// highlighting then multiplies in a fixed tint.
		this.setState(highlighted ? 1 : 2);
		this.image.setColor(new Color(Color.WHITE));
		if (highlighted) {
			Color c = this.image.getColor();
			c.mul(Color.valueOf("03d3ff"));
			this.image.setColor(c);
		}

	}

	public final int getKeyIndex() {
		return this.keyIndex;
	}

	public final void setKeyIndex(int keyIndex) {
		this.keyIndex = keyIndex;
	}

	public interface StateListener {
		void onStateChanged(boolean isPressed);
	}

	public static final class NoteLabel extends ShadedLabel {
		private float pressedY = 0.0F;
		private float releasedY = 0.0F;
		private Note note;

		public NoteLabel(Note note, String text, ShadedLabelStyle style) {
			super(text, style);
			this.note = note;
			// Alignment 8 is Align.left.
			this.setAlignment(8);
		}

		@Override
		public final void draw(Batch batch, float parentAlpha) {
			if (this.note != null) {
				// The y is chosen again on every draw from the note's current state; pressedY and
				// releasedY both default to 0.
				this.setY(this.note.getState() == 1 ? this.pressedY : this.releasedY);
			}

			super.draw(batch, parentAlpha);
		}

		public final void setPressedY(float pressedY) {
			this.pressedY = pressedY;
		}

		public final void setReleasedY(float releasedY) {
			this.releasedY = releasedY;
		}
	}

	protected static final class NoteState {
		/**
		 * These values match the raw 1 and 2 used by setState and getState.
		 */
		public static final int PRESSED = 1;
		public static final int RELEASED = 2;

		protected NoteState() {
		}
	}
}
