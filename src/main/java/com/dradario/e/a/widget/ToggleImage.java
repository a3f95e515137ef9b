/*
 * Stacks a checked and an unchecked image and shows one according to the checked state. It reports
 * state changes and clicks to optional listeners. With the default listener, a press checks and a
 * release toggles, so a tap on an unchecked toggle goes checked then unchecked. Either way it ends
 * unchecked after an enabled tap. The click listener fires only if the release point still hits
 * the group. The reported size is the larger of the two images in each dimension.
 */
package com.dradario.e.a.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ToggleImage extends Group {
	
	private Image checkedImage, uncheckedImage;
	private boolean checked, enabled;
	private StateListener stateListener;
	private ClickListener clickListener;

	public ToggleImage(Image aUncheckedImage, Image aCheckedImage) {
		this(0f, 0f, aUncheckedImage, aCheckedImage, null, null);
	}

	public ToggleImage(float aPadX, float aPadY, Image aUncheckedImage, Image aCheckedImage) {
		this(aPadX, aPadY, aUncheckedImage, aCheckedImage, null, null);
	}

	public ToggleImage(float aPadX, float aPadY, Image aUncheckedImage,
                       Image aCheckedImage, ClickListener aClickListener) {
		this(aPadX, aPadY, aUncheckedImage, aCheckedImage, null, aClickListener);
	}

	public ToggleImage(float aPadX, float aPadY, Image aUncheckedImage,
                       Image aCheckedImage, StateListener aStateListener, ClickListener aClickListener) {
		// Both images are required, and the unchecked one starts visible.
		if (aUncheckedImage!=null && aCheckedImage!=null) {
			addActor(aCheckedImage);
			aCheckedImage.setVisible(false);
			addActor(aUncheckedImage);
			setPosition(aPadX, aPadY);
			// createInputListener runs before the fields below are assigned. An override must not
			// read them while building the listener, only when events arrive.
			addListener(createInputListener());
			
			checkedImage = aCheckedImage;
			uncheckedImage = aUncheckedImage;
			checked = false;
			stateListener = aStateListener;
			clickListener = aClickListener;
			enabled = true;
		} else {
			throw new IllegalArgumentException("images cannot be null");
		}
	}

	protected InputListener createInputListener() {
		return new InputListener() {

			@Override
			public final boolean touchDown(InputEvent aEvent, float aX, float aY, int aPointer, int aButton) {
                boolean aResult;
                if (enabled) {
                    setChecked(true);
                    aResult = true;
                } else {
                    aResult = false;
                }
				return aResult;
			}

			@Override
			public final void touchUp(InputEvent aEvent, float aX, float aY, int aPointer, int aButton) {
				if (enabled) {
					setChecked(!checked);
                    // aX and aY are local to this group. A null hit means the pointer was released
                    // outside it, so no click is reported.
                    Actor aHit = hit(aX, aY, isTouchable());
                    if (aHit != null && clickListener != null) {
                        clickListener.onClick(ToggleImage.this);
                    }
				}
			}
		};
	}

	public final boolean isChecked() {
		return checked;
	}

	public final void setChecked(boolean aChecked) {
		// Repeating the current state is ignored, so the state listener fires only on a real
		// change.
		if (checked != aChecked){
			checkedImage.setVisible(aChecked);
			uncheckedImage.setVisible(!aChecked);
			
			checked = aChecked;
			if (stateListener != null) {
				stateListener.onStateChanged(this, aChecked);
			}
		}
	}

	@Override
	public float getHeight() {
		// Size comes from the images, not from setSize, so the group always matches its larger
		// image.
		return Math.max(checkedImage.getHeight(), uncheckedImage.getHeight());
	}

	@Override
	public float getWidth() {
		return Math.max(checkedImage.getWidth(), uncheckedImage.getWidth());
	}

	public final void setStateListener(StateListener aStateListener) {
		stateListener = aStateListener;
	}

	public final ClickListener getClickListener() {
		return clickListener;
	}

    public final void setClickListener(ClickListener aClickListener) {
        clickListener = aClickListener;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Disabling during a press makes touchUp do nothing, leaving the state as the press set it.
     */
    public void setEnabled(boolean aValue) {
        enabled = aValue;
    }
	
	public static interface StateListener {
		public void onStateChanged(ToggleImage aSource, boolean aChecked);
	}

	public static interface ClickListener {
        public void onClick(ToggleImage aSource);
    }
}
