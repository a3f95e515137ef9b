/*
 * Shows falling tiles over a keyboard and the burst when each lands. The constructor adds one
 * group to the keyboard and gives it a never-ending action that copies the hit area's position and
 * horizontal scale each frame, so every tile and decoration inside moves and stretches with the
 * keys. addTile drops an image from the key height to the baseline, and on arrival land runs the
 * caller's callback, tells the delegate the key position and builds a ring and particles for the
 * delegate to animate. clear empties the group, so pending landings never happen.
 */
package com.dradario.piano.keyboard.input;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dradario.piano.events.HitArea;
import com.dradario.piano.events.Note;
import com.dradario.piano.events.NoteCallback;
import com.dradario.piano.particles.ParticleEffectGroup;
import com.dradario.piano.ui.header.CullingGroup;

/**
 * The falling tiles of learning mode ("magic tiles"). Each tile drops from the top of a keyboard's
 * keys onto its key; when it lands, its beat plays, the key is lit and a ring and particles burst
 * from it. The tiles scroll and zoom with the keys.
 */
public final class MagicController {

	/**
	 * The keyboard the tiles fall on, giving their look and the heights they fall between.
	 */
	public interface Delegate {
		Drawable getTileDrawable(Note note);

		Drawable getRingDrawable();

		ParticleEffectGroup createParticleGroup();

		/** The height the tiles fall from. */
		float getKeyHeight();

		/** The height the tiles land on. */
		float getBaseline();

		void animateDecorations(Group groupForAnimations, Actor[] decorations);

		/** A tile landed on the key at this 0-based position. */
		void forwardIndex(int index);
	}

	/** Seconds a tile takes to fall onto its key. */
	private static final float FALL_TIME = 2f;

	private final NoteCallback keyboard;
	private final Delegate delegate;
	private final CullingGroup tiles = new CullingGroup();

	public MagicController(final NoteCallback keyboard, Delegate delegate) {
		this.keyboard = keyboard;
		this.delegate = delegate;
		// The group is only visual; with touches disabled, presses pass through to the keys under
		// it.
		tiles.setTouchable(Touchable.disabled);
		tiles.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				HitArea keys = keyboard.getHitArea();
				tiles.setPosition(keys.getX(), keys.getY());
				tiles.setScaleX(keys.getScaleX());
				// Returning false keeps the action attached, so the alignment repeats on every
				// act.
				return false;
			}
		});
		keyboard.addActor(tiles);
	}

	/**
	 * Drops a tile onto the key at a 0-based position; onLanded runs when it lands.
	 */
	public void addTile(final int position, final Runnable onLanded) {
		final Note note = keyboard.getNote(position);
		final Image tile = new Image(delegate.getTileDrawable(note));
		tile.setWidth(note.getWidth());
		// The tile starts with its top edge at the key height: a key height of 300 and a tile 100
		// tall give y = 200.
		tile.setPosition(note.getX(), delegate.getKeyHeight() - tile.getHeight());
		// land runs before removeActor, while the tile is still in the group; a tile taken out by
		// clear stops acting, so neither step runs.
		tile.addAction(Actions.sequence(
				Actions.moveTo(note.getX(), delegate.getBaseline(), FALL_TIME),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						land(position, note, onLanded);
					}
				}),
				Actions.removeActor()));
		tiles.addActor(tile);
	}

	private void land(int position, Note note, Runnable onLanded) {
		onLanded.run();
		delegate.forwardIndex(position);

		// Centre of the key: x 100 and width 40 give 120.
		float centre = note.getX() + note.getWidth() * 0.5f;
		Image ring = new Image(delegate.getRingDrawable());
		ring.setPosition(centre - ring.getWidth() * 0.5f, delegate.getBaseline());
		ParticleEffectGroup particles = delegate.createParticleGroup();
		particles.setPosition(centre, delegate.getBaseline());
		particles.restart();
		delegate.animateDecorations(tiles, new Actor[]{ring, particles});
	}

	/** Removes the tiles still falling; their beats do not play. */
	public void clear() {
		tiles.clearChildren();
	}
}
