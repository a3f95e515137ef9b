/*
 * A NoteCallback keyboard whose keys are flashing FadingNote actors drawn over a layered, pulsing
 * backdrop. createBackground builds the backdrop, createNote sizes and places each key from atlas
 * regions, and onNoteStateChanged copies a key's state and colour onto the matching key. Particle
 * groups made here come from particlePool and go back to it through onComplete. setOffset
 * positions the backdrop and border lines and stores the value that getBaseline builds on.
 */
package com.dradario.piano.events;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.dradario.piano.particles.ParticleEffectActor;
import com.dradario.piano.particles.ParticleEffectGroup;
import com.dradario.piano.keyboard.input.MagicController;
import com.dradario.piano.model.Instrument;
import com.dradario.piano.model.NoteInfo;
import com.dradario.piano.ui.play.PlayScreen;

public final class KeyboardView extends NoteCallback implements MagicController.Delegate, ParticleEffectActor.CompletionListener {
	private Image pinkStrip;
	private Image borderLinePink;
	private Image borderLine;
	private float offset;
	private Image background;
	private ParticleEffectGroup particleGroup;
	private NoteSize normalSize;
	private NoteSize magicSize;
	private int baseOffset;
	private boolean magic;
	private Drawable ringDrawable;
	private Color pressedColor;
	private Color secondaryColor;
	private Color releasedColor;
	private TextureAtlas.AtlasRegion violetTile;
	private TextureAtlas.AtlasRegion greeneryTile;

	@Override
	public final void onComplete(ParticleEffectActor particle) {
		// Called when a particle group made by createParticleGroup finishes, and returns its actor
		// to the shared pool.
		particlePool.release(particle);
	}

	public KeyboardView(PlayScreen screen, TextureAtlas textureAtlas, Instrument instrument, NoteCallback.Callback callback, BitmapFont font, boolean magic) {
		super(screen, textureAtlas, instrument, false, null, null, callback, font);
		this.baseOffset = 6;
		this.magic = magic;
		this.ringDrawable = new TextureRegionDrawable(textureAtlas.findRegion("magic_ring"));
		if (magic) {
			this.baseOffset = 10;
		}

		// Scene2d hit detection skips this view and all of its children.
		this.setTouchable(Touchable.disabled);
		this.violetTile = textureAtlas.findRegion("violet_tile");
		this.greeneryTile = textureAtlas.findRegion("greenery_tile");
		this.pressedColor = new Color(1325385983);
		this.secondaryColor = new Color(-1622343681);
		this.releasedColor = new Color(-16776961);
		// The backdrop layers are stretched to 1136, the same full width that PianoTouchListener
		// centres keyboards in.
		this.background.setWidth(1136.0F);
		this.pinkStrip.setWidth(1136.0F);
		this.borderLine.setWidth(1136.0F);
		this.borderLinePink.setWidth(1136.0F);
	}

	@Override
	protected final Note createNote(NoteInfo info, TextureAtlas textureAtlas, BitmapFont font, float width, int keyIndex) {
		Note note = super.createNote(info, textureAtlas, font, width, keyIndex);
		// Sharp keys use the sharp size and all other keys the natural size; each size is built
		// once and then cached.
		NoteSize size = this.noteSize(textureAtlas, Boolean.valueOf(info.isSharp()));
		// Example: width 80 and keyIndex 3 give x 240, and a sharp key 50 wide is then placed at
		// 215.
		float xPos = width * (float)keyIndex;
		// sharp keys are centred on the boundary between two keys
		note.setX(info.isSharp() ? xPos - size.width * 0.5F : xPos);
		note.getImage().setSize(size.width, size.height);
		// Origin 1 is Align.center, so FadingNote's shrink to 0.7 closes in on the middle of the
		// key.
		note.getImage().setOrigin(1);
		return note;
	}

	@Override
	public final void onNoteStateChanged(Note note, boolean isPressed) {
		if (note != null && note.info != null) {
			for (Note n : this.getNotes()) {
				// Keys are matched by info id rather than by identity, and only the first match is
				// updated.
				if (n.info.id.equals(note.info.id)) {
					n.setPressed(isPressed);
					Image img = n.getImage();
					boolean isActiveNote = note.isInfoEnabled();
					// A released key gets releasedColor; a pressed key gets pressedColor when the
					// triggering note is sharp and secondaryColor otherwise.
					img.setColor(!isPressed ? this.releasedColor : (isActiveNote ? this.pressedColor : this.secondaryColor));
					break;
				}
			}

		} else {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public final Drawable getTileDrawable(Note n) {
		return new TextureRegionDrawable(n.isInfoEnabled() ? this.greeneryTile : this.violetTile);
	}

	@Override
	public final Drawable getRingDrawable() {
		return this.ringDrawable;
	}

	@Override
	public final ParticleEffectGroup createParticleGroup() {
		ParticleEffect particle = particlePool.obtainEffect();
		ParticleEffectGroup group = new ParticleEffectGroup(particle, true);
		group.setListener(this);
		return group;
	}

	@Override
	public final float getKeyHeight() {
		// Uses the first key's height; createNoteSize gives sharp keys the same height as natural
		// ones.
		return this.getNote(0).getHeight();
	}

	@Override
	public final float getBaseline() {
		// Example: with offset 100 the baseline is 106, or 102 in magic mode, where 2 replaces
		// baseOffset.
		float offset = (float)this.baseOffset;
		if (this.magic) {
			offset = 2.0F;
		}

		return this.offset + offset;
	}

	@Override
	public final void animateDecorations(Group groupForAnimations, Actor[] decorations) {
		NoteAnimations.animate(groupForAnimations, decorations);
	}

	@Override
	public final void forwardIndex(int index) {
		NoteCallback keyboard = this.getScreen().getKeyboard();
		if (keyboard != null) {
			keyboard.receiveIndex(index);
		}

	}

	@Override
	protected final NoteCallback.KeyRegions getKeyRegions(TextureAtlas textureAtlas, NoteInfo note) {
		// Both states use the same one-pixel region, so pressing never swaps a key's drawable; a
		// key's look comes from its colour and the fade animation instead.
		TextureAtlas.AtlasRegion pixel = textureAtlas.findRegion("white_pixel");
		return new NoteCallback.KeyRegions(pixel, pixel);
	}

	@Override
	protected final void setStage(Stage stage) {
		super.setStage(stage);
	}

	@Override
	protected final HitArea createBackground(TextureAtlas textureAtlas) {
		// Layers are added in draw order from back to front: backdrop, pink strip, ambient
		// particles, border line, pink border line.
		HitArea hit = super.createBackground(textureAtlas);
		this.background = new Image(textureAtlas.findRegion("bg_android"));
		this.addActor(this.background);
		this.pinkStrip = new Image(textureAtlas.findRegion("pink_strip"));
		this.pinkStrip.setHeight(this.background.getHeight());
		this.pinkStrip.getColor().a = 0.6F;
		Image strip = this.pinkStrip;
		RepeatAction repeat = new RepeatAction();
		// The strip moves between alpha 0.6 and 0 forever, taking 4 s each way.
		repeat.setAction(Actions.sequence(Actions.alpha(0.0F, 4.0F), Actions.alpha(0.6F, 4.0F)));
		repeat.setCount(RepeatAction.FOREVER);
		strip.addAction(repeat);
		this.addActor(this.pinkStrip);
		this.particleGroup = new ParticleEffectGroup(this.getScreen().getAmbientEffect(), false);
		this.addActor(this.particleGroup);
		float delta = 0.5F;
		this.borderLine = new Image(textureAtlas.findRegion("border_line"));
		// The border line waits 2 s, dims to 0.5 over 2 s and comes back over 2 s, a 6 s cycle;
		// the pink line dips to 0 and back every 4 s with no wait.
		this.borderLine.addAction(createPulse(delta, 2.0F, 2.0F));
		this.addActor(this.borderLine);
		this.borderLinePink = new Image(textureAtlas.findRegion("border_line_pink"));
		this.borderLinePink.addAction(createPulse(0.0F, 2.0F, 0.0F));
		this.addActor(this.borderLinePink);
		return hit;
	}

	/**
	 * Each repeat waits for delay, fades to value over 2 s and back to full opacity over 2 s,
	 * without end.
	 */
	private static Action createPulse(float value, float time, float delay) {
		RepeatAction repeat = new RepeatAction();
		repeat.setAction(Actions.sequence(Actions.delay(delay), Actions.alpha(value, 2.0F), Actions.alpha(1.0F, 2.0F)));
		repeat.setCount(RepeatAction.FOREVER);
		return repeat;
	}

	@Override
	protected final HitArea createKeys(Array<NoteInfo> notes, TextureAtlas textureAtlas, BitmapFont font) {
		return super.createKeys(notes, textureAtlas, font);
	}

	@Override
	protected final boolean hasLabels() {
		return false;
	}

	@Override
	protected final Note createNoteActor(NoteCallback.KeyRegions regions) {
		return new FadingNote(new TextureRegionDrawable(regions.released), new TextureRegionDrawable(regions.pressed));
	}

	/**
	 * The flag carries the key's sharpness (see createNote); each of the two sizes is created once
	 * and cached in magicSize or normalSize.
	 */
	private NoteSize noteSize(TextureAtlas textureAtlas, Boolean enabled) {
		NoteSize size = null;
		if (enabled) {
			if (this.magicSize == null) {
				this.magicSize = this.createNoteSize(enabled, textureAtlas);
			}

			size = this.magicSize;
		} else {
			if (this.normalSize == null) {
				this.normalSize = this.createNoteSize(enabled, textureAtlas);
			}

			size = this.normalSize;
		}

		return size;
	}

	private NoteSize createNoteSize(boolean enabled, TextureAtlas textureAtlas) {
		NoteSize size;
		String instrumentResPath = this.getInstrument().getAssets().fallbackPath;
		String regionName;
		Image image;
		if (enabled) {
			regionName = String.format("mazhor_%s", new Object[]{instrumentResPath});
			image = new Image(textureAtlas.findRegion(regionName));
			// Sharp keys take their width from the mazhor_ region but their height from the
			// natural size, which noteSize computes and caches if it hasn't already.
			size = new NoteSize(image.getWidth(), this.noteSize(textureAtlas, Boolean.valueOf(false)).height);
		} else {
			regionName = String.format("note_%s", new Object[]{instrumentResPath});
			image = new Image(textureAtlas.findRegion(regionName));
			size = new NoteSize(image.getWidth(), image.getHeight());
		}

		return size;
	}

	public final void setOffset(float offset) {
		// Negating this view's own x puts the backdrop and lines at the parent's left edge,
		// whatever x the keyboard sits at.
		float x = -this.getX();
		this.background.setX(x);
		this.pinkStrip.setX(x);
		this.offset = offset;
		this.borderLine.setPosition(x, offset);
		this.borderLinePink.setPosition(x, offset + this.borderLine.getHeight() / 2.0F + 2.0F);
	}

	/**
	 * An immutable width and height pair for one kind of key.
	 */
	private static final class NoteSize {
		private final float width;
		private final float height;

		public NoteSize(float width, float height) {
			this.width = width;
			this.height = height;
		}
	}
}
