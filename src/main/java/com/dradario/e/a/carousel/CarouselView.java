package com.dradario.e.a.carousel;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

/**
 * Carousel view.
 */
public class CarouselView extends Group
{

    private Carousel carousel;
    private CarouselItem.ItemListener listener;
    private int count;

    protected CarouselView() {
    }

    /**
     * Initialization hook for subclasses.
     */
    protected void init() {
    }

    /**
     * Get the carousel strip.
     *
     * @return the carousel strip.
     */
    public final Carousel getCarousel() {
        return carousel;
    }

    /**
     * Set the carousel strip.
     *
     * @param carousel the carousel strip.
     */
    protected final void setCarousel(Carousel carousel) {
        this.carousel = carousel;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        final Carousel carousel = getCarousel();
        final Array<CarouselItem> items = carousel.getItems();
        final int selectedIndex = carousel.getSelectedIndex();
        final float width = getWidth();

        // Every frame, each item gets the current width and selected index. A carousel must be set
        // before the first act, since it is read without a null check.
        for (CarouselItem item : items) {
            item.updateState(width, selectedIndex);
        }
    }

    /**
     * Get current item.
     *
     * @return current item.
     */
    public final CarouselItem getCurrentItem() {
        return getCarousel().getSelectedItem();
    }

    /**
     * Update count of items view used.
     *
     * @param count items count used.
     */
    protected final void setCount(int count) {
        // Upper bound used by scrollTo.
        this.count = count;
    }

    /**
     * Insert item into carousel.
     *
     * @param item     item to add.
     * @param position position where to add.
     * @param offset   offset.
     */
    public final void insertItem(CarouselItem item, int position, float offset) {
        if (item == null) return;

        getCarousel().addItem(position, item, offset);
    }

    /**
     * Scroll to item position.
     *
     * @param position item position to scroll to.
     */
    public final void scrollTo(int position) {
        // Keeps the target inside the item range set by setCount; e.g. count 5 and position 9
        // scrolls to 4, and position -2 scrolls to 0.
        getCarousel().scrollToItem(MathUtils.clamp(position, 0, count - 1));
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        final float width = getWidth();
        final float height = getHeight();
        // Claims every touch strictly inside the bounds for this group and never returns a child;
        // points on an edge (x == 0 or x == width) return null.
        return x > 0 && x < width && y > 0 && y < height ? this : null;
    }

    /**
     * Get carousel listener.
     *
     * @return carousel listener.
     */
    public final CarouselItem.ItemListener getListener() {
        return listener;
    }

    /**
     * Set carousel listener.
     *
     * @param listener carousel listener.
     */
    public final void setListener(CarouselItem.ItemListener listener) {
        this.listener = listener;
    }

}
