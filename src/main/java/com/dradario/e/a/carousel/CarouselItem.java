/*
 * Wraps one Image and reshapes it each time updateState runs, giving a depth effect. The farther
 * the item's anchor centre is from the view centre, the narrower it becomes, with height kept in
 * proportion, and it is shifted horizontally by a quadratic depth term. updateState also sets the
 * z-order so the selected item is on top and the others stack toward it. It hides the item once
 * the image height drops below minScale of its base height. When the carousel's nearest snap
 * equals this item's snap, the item marks itself selected and reports FOCUSED once. act is empty,
 * so actions added to an item never run.
 */
package com.dradario.e.a.carousel;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dradario.e.a.widget.ShadedLabel;

import java.util.Comparator;

public class CarouselItem extends Group {

    /**
     * Each constructor copies these into fields. updateLayout divides by defaultOffsetDivisor
     * directly, though, so changing that static affects every item immediately.
     */
    public static float defaultScale = 0.78f;
    public static float defaultOffsetDivisor = 10;
    public static float defaultDepthFactor = 20;
    public static float defaultDepthDivisor = 25;
    protected Image image;
    private float anchorX;
    private float anchorY;
    private float minScale;
    private float offsetDivisor;
    private float depthDivisor;
    private float depthFactor;
    private float baseWidth;
    private float baseHeight;
    private float offset;
    private int index;
    private boolean selected;
    private boolean onRightSide;

    private CarouselItem(Image aImage, ShadedLabel aLabel) {

        if (aImage == null) {
            throw (new IllegalArgumentException("image can not be null"));
        }

        float aWidth = aImage.getWidth();
        float aHeight = aImage.getHeight();
        setHeight(aHeight);
        setWidth(aWidth);
        addActor(aImage);
        image = aImage;

        baseHeight = aHeight;
        baseWidth = aWidth;

        minScale = defaultScale;
        offsetDivisor = defaultOffsetDivisor;
        depthFactor = defaultDepthFactor;
        depthDivisor = defaultDepthDivisor;
        // Not laid out yet, so the first updateLayout runs even at the base width.
        offset = Float.NaN;

        // Items are left out of hit detection. Taps are resolved by CarouselGestureListener's own
        // bounds check.
        setTouchable(Touchable.disabled);
    }

    public CarouselItem(Image aImage) {
        this(aImage, null);
    }

    @Override
    public void act(float aDelta) {
    }

    /**
     * The parent must be a Carousel. Example: capacity 5 (top z 4) with index 2 selected puts item
     * 3 at z 1, item 4 at z 0, item 1 at z 1 and item 0 at z 0.
     */
    public final void updateState(float aViewWidth, int aCurrentIndex) {
        int aMaxZIndex = ((Carousel)getParent()).getCapacity() - 1;
        if (selected) {
            setZIndex(aMaxZIndex);
        } else if (index > aCurrentIndex) {
            setZIndex(aMaxZIndex - index);
        } else {
            setZIndex(index);
        }
        updateLayout(aViewWidth);

        setVisible(!(image.getHeight() < baseHeight * minScale));
    }

    protected void updateLayout(float aViewWidth) {
        float aPrevWidth = getWidth();
        float aParentX = getParent().getX();
        // The anchor centre in strip coordinates. Adding the strip x gives the item centre in view
        // coordinates.
        float aAnchorX = anchorX + baseWidth / 2;
        float aParentCenterX = aViewWidth / 2;
        float aDeltaX;

        // the item shrinks with its distance from the centre of the view
        if (aParentX > aParentCenterX) {
            onRightSide = true;
            aDeltaX = aParentX + aAnchorX - aParentCenterX;
        } else {
            float aDistance = aParentCenterX - aParentX;
            if (aDistance > aAnchorX) {
                onRightSide = false;
                aDeltaX = aDistance - aAnchorX;
            } else {
                onRightSide = true;
                aDeltaX = aAnchorX - aDistance;
            }
        }

        // Example: view 800 wide, strip x 300, anchorX 200 and base width 200 give a centre
        // distance of 100, less than 300, so the item is on the right with delta 200. Offset is
        // 20, width 180 and depth 8. setX receives 200 - (64 - 160) = 296.
        float aOffset = aDeltaX / defaultOffsetDivisor;
        float aDepth = aDeltaX / depthDivisor;
        float aWidth = baseWidth - aOffset;
        float aHeight = (baseHeight * aWidth) / baseWidth;

        // Exact float compare: layout and focus checks rerun only when the width changes, so a
        // still carousel does no work. The first call always lays out (offset starts as NaN).
        boolean aSameSize = aPrevWidth == aWidth && offset == aOffset;

        if (!aSameSize) {
            offset = aOffset;
            Carousel aCarousel = (Carousel) getParent();
            // Both values come from the same snapPositions array, so exact equality holds only
            // when this item's snap is the nearest one.
            boolean aInFocus = aCarousel != null && aCarousel.getNearestSnapPosition() == aCarousel.getSnapPosition(index);
            if (aInFocus) {
                // FOCUSED fires on the transition to selected, not on every layout while the item
                // stays in focus.
                if (!selected) {
                    selected = true;
                    aCarousel.setSelectedItem(this);

                    Group aParent = aCarousel.getParent();
                    if (aParent instanceof CarouselView) {
                        CarouselView aView = (CarouselView)aParent;
                        ItemListener aItemListener = aView.getListener();
                        if (aItemListener != null) {
                            aItemListener.onItemEvent(ItemListener.ItemEvent.FOCUSED, this);
                        }
                    }
                }
            } else {
                selected = false;
            }

            setWidth(aWidth);
            setHeight(aHeight);
            // The vertical shift is half the width reduction.
            setY(anchorY + aOffset/2);

            if (onRightSide) {
                setX(anchorX - ((aDepth * aDepth) - depthFactor * aDepth));
            } else {
                setX(anchorX + offset + ((aDepth * aDepth) - depthFactor * aDepth));
            }

            image.setWidth(aWidth);
            image.setHeight(aHeight);
        }
    }

    public final void setAnchorY(float aY) {
        anchorY = aY;
    }

    public final float getBaseWidth() {
        return baseWidth;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int aId) {
        index = aId;
    }

    public final void setAnchorX(float aX) {
        anchorX = aX;
    }

    public final boolean isOnRightSide() {
        return onRightSide;
    }

    public final void setMinScale(float aValue) {
        minScale = aValue;
    }

    public final void setDepthFactor(float aValue) {
        depthFactor = aValue;
    }

    public final void setDepthDivisor(float aValue) {
        depthDivisor = aValue;
    }

    public static interface ItemListener {

        public static final class ItemEvent {

            public static final int FOCUSED = 1;
            public static final int CLICKED = 2;
            public static final int SETTLED = 3;
            /**
             * values returns a copy, so callers cannot change the shared array.
             */
            private static final int[] VALUES = {FOCUSED, CLICKED, SETTLED};

            public static int[] values() {
                return VALUES.clone();
            }

            protected ItemEvent() {
            }
        }

        public void onItemEvent(int aEvent, CarouselItem aItem);
    }

    /**
     * Orders items by ascending index. Carousel sorts its items list with it.
     */
    public static final class ItemOrderComparator implements Comparator {

        @Override
        public final int compare(Object aItem1, Object aItem2) {
            CarouselItem i1 = (CarouselItem) aItem1;
            CarouselItem i2 = (CarouselItem) aItem2;

            int o1 = i1.getIndex();
            int o2 = i2.getIndex();

            int aResult;
            if (o1 > o2) {
                aResult = 1;
            } else {
                aResult = o1 < o2 ? -1 : 0;
            }
            return aResult;
        }
    }
}
