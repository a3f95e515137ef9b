/*
 * Keeps a top and a bottom NoteCallback with their ZoomableKeyboard views, read from index 0 and 1
 * of the given arrays, which therefore need at least two entries. Each position, zoom or reset is
 * applied to both pairs. After changing a model it calls syncThumb on that model's view so the
 * thumb follows the model. A null model is skipped, and a null view is simply not synced.
 */
package com.dradario.piano.ui.header;

import com.dradario.piano.events.NoteCallback;

public final class KeyPressController {

	private NoteCallback topKeyboard;
	private NoteCallback bottomKeyboard;
	private ZoomableKeyboard topView;
	private ZoomableKeyboard bottomView;

	public KeyPressController(NoteCallback[] noteCallbacks, ZoomableKeyboard[] views) {
		this.topKeyboard = noteCallbacks[0];
		this.bottomKeyboard = noteCallbacks[1];
		this.topView = views[0];
		this.bottomView = views[1];
	}

	public final void setPositions(float topPosition, float bottomPosition) {
		setPosition(topKeyboard, topView, topPosition);
		setPosition(bottomKeyboard, bottomView, bottomPosition);
	}

	public final void releaseAll() {
		release(topKeyboard, topView);
		release(bottomKeyboard, bottomView);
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
		// Float.NEGATIVE_INFINITY means this keyboard should stay where it is, so a caller can
		// move only one of them. The model's current y is kept.
		if (null != key && position != Float.NEGATIVE_INFINITY) {
			key.setPosition(position, key.getHitArea().getY());
			if (view != null) {
				view.syncThumb(key);
			}
		}
	}

	public final NoteCallback getTopKeyboard() {
		return topKeyboard;
	}

	public final NoteCallback getBottomKeyboard() {
		return bottomKeyboard;
	}

	public final ZoomableKeyboard getTopView() {
		return topView;
	}

	public final ZoomableKeyboard getBottomView() {
		return bottomView;
	}

	public final void applyZoom(float step) {
		applyZoomTo(topKeyboard, topView, step);
		applyZoomTo(bottomKeyboard, bottomView, step);
	}

	private static void applyZoomTo(NoteCallback key, ZoomableKeyboard view, float step) {
		if (key != null) {
			key.setZoom(step);
			if (view != null) {
				// The width is refitted first because syncThumb divides by a ratio that depends on
				// the thumb width through maxThumbTravel.
				view.fitThumbToModel(key);
				view.syncThumb(key);
			}
		}
	}

}
