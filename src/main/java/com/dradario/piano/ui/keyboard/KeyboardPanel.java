package com.dradario.piano.ui.keyboard;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dradario.e.a.carousel.Carousel;
import com.dradario.e.a.carousel.CarouselGestureListener;
import com.dradario.e.a.carousel.CarouselItem;
import com.dradario.e.a.carousel.CarouselView;
import com.dradario.piano.PianoGame;
import com.dradario.piano.PianoSettings;
import com.dradario.piano.model.Instrument;
import com.dradario.piano.model.TexturedInstrument;
import com.dradario.piano.ui.play.Translator;

/**
 * Carousel of instrument keys. Regular keys fill the slots in `keys` order, and extra textured
 * keys take the slot given by their own index. Each regular key has a shadow that pulses while
 * that key is current and unlocked.
 */
public final class KeyboardPanel extends CarouselView
{
	private final CarouselItem.ItemListener itemListener;
	private Array<Instrument> keys;
	private PianoGame app;
	private TextureAtlas atlas;
	private ShadowImage[] shadows;
	private Label.LabelStyle labelStyle;
	private Translator translator;
	private Array<TexturedInstrument> extraKeys;

	public KeyboardPanel(PianoGame app, Array<Instrument> keys, TextureAtlas atlas, CarouselItem.ItemListener itemListener, Translator translator)
	{
		this.itemListener = itemListener;
		this.atlas = atlas;
		this.keys = keys;
		this.app = app;
		this.translator = translator;
	}

	public final void refreshKeys()
	{
		Array<CarouselItem> array = getCarousel().getItems();
		for(int i = 0; i < array.size; i++)
		{
			CarouselItem item = array.get(i);
			if(item instanceof KeyItem)
			{
				((KeyItem)item).resetIcon();
			}
		}
	}

	public final void setLabelStyle(Label.LabelStyle style)
	{
		labelStyle = style;
	}

	public final void setExtraKeys(Array<TexturedInstrument> extraKeys)
	{
		this.extraKeys = extraKeys;
	}

	@Override
	public final void init()
	{
		// Shadow offsets are indexed by position in `keys` (j), not by carousel slot. So `keys`
		// may hold at most ten entries, or the lookup throws ArrayIndexOutOfBoundsException.
		Vector2[] shadowOffsets = new Vector2[]{new Vector2(0f, 8f), new Vector2(0f, 8f), new Vector2(2f, 38f),
				new Vector2(0f, 2f), new Vector2(2f, 5f), new Vector2(0f, 4f), new Vector2(-1f, 10f),
				new Vector2(0f, 5f), new Vector2(0f, 10f), new Vector2(4f, 0f)};
		TextureAtlas atlas = this.atlas;
		Array<Instrument> keys = this.keys;

		// Filtering works on a copy, so the array passed to setExtraKeys is never modified. A null
		// array means no extra keys.
		Array<TexturedInstrument> extraKeys = new Array<>();
		if(this.extraKeys != null)
		{
			extraKeys.addAll(this.extraKeys);
		}

		// Iterate over a snapshot in index order (a stable sort), because entries are removed from
		// extraKeys inside the loop.
		Array<TexturedInstrument> extraKeysCopy = new Array<>(extraKeys);
		extraKeysCopy.sort((a, b) -> a.index - b.index);
		Array<Integer> indices = new Array<>();
		for(int i = 0; i < extraKeysCopy.size; i++)
		{
			TexturedInstrument extraKey = extraKeysCopy.get(i);
			// Drop extra keys whose index is negative, past the slots the keys and the extra keys
			// kept so far fill, or already used by an earlier extra key; on duplicates the first
			// one wins. Example: 5 keys with extras at 2, 2 and 7 keep the first 2 only, as 5 keys
			// and two extras would fill slots 0 to 6.
			if(extraKey.index > keys.size + indices.size || extraKey.index < 0 || indices.contains(extraKey.index, false))
			{
				extraKeys.removeValue(extraKey, true);
			}
			else
			{
				indices.add(extraKey.index);
			}
		}
		// Count after filtering so there is one slot per surviving key; in the example, 5 + 1 =
		// 6.
		int count = keys.size + extraKeys.size;

		setCount(count);
		setCarousel(new Carousel(count));
		setWidth(1136);
		setHeight(Gdx.graphics.getHeight());
		addListener(new CarouselGestureListener(this));

		// Indexed by carousel slot; slots holding an extra key keep a null shadow.
		shadows = new ShadowImage[count];

		addActor(getCarousel());
		int j = -1;
		// j moves through `keys` in order and only advances on slots that no extra key claims.
		for(int i = 0; i < count; i++)
		{
			PianoSettings playModel = app.getSettings();

			TexturedInstrument extraKey = null;
			for(int e = 0; e < extraKeys.size; e++)
			{
				TexturedInstrument t = extraKeys.get(e);
				if(t.index == i)
				{
					extraKey = t;
					break;
				}
			}

			boolean isUnlocked;
			Instrument key;
			Image img;
			if(extraKey == null)
			{
				j++;
				key = keys.get(j);
				isUnlocked = playModel.isInstrumentUnlocked(key.name) // user already unlocked the key
						|| !playModel.isNewUser() // user has already used this app
						|| app.getPromoController().isPromoEnabled(); // promo is enabled
				img = new Image(atlas.findRegion(key.region));

				ShadowImage shadow = new ShadowImage(atlas.findRegion("shadow_" + keys.get(j).region));
				shadows[i] = shadow;
				shadow.setPosition((getWidth() - shadow.getWidth()) * 0.5f + shadowOffsets[j].x, shadowOffsets[j].y);
				addActor(shadow);
				shadow.toBack();
			}
			else
			{
				shadows[i] = null;
				key = extraKey;
				img = new Image(extraKey.texture);
				isUnlocked = true;
			}
			// Overwrites the instrument's index with its carousel slot; act() relies on this to
			// find the matching shadow.
			key.index = i;
			KeyItem item = new KeyItem(img, key, isUnlocked);
			item.setDepthFactor(20f);
			item.setDepthDivisor(60f);
			item.setMinScale(0f);
			item.setY((320f - img.getHeight()) * 0.5f);
			// Instruments with instrumentId -2 get no label.
			if(labelStyle != null && key.instrumentId != -2)
			{
				item.setLabel(translator.translate(key.localizedNameKey), labelStyle);
			}

			// A label lifts the image above it (see KeyItem.updateLayout), so the shadow is raised
			// by the same height.
			if(item.nameLabel != null)
			{
				shadows[i].setY(shadowOffsets[j].y + item.nameLabel.getY() + item.nameLabel.getPrefHeight());
			}
			insertItem(item, i, 320f);
		}
		setListener(itemListener);
	}

	@Override
	public final void act(float delta)
	{
		// While the carousel scrolls, every shadow is hidden and its pulse cleared. The pulse
		// restarts once the carousel settles on an unlocked key.
		if(getCarousel().isAnimating())
		{
			for(ShadowImage shadow : shadows)
			{
				if(shadow != null)
				{
					shadow.hide();
				}
			}
		}
		else
		{
			// Every item in this carousel is a KeyItem, so the cast holds.
			KeyItem currKey = (KeyItem)getCurrentItem();
			int currIndex = currKey.getKeyInfo().index;

			if(currKey.isUnlocked() && currIndex < shadows.length)
			{
				ShadowImage shadow = shadows[currKey.getKeyInfo().index];
				// The pulse sets `visible` as soon as it starts, so later frames do not stack a
				// second pulse. hide() clears it again.
				if(shadow != null && !shadow.visible)
				{
					shadow.addAction(
							sequence(
									alpha(0f),
									new Action()
									{
										@Override
										public boolean act(float delta)
										{
											shadow.visible = true;
											return true;
										}
									},
									forever(
											sequence(
													alpha(1, 2f),
													alpha(0, 2f)))));
				}
			}
		}

		super.act(delta);
	}

	/**
	 * Shadow that draws nothing until its pulse starts. It never takes touches, so it cannot block
	 * the carousel.
	 */
	final class ShadowImage extends Image
	{
		volatile boolean visible;

		public ShadowImage(TextureRegion shadowTexture)
		{
			super(shadowTexture);
			setTouchable(Touchable.disabled);
			hide();
		}

		@Override
		public void draw(Batch batch, float parentAlpha)
		{
			if(visible)
			{
				super.draw(batch, parentAlpha);
			}
		}

		public void hide()
		{
			// Alpha is reset as well as the flag, so the next pulse starts from fully transparent.
			getColor().a = 0;
			clearActions();
			visible = false;
		}
	}

	/**
	 * Carousel item for one instrument. When built with `unlocked` false, the image is tinted grey,
	 * a rewarded-video icon is overlaid and any label is drawn grey.
	 */
	public final class KeyItem extends CarouselItem
	{
		final Color tint = new Color(0x515151ff);
		private Instrument keyInfo;
		private Label nameLabel;
		private Image lockIcon;
		private boolean unlocked;

		KeyItem(Image image, Instrument keyInfo, boolean unlocked)
		{
			super(image);
			this.keyInfo = keyInfo;
			this.unlocked = unlocked;
			if(!this.unlocked)
			{
				lockIcon = new Image(KeyboardPanel.this.atlas.findRegion("show_rewarded_video"));
				lockIcon.setOrigin(Align.center);
				addActor(lockIcon);
				this.image.setColor(tint);
			}
			updateLayout();
		}

		/**
		 * Runs on every carousel layout pass. It keeps the icon centred over the image and scaled
		 * with it, and keeps the image resting on top of the label.
		 */
		private void updateLayout()
		{
			if(lockIcon != null)
			{
				lockIcon.setPosition((image.getWidth() - lockIcon.getWidth()) / 2f,
						(image.getHeight() - lockIcon.getHeight()) / 2f);
				lockIcon.setScale(image.getScaleX(), image.getScaleY());
			}
			if(nameLabel != null)
			{
				nameLabel.setX((image.getWidth() - nameLabel.getPrefWidth()) * 0.5f);
				image.setY(nameLabel.getY() + nameLabel.getPrefHeight());
			}
		}

		@Override
		protected final void updateLayout(float tx)
		{
			super.updateLayout(tx);
			updateLayout();
		}

		/**
		 * Swaps the icon for a progress image spinning once every 2 seconds; resetIcon() restores
		 * it.
		 */
		public final void startLoading()
		{
			if(!unlocked && lockIcon != null)
			{
				lockIcon.setDrawable(new TextureRegionDrawable(atlas.findRegion("progress")));
				lockIcon.clearActions();
				lockIcon.addAction(forever(Actions.rotateBy(-360, 2)));
			}
		}

		@Override
		public final void act(float delta)
		{
			super.act(delta);
			if(lockIcon != null)
			{
				lockIcon.act(delta);
			}
		}

		public final boolean isUnlocked()
		{
			return unlocked;
		}

		public final Instrument getKeyInfo()
		{
			return keyInfo;
		}

		public final void setLabel(String title, Label.LabelStyle style)
		{
			nameLabel = new Label(title, style);
			nameLabel.setFontScale(0.65f);
			// Half of the label sits below the item's origin.
			nameLabel.setY(-nameLabel.getPrefHeight() * 0.5f);
			if(!unlocked)
			{
				nameLabel.setColor(Color.GRAY);
			}
			addActor(nameLabel);
		}

		/**
		 * Called from refreshKeys() to stop any spinner and show the original icon again.
		 */
		final void resetIcon()
		{
			if(lockIcon != null)
			{
				lockIcon.clearActions();
				lockIcon.setRotation(0f);
				lockIcon.setDrawable(new TextureRegionDrawable(atlas.findRegion("show_rewarded_video")));
			}
		}
	}
}
