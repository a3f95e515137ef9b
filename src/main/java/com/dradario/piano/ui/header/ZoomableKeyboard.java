/*
 * Acts as a scroll bar for a piano model. The track is drawn from a left, a repeated middle and a
 * right texture region. A thumb image's width and x mirror how much of the model's keys fit on
 * screen and where its hit area is scrolled. A tap outside the thumb jumps it there, panning drags
 * the thumb and the model together, and pinching or the optional zoom buttons zoom this model and
 * any linked view. The buttons fade in on touch and fade out two seconds after the last tracked
 * pointer lifts.
 */
package com.dradario.piano.ui.header;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.dradario.analytics.AnalyticsBuilder;
import com.dradario.piano.events.HitArea;
import com.dradario.piano.events.Note;
import com.dradario.piano.events.NoteCallback;

import java.util.HashMap;
import java.util.LinkedList;

public final class ZoomableKeyboard extends Group {

	public static final class KeyboardSkin {
		public TextureRegion leftRegion;
		public TextureRegion middleRegion;
		public TextureRegion rightRegion;
		public Drawable thumbDrawable;
		public Drawable leftButtonDrawable;
		public Drawable rightButtonDrawable;
	}

	private final class KeySegment {
		float offsetX;
		TextureRegion region;

		public KeySegment(TextureRegion region) {
			this.region = region;
		}
	}

	private final class GestureHandler extends ActorGestureListener {
		float zoomStartDistance = -1;
		private Timer.Task resetTask;
		private final LinkedList<Integer> pointers = new LinkedList<Integer>();
		private boolean zoomTracked;
		private boolean zoomingIn;

		public GestureHandler() {
		}

		@Override
		public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
			super.touchDown(event, x, y, pointer, button);

			if (pointer == 0) {
				boolean fromThumbX = thumb.getX() >= x || thumb.getX() + thumb.getWidth() <= x;
				boolean fromZoomX = hasZoomButtons && buttonsShown && (x < zoomInButton.getWidth() || x > getWidth() - zoomOutButton.getWidth());

				// a touch outside the thumb (and not on a zoom button) centers the thumb on it
				if (fromThumbX && !fromZoomX) {
					float thumbHalfWidth = thumb.getWidth() / 2;
					float newX = x - thumbHalfWidth;

					// For example, with a track 400 wide and a thumb 80 wide, a tap at 20 would
					// give -20, so the thumb goes to 0. A tap at 380 would overrun the right end,
					// so the thumb goes to 320.
					if (newX < 0) {
						newX = 0;
					} else if (x + thumbHalfWidth > ZoomableKeyboard.this.getWidth()) {
						newX = ZoomableKeyboard.this.getWidth() - thumb.getWidth();
					}

					thumb.setPosition(newX, -5);
					syncModelToThumb();
					refreshThumb();
					pianoModel.updateLayout();
				}
			}

			if (hasZoomButtons) {
				if (!buttonsShown && !locked) {
					fadeIn(zoomOutButton);
					fadeIn(zoomInButton);
					buttonsShown = true;
				}

				// The list serves only as a count of pointers that are down. touchUp removes one
				// entry whatever the pointer, and hiding is scheduled once the list is empty.
				pointers.push(pointer);
			}
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			zoomStartDistance = -1;

			if (hasZoomButtons) {
				pointers.remove();
				if (pointers.isEmpty()) {
					if (zoomTracked) {
						zoomTracked = false;
						AnalyticsBuilder.get().logEventWithParams("Zoom", new HashMap<String, String>() {{
							put("scale", zoomingIn ? "minus" : "plus");
						}});
					}
					// Any earlier pending hide is cancelled, so only the latest release decides
					// when the buttons disappear.
					if (resetTask != null) {
						resetTask.cancel();
						resetTask = null;
					}
					resetTask = new Timer.Task() {
						@Override
						public void run() {
							fadeOutAndHide(zoomOutButton);
							fadeOutAndHide(zoomInButton);
							buttonsShown = false;
						}
					};

					Timer.schedule(resetTask, 2);
				}
			}
		}

		@Override
		public void zoom(InputEvent event, float initialDistance, float distance) {
			if (hasZoomButtons && !locked) {
				// A zoom step is applied only when the distance has moved more than 1 since the
				// last step; -1 marks a pinch that has not started yet. For example, starting at
				// 100 and moving to 105 zooms in and stores 105, and a following 104.5 is ignored.
				if (Math.abs(zoomStartDistance - distance) > 1) {
					if (zoomStartDistance == -1) {
						zoomStartDistance = initialDistance;
						zoomingIn = zoomStartDistance < distance;
						zoomTracked = true;
					}

					boolean closer = zoomStartDistance < distance;

					zoomingIn = closer;

					applyZoom(closer, false);
					if (linkedView != null) {
						linkedView.applyZoom(closer, false);
					}

					zoomStartDistance = distance;
				}
			}
		}

		@Override
		public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
			if (!locked) {
				// The thumb moves by deltaX within 0 to maxThumbTravel. The model's hit area moves
				// the opposite way, scaled by thumbRatio and kept between keysWidth minus the hit
				// area width and 0.
				thumb.setPosition(MathUtils.clamp(thumb.getX() - (-deltaX), 0, maxThumbTravel()), thumb.getY());

				NoteCallback model = pianoModel;
				Group hitArea = model.getHitArea();

				model.setPosition(MathUtils.clamp(hitArea.getX() + thumbRatio(model) * (-deltaX),
						-hitArea.getWidth() + model.getKeysWidth(),
						0), 0);
			}
		}
	}

	private final class ZoomButtonListener extends ClickListener {

		private boolean zoomIn;

		public ZoomButtonListener(boolean zoomIn) {
			super();
			this.zoomIn = zoomIn;
		}

		@Override
		public void clicked(InputEvent event, float x, float y) {
			applyZoom(zoomIn, true);
			if (linkedView != null) {
				linkedView.applyZoom(zoomIn, true);
			}
			AnalyticsBuilder.get().logEventWithParams("Zoom", new HashMap<String, String>() {{
				put("scale", zoomIn ? "minus" : "plus");
			}});
			super.clicked(event, x, y);
		}
	}

	private final class HideAction extends Action {
		private Actor target;

		HideAction(Actor target) {
			this.target = target;
		}

		@Override
		public boolean act(float delta) {
			// The target is hidden only if no fade-in started after the fade-out began. Returning
			// true ends the action either way.
			if (!fadeInProgress) {
				target.setVisible(false);
				fadeInProgress = false;
			}

			return true;
		}
	}

	private KeySegment[] segments;
	private Image thumb;
	private NoteCallback pianoModel;
	private ZoomableKeyboard linkedView;
	private boolean fadeInProgress = false;
	private boolean hasZoomButtons;
	private Actor zoomOutButton;
	private Actor zoomInButton;
	private boolean buttonsShown;
	private boolean locked;

	public ZoomableKeyboard(KeyboardSkin skin, NoteCallback pianoModel, boolean hasZoomButtons, float scale) {
		this.hasZoomButtons = hasZoomButtons;
		// Integer division gives the number of middle segments. For example, 88 notes gives 84 /
		// 12 = 7 middle segments, or 9 segments in all.
		int middleSegmentsCount = (pianoModel.getNotes().size - 4) / 12;

		segments = new KeySegment[2 + middleSegmentsCount];
		KeySegment left = new KeySegment(skin.leftRegion);
		segments[0] = left;
		KeySegment right = new KeySegment(skin.rightRegion);
		segments[segments.length - 1] = right;
		Image thumb = new Image(skin.thumbDrawable);
		thumb.setPosition(0, -5);
		float totalWidth = left.region.getRegionWidth() - 1;

		for (int i = 0; i < middleSegmentsCount; i++) {
			KeySegment segment = new KeySegment(skin.middleRegion);
			segments[1 + i] = segment;
			// Every segment except the last overlaps the next by 1 pixel. For example, a left
			// region 30 wide and middles 40 wide put the middles at 29, 68 and so on.
			segment.offsetX = totalWidth;
			totalWidth += segment.region.getRegionWidth() - 1;
		}

		right.offsetX = totalWidth;
		totalWidth += right.region.getRegionWidth();
		setWidth(totalWidth);
		setHeight(right.region.getRegionHeight());

		addActor(thumb);
		// This is only a starting width; fitThumbToModel replaces it on the first refresh or zoom.
		thumb.setWidth((getWidth() / 52f) * 9.3f );

		addListener(new GestureHandler());

		this.thumb = thumb;
		this.pianoModel = pianoModel;

		if (hasZoomButtons) {
			// The min height cancels out, so t reduces to getHeight() / scale.
			float t =  ( skin.leftButtonDrawable.getMinHeight() * ( (getHeight() / skin.leftButtonDrawable.getMinHeight() ) / scale ) );
			zoomOutButton = createButton(skin.rightButtonDrawable, getWidth() - t, 0, new ZoomButtonListener(false), scale);
			zoomInButton = createButton(skin.leftButtonDrawable, 0, 0, new ZoomButtonListener(true), scale);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		for (KeySegment segment : segments) {
			TextureRegion region = segment.region;

			// The track regions are drawn first at their offsets, so the thumb and buttons drawn
			// by super appear on top.
			batch.draw(region, segment.offsetX + this.getX(), this.getY());
		}

		super.draw(batch, parentAlpha);
	}

	private Actor createButton(Drawable drawable, float x, float y, ClickListener listener, float scale) {
		Image image = new Image(drawable);
		image.addListener(listener);
		image.setOrigin(Align.bottomLeft);

		// The image fills the track height vertically, while its x scale is further divided by
		// scale.
		float actScale = ((getHeight() / image.getHeight()) / scale);
		image.setScale(actScale, (getHeight() / image.getHeight()));

		image.setPosition(x, 0);
		image.setVisible(false);
		this.addActor(image);
		return image;
	}

	public final void refresh() {
		syncModelToThumb();
		refreshThumb();
		pianoModel.updateLayout();
	}

	private void applyZoom(boolean zoomIn, boolean animate) {
		if (zoomIn) {
			pianoModel.zoomIn(animate);
		} else {
			pianoModel.zoomOut(animate);
		}

		refresh();
	}

	public void linkTo(ZoomableKeyboard view) {
		linkedView = view;
		// The linked view is refreshed right away so it matches its own model. The link is
		// one-way: only this view forwards zooms to the other.
		linkedView.refresh();
	}

	private void fadeIn(Actor actor) {
		fadeInProgress = true;
		actor.setVisible(true);
		// The zero-length fade-out makes the fade-in always start from fully transparent.
		actor.addAction(Actions.fadeOut(0));
		actor.addAction(Actions.fadeIn(0.5f));
	}

	private void fadeOutAndHide(Actor actor) {
		// The fade-in is over once the hide timer fires; a fade-in started during this fade-out
		// sets the flag again and keeps the button shown.
		fadeInProgress = false;
		actor.addAction(Actions.sequence(Actions.fadeOut(0.5f), new HideAction(actor)));
	}

	public final void syncThumb(NoteCallback model) {
		// For example, a model 2000 wide with 1136 of keys can scroll 864. On a 400-wide track
		// with a 100-wide thumb the travel is 300, so the ratio is 2.88 and a hit area x of -288
		// puts the thumb at 100.
		float thumbTargetX = -model.getHitArea().getX();
		float ratio = thumbRatio(model);

		thumb.setX(thumbTargetX / ratio);
	}

	private void syncModelToThumb() {
		NoteCallback model;
		HitArea hitArea;

		float newX;
		model = pianoModel;
		hitArea = model.getHitArea();
		newX = -thumb.getX();
		// This is the inverse of syncThumb, moving the hit area to match the thumb.
		hitArea.setX(newX * thumbRatio(model));
	}

	private void refreshThumb() {
		fitThumbToModel(pianoModel);
	}

	final void fitThumbToModel(NoteCallback model) {
		// The base width is how many first-note widths fit in 1136 at the current zoom, and each
		// note gets track width divided by count. For example, note width 20 at zoom 2 gives 28.4;
		// with a 416-wide track and a count of 52 the thumb is 227.2 wide. The thumb is then
		// pulled back so its right end stays on the track.
		float thumbBaseWidth = 1136f / (((Note) model.getNotes().get(0)).getWidth() * model.getZoom());
		thumb.setWidth(thumbBaseWidth * (getWidth() / model.getCount()));

		if (thumb.getX() + thumb.getWidth() > getWidth()) {
			thumb.setX(getWidth() - thumb.getWidth());
		}
	}

	private float thumbRatio(NoteCallback p) {
		// This ratio gives the model pixels scrolled per pixel of thumb movement.
		return (p.getWidth() - p.getKeysWidth()) / maxThumbTravel();
	}

	private float maxThumbTravel() {
		return getWidth() - thumb.getWidth();
	}

}
