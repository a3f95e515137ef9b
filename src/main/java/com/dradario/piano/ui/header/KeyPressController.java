package com.dradario.piano.ui.header;

import com.dradario.piano.events.NoteCallback;

/**
 * Pairs two note models with their keyboard views. A null model skips that side entirely, and a
 * null view only skips the thumb sync.
 */
public final class KeyPressController {

	private NoteCallback leftKey;
	private NoteCallback rightKey;
	private ZoomableKeyboard leftView;
	private ZoomableKeyboard rightView;

	/**
	 * Both arrays must hold at least two entries. Only indices 0 and 1 are read.
	 */
	public KeyPressController(NoteCallback[] noteCallbacks, ZoomableKeyboard[] views) {
		this.leftKey = noteCallbacks[0];
		this.rightKey = noteCallbacks[1];
		this.leftView = views[0];
		this.rightView = views[1];
	}

	public final void setPositions(float leftPosition, float rightPosition) {
		setPosition(leftKey, leftView, leftPosition);
		setPosition(rightKey, rightView, rightPosition);
	}

	public final void releaseAll() {
		release(leftKey, leftView);
		release(rightKey, rightView);
	}

	private static void release(NoteCallback key, ZoomableKeyboard view) {
		if (key != null) {

			key.reset();
			if (view != null) {
				view.syncThumb(key);
			}
		}
	}

	private static void setPosition(NoteCallback key, ZoomableKeyboard view, float position) {
		// NEGATIVE_INFINITY leaves that key where it is.
		if (null != key && position != Float.NEGATIVE_INFINITY) {
			// Only X moves. Y keeps the hit area's current Y.
			key.setPosition(position, key.getHitArea().getY());
			if (view != null) {
				view.syncThumb(key);
			}
		}
	}

	public final NoteCallback getLeftKey() {
		return leftKey;
	}

	public final NoteCallback getRightKey() {
		return rightKey;
	}

	public final ZoomableKeyboard getLeftView() {
		return leftView;
	}

	public final ZoomableKeyboard getRightView() {
		return rightView;
	}

	public final void applyZoom(float step) {
		applyZoomTo(leftKey, leftView, step);
		applyZoomTo(rightKey, rightView, step);
	}

	private static void applyZoomTo(NoteCallback key, ZoomableKeyboard view, float step) {
		if (key != null) {
			// The thumb is refitted to the new zoom before syncing, so its position is computed
			// against the new thumb width.
			key.setZoom(step);
			if (view != null) {
				view.fitThumbToModel(key);
				view.syncThumb(key);
			}
		}
	}

}
