/*
 * Builds and controls an on-screen piano keyboard. The constructor makes one NoteInfo per key of
 * the instrument, lets createBackground make the hit area and fills it through createKeys. It then
 * applies the zoom, which sets the widths and the layout. The create methods are protected, so
 * subclasses can change the background, the key look or the labels. Each key gets a state listener
 * from StateCallback.create, and setNoteState forwards a press or release to the Callback.
 * setZoom, setPosition and updateLayout keep the hit area's scale, width and x consistent and
 * report each new x. receiveIndex, onNotesScheduled and onNoteStarted/Stopped only change how keys
 * look.
 */
package com.dradario.piano.events;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.dradario.e.a.widget.ShadedLabel;
import com.dradario.piano.model.Instrument;
import com.dradario.piano.model.NoteInfo;
import com.dradario.piano.particles.ParticleEffectActor;
import com.dradario.piano.ui.play.PlayScreen;

/**
 * A piano keyboard of the current instrument: one Note per key inside a hit area. The hit area
 * scrolls (its x goes negative as the keys move left) and zooms (its x scale) inside a window
 * 1136 wide; a keyboard narrower than the window is centred in it.
 */
public class NoteCallback extends Group {

	/** Width of the window the keys are seen through. */
	private static final float WINDOW = 1136f;
	/**
	 * Bounds that setZoom applies; at 0.5 the keyboard is half its natural width.
	 */
	private static final float MIN_ZOOM = 0.5f;
	private static final float MAX_ZOOM = 1.5f;
	/** Zoom change of one pinch step and of one zoom-button tap. */
	private static final float PINCH_STEP = 0.02f;
	/**
	 * From zoom 1, one tap gives 1.25 and two taps reach the 1.5 bound, while one pinch step gives
	 * 1.02.
	 */
	private static final float BUTTON_STEP = 0.25f;

	/**
	 * Hears the key presses and releases of a keyboard.
	 */
	public interface Callback {
		void onKeyStateChanged(Note note, boolean pressed);
	}

	/**
	 * Hears each move or zoom of the keys; the value is the hit area's new x.
	 */
	public interface VolumeListener {
		void onVolumeChanged(float progress);
	}

	/** For each pitch class from C, the white key it is or follows (C = 0 ... B = 6). */
	private static final int[] WHITE_KEY_OF_PITCH_CLASS = {0, 0, 1, 1, 2, 3, 3, 4, 4, 5, 5, 6};

	/**
	 * The language of the note names shown on the white keys.
	 */
	public enum SignatureLocale {
		ENGLISH("english", "C", "D", "E", "F", "G", "A", "B"),
		GERMAN("german", "C", "D", "E", "F", "G", "A", "H"),
		SOLFEGE("solfege", "Do", "Re", "Mi", "Fa", "Sol", "La", "Si"),
		TONIC_SOLFA("tonic_solfa", "Do", "Re", "Mi", "Fa", "So", "La", "Ti"),
		NUMBERS("numbers", "1", "2", "3", "4", "5", "6", "7");

		private final String alias;
		private final String[] names;

		/**
		 * names must hold seven entries, C to B, in the order that WHITE_KEY_OF_PITCH_CLASS
		 * indexes.
		 */
		SignatureLocale(String alias, String... names) {
			this.alias = alias;
			this.names = names;
		}

		/** Out-of-range indexes give the nearest locale. */
		public static SignatureLocale fromIndex(int index) {
			// E.g. -3 gives ENGLISH and 9 gives NUMBERS.
			return values()[MathUtils.clamp(index, 0, values().length - 1)];
		}

		public String getAlias() {
			return alias;
		}

		/** The name of a white key's pitch class. */
		String getName(int pitch) {
			// pitch must not be negative. E.g. pitch 64: 64 % 12 = 4, which maps to white key 2,
			// so the name is "E" in English and "Mi" in solfège.
			return names[WHITE_KEY_OF_PITCH_CLASS[pitch % 12]];
		}
	}

	/**
	 * The released and pressed look of one key.
	 */
	public static final class KeyRegions {
		public final TextureRegion released;
		public final TextureRegion pressed;

		public KeyRegions(TextureRegion released, TextureRegion pressed) {
			this.released = released;
			this.pressed = pressed;
		}
	}

	/**
	 * One-shot copies of the screen's ambient particle effect, reused.
	 */
	protected static final class ParticlePool {
		private final ParticleEffectPool pool;

		ParticlePool(ParticleEffect template) {
			// The pool starts with capacity 4 and keeps at most 16 freed effects for reuse.
			pool = new ParticleEffectPool(template, 4, 16);
		}

		public ParticleEffect obtainEffect() {
			ParticleEffect effect = pool.obtain();
			for (ParticleEmitter emitter : effect.getEmitters()) {
				// Every pooled copy plays once, however the template's emitters are set, so each
				// effect ends instead of looping.
				emitter.setContinuous(false);
			}
			return effect;
		}

		public void release(ParticleEffectActor actor) {
			// The effect must have come from obtainEffect; any other effect fails the cast.
			pool.free((ParticleEffectPool.PooledEffect) actor.getEffect());
		}
	}

	protected final ParticlePool particlePool;
	private final PlayScreen screen;
	private final Instrument instrument;
	private final boolean labels;
	private final SignatureLocale locale;
	private final VolumeListener volumeListener;
	private final Callback callback;
	private final HitArea hitArea;
	private final Array<Note> notes = new Array<Note>();
	/**
	 * Scratch vector that findNote reuses on each touch instead of allocating a new one.
	 */
	private final Vector2 point = new Vector2();
	/** White keys, and their width at zoom 1. */
	private int count;
	private float keysWidth;
	private float zoom = 1f;

	public NoteCallback(PlayScreen screen, TextureAtlas atlas, Instrument instrument, boolean labels,
						SignatureLocale locale, VolumeListener volumeListener, Callback callback, BitmapFont font) {
		this.screen = screen;
		this.instrument = instrument;
		this.labels = labels;
		this.locale = locale;
		this.volumeListener = volumeListener;
		this.callback = callback;
		// The pool copies the screen's ambient effect, so getAmbientEffect must return one when a
		// keyboard is built.
		particlePool = new ParticlePool(screen.getAmbientEffect());

		Array<NoteInfo> infos = new Array<NoteInfo>(instrument.keysCount);
		for (int index = 1; index <= instrument.keysCount; index++) {
			// Key numbers start at 1, and the second value is the number plus the instrument's
			// startIndex. E.g. startIndex 20 makes key 1's second value 21.
			infos.add(new NoteInfo(index, index + instrument.startIndex));
		}
		// createBackground must run first, because createKeys adds the keys to the hitArea field
		// and returns it.
		hitArea = createBackground(atlas);
		createKeys(infos, atlas, font);
		// The hit area is added once createKeys has sized it. It holds every key, so moving or
		// scaling it moves and scales all of them.
		addActor(hitArea);
		setHeight(hitArea.getHeight());
		// Applies zoom 1, which sets the widths of the group and the hit area from keysWidth and
		// lays out the keyboard.
		setZoom(zoom);
	}

	/** A key of this keyboard was pressed or released: the callback hears it. */
	static void setNoteState(NoteCallback keyboard, Note note, boolean pressed) {
		// The callback may be null, in which case key changes go unreported.
		if (keyboard.callback != null) {
			keyboard.callback.onKeyStateChanged(note, pressed);
		}
	}

	/** Shows a key of another keyboard pressed or released here (the effects keyboard does). */
	protected void onNoteStateChanged(Note note, boolean pressed) {
	}

	protected HitArea createBackground(TextureAtlas atlas) {
		return new HitArea();
	}

	/**
	 * White keys stand side by side from x 0, each black key is centred on the boundary before the
	 * next white key and reaches down from the top; black keys lie above the white ones, so they
	 * take the hits where they overlap.
	 */
	protected HitArea createKeys(Array<NoteInfo> infos, TextureAtlas atlas, BitmapFont font) {
		// Every key's width and height come from the skin's white-key region, so that region must
		// exist in the atlas.
		TextureRegion white = atlas.findRegion("note_" + getSkin());
		float width = white.getRegionWidth();
		float height = white.getRegionHeight();
		Array<Note> blacks = new Array<Note>();
		int whites = 0;
		for (NoteInfo info : infos) {
			Note note = createNote(info, atlas, font, width, whites);
			notes.add(note);
			if (info.isSharp()) {
				note.setY(height - note.getHeight());
				blacks.add(note);
			} else {
				hitArea.addActor(note);
				whites++;
			}
		}
		for (Note note : blacks) {
			hitArea.addActor(note);
		}
		// E.g. the 88 keys of a full piano give 52 white keys; at a region width of 40 the
		// keyboard is 2080 wide at zoom 1.
		count = whites;
		keysWidth = width * whites;
		hitArea.setSize(keysWidth, height);
		return hitArea;
	}

	protected Note createNote(NoteInfo info, TextureAtlas atlas, BitmapFont font, float width, int keyIndex) {
		Note note = createNoteActor(getKeyRegions(atlas, info));
		note.info = info;
		note.setKeyIndex(info.index);
		// keyIndex counts the white keys before this one, so a black key is centred on the left
		// edge of the next white key. E.g. with width 40 and two white keys before it, a 24-wide
		// black key sits at x 80 - 12 = 68.
		note.setX(info.isSharp() ? width * keyIndex - note.getWidth() * 0.5f : width * keyIndex);
		note.setStateListener(StateCallback.create(this, note));
		if (hasLabels() && !info.isSharp()) {
			Note.NoteLabel label = new Note.NoteLabel(note, locale.getName(info.pitch),
					new ShadedLabel.ShadedLabelStyle(font, Color.DARK_GRAY));
			// The label is centred horizontally on its key; the two y values are its height at
			// release and when pressed.
			label.setX((note.getWidth() - label.getPrefWidth()) * 0.5f);
			label.setReleasedY(24);
			label.setPressedY(16);
			note.addActor(label);
		}
		return note;
	}

	protected KeyRegions getKeyRegions(TextureAtlas atlas, NoteInfo info) {
		String name = (info.isSharp() ? "mazhor_" : "note_") + getSkin();
		// The pressed look is the same region name with _pressed added. E.g. a sharp key of skin s
		// uses mazhor_s and mazhor_s_pressed.
		return new KeyRegions(atlas.findRegion(name), atlas.findRegion(name + "_pressed"));
	}

	protected boolean hasLabels() {
		return labels;
	}

	protected Note createNoteActor(KeyRegions regions) {
		return new Note(new TextureRegionDrawable(regions.released), new TextureRegionDrawable(regions.pressed));
	}

	/** The instrument's key style (the "key" of its style in data/styles.json). */
	private String getSkin() {
		return instrument.getAssets().fallbackPath;
	}

	public final Array<Note> getNotes() {
		return notes;
	}

	/** The key at a 0-based position; key number index is at index - 1. */
	public final Note getNote(int position) {
		return notes.get(position);
	}

	public final PlayScreen getScreen() {
		return screen;
	}

	public final Instrument getInstrument() {
		return instrument;
	}

	public final HitArea getHitArea() {
		return hitArea;
	}

	/** The number of white keys. */
	public final int getCount() {
		return count;
	}

	/** The width of the keys seen at once: the window, or the whole keyboard if narrower. */
	public final float getKeysWidth() {
		// E.g. a 2080-wide keyboard gives 1136. At zoom 0.5 it is 1040 wide, all of it shows, and
		// the result is 1040.
		return Math.min(WINDOW, getWidth());
	}

	/**
	 * The key under a point of this keyboard, or null off the keys. The point is taken into the
	 * hit area, so scroll and zoom are undone before the keys are hit.
	 */
	public final Note findNote(float x, float y) {
		// parentToLocalCoordinates overwrites point and returns it, so local is valid only until
		// the next call.
		Vector2 local = hitArea.parentToLocalCoordinates(point.set(x, y));
		// Passing false makes hit ignore touchability, so keys are found even when they do not
		// take touches.
		Actor hit = hitArea.hit(local.x, local.y, false);
		// A hit on anything that is not a Note gives null.
		return hit instanceof Note ? (Note) hit : null;
	}

	public final void setTouchListener(EventListener listener) {
		// The listener sits on this group, not on the hit area, so its coordinates are in this
		// group's space, which is what findNote expects.
		addListener(listener);
	}

	public final float getZoom() {
		return zoom;
	}

	/** Sets the zoom, kept between the bounds; the width follows it. */
	public final void setZoom(float zoom) {
		// E.g. a requested zoom of 2.0 becomes 1.5.
		this.zoom = MathUtils.clamp(zoom, MIN_ZOOM, MAX_ZOOM);
		// Only x is scaled, so keys get narrower or wider but keep their height.
		hitArea.setScaleX(this.zoom);
		hitArea.setWidth(keysWidth * this.zoom);
		// The group's width follows the zoom, so getKeysWidth and updateLayout see the zoomed
		// length; e.g. 2080 at zoom 0.5 gives 1040.
		setWidth(keysWidth * this.zoom);
		updateLayout();
	}

	/** One step bigger: a button step when animated (a tap), a pinch step otherwise. */
	public final void zoomIn(boolean animate) {
		setZoom(zoom + (animate ? BUTTON_STEP : PINCH_STEP));
	}

	public final void zoomOut(boolean animate) {
		setZoom(zoom - (animate ? BUTTON_STEP : PINCH_STEP));
	}

	/** Moves the keys (the hit area) rather than this group. */
	@Override
	public final void setPosition(float x, float y) {
		// updateLayout clamps x right after, so a requested x outside the scroll range is moved
		// back into it.
		hitArea.setPosition(x, y);
		updateLayout();
	}

	/**
	 * Keeps the keys inside the window (no gap at either end) and the keyboard centred in it, and
	 * tells the volume listener the new x.
	 */
	public final void updateLayout() {
		// E.g. a width of 2080 gives the range -944 to 0. A keyboard narrower than the window gets
		// the range 0 to 0, so it always sits at 0.
		hitArea.setX(MathUtils.clamp(hitArea.getX(), getKeysWidth() - getWidth(), 0));
		// E.g. a 1040-wide keyboard is offset by (1136 - 1040) / 2 = 48, and one at least as wide
		// as the window by 0.
		setX((WINDOW - getKeysWidth()) * 0.5f);
		if (volumeListener != null) {
			volumeListener.onVolumeChanged(hitArea.getX());
		}
	}

	/** Releases the pressed keys and clears every highlight. */
	public final void reset() {
		for (Note note : notes) {
			// Pressed keys go through Note.reset; the others only lose their highlight.
			if (note.isPressed()) {
				note.reset();
			} else {
				note.highlight(false);
			}
		}
	}

	/**
	 * Lights a key for a moment: only its tint, so its pressed state stays the fingers' and a
	 * press in that moment still sounds.
	 */
	public final void receiveIndex(int position) {
		final Note note = getNote(position);
		note.getImage().setColor(Color.valueOf("03d3ff"));
		// The delay runs as an action of the key, so it advances only while the stage acts. Each
		// call restores white 0.3 s after that call.
		note.addAction(Actions.delay(0.3f, Actions.run(new Runnable() {
			@Override
			public void run() {
				note.getImage().setColor(Color.WHITE);
			}
		})));
	}

	/** A chord is about to play: the last one's keys go dark. */
	public final void onNotesScheduled() {
		for (Note note : notes) {
			note.highlight(false);
		}
	}

	public final void onNoteStarted(int position) {
		// Positions are 0-based, as in getNote; e.g. key number 40 is position 39.
		getNote(position).highlight(true);
	}

	public final void onNoteStopped(int position) {
		getNote(position).highlight(false);
	}
}
