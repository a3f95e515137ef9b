/*
 * Turns scene2d gestures on a CarouselView into Carousel motion. pan drags the strip with scrollBy
 * unless it is already past an end. A fling faster than the threshold goes to Carousel.fling. A
 * tap reports CLICKED for the selected item or scrolls to the tapped one. The scrolled flag
 * records whether the gesture already started a move that ends on a snap. touchUp snaps to the
 * nearest position only when no such move was started, and touchDown clears the carousel's actions
 * so a touch stops any scroll in progress.
 */
package com.dradario.e.a.carousel;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

public final class CarouselGestureListener extends ActorGestureListener {

    /**
     * Only flings with an absolute horizontal velocity above 300 are handed on.
     */
    private float flingThreshold;
    final CarouselView view;
    private boolean scrolled;

    public CarouselGestureListener(CarouselView aView) {
        if (aView == null) {
            throw (new IllegalArgumentException("menu can not be null"));
        }
        view = aView;
        flingThreshold = 300;
    }

    @Override
    public final void tap(InputEvent aEvent, float aX, float aY, int aCount, int aButton) {
        Carousel aCarousel = view.getCarousel();

        int aCurrentIndex = aCarousel.getSelectedIndex();

        // only items within two positions of the selected one are hit-tested
        int aStartIndex = aCurrentIndex >= 2 ? (aCurrentIndex - 2) : 0;
        int aEndIndex = aCarousel.getChildren().size - 1;
        // The end index is two past the selected index, capped at the last child. Example:
        // selected 1 of 5 children scans 0..3, and selected 4 scans 2..4.
        aEndIndex = aEndIndex - aCurrentIndex >= 2 ? (aCurrentIndex + 2) : aEndIndex;

        for (int i = aStartIndex; i <= aEndIndex; i++) {
            CarouselItem aItem = aCarousel.getItem(i);
            if (aItem != null) {
                // Item x is relative to the strip, so the strip offset is added before comparing
                // with the tap x.
                float aItemX = aItem.getX() + aCarousel.getX();
                if (aX > aItemX && aX < aItemX + aItem.getWidth()) {
                    int aItemIndex = aItem.getIndex();
                    if (aItemIndex == aCurrentIndex) {
                        CarouselItem.ItemListener aItemListener = view.getListener();
                        if (aItemListener != null) {
                            aItemListener.onItemEvent(CarouselItem.ItemListener.ItemEvent.CLICKED, aItem);
                        }
                    } else {
                        aCarousel.scrollToItem(aItemIndex);
                        scrolled = true;
                    }
                    // A hit on a right-side item ends the scan. A hit on a left-side item does
                    // not, so a later overlapping item in the range can also act on the same tap.
                    if (aItem.isOnRightSide()) {
                        break;
                    }
                }
            }
        }
    }

    @Override
    public final void pan(InputEvent aEvent, float aX, float aY, float aDeltaX, float aDeltaY) {
        scrolled = false;
        Carousel aCarousel = view.getCarousel();
        // Past the left end means x < parentWidth/2 - width while dragging left. Past the right
        // end means x > parentWidth/2 while dragging right. Dragging back toward the content is
        // always allowed.
        boolean aOverScrolled = (aCarousel.getX() < (-aCarousel.getWidth() + aCarousel.getParent().getWidth()/2) && aDeltaX < 0) ||
                                (aCarousel.getX() > (aCarousel.getParent().getWidth()/2) && aDeltaX > 0);

        if (!aOverScrolled) {
            view.getCarousel().scrollBy(aDeltaX);
        }
    }

    @Override
    public final void fling(InputEvent aEvent, float aVelocityX, float aVelocityY, int aButton) {
        if (Math.abs(aVelocityX) > flingThreshold) {
            view.getCarousel().fling(aVelocityX);
            scrolled = true;
        }
    }

    @Override
    public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        // A tap scroll or a fling already ends on a snap, so snapping again here is skipped.
        if (!scrolled) {
            view.getCarousel().snapToNearest();
        }
        scrolled = false;
    }

    @Override
    public final void touchDown(InputEvent event, float x, float y, int pointer, int button) {
        view.getCarousel().clearActions();
        scrolled = false;
    }
}
