/*
 * Lays out a two-item carousel inside an anonymous CarouselView 1136 wide and checks that each
 * item's section width and depth settings set the carousel's width, an item's shifted position and
 * its visibility.
 */
package com.dradario.e.a.carousel;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A carousel laid out with the section width and the depth values its builder gives. */
public class CarouselTest {

    @Test
    public void itemsTakeTheGivenSectionWidthAndDepthValues() {
        CarouselView view = new CarouselView() {};
        view.setCarousel(new Carousel(2));
        view.setWidth(1136);
        view.addActor(view.getCarousel());
        for (int i = 0; i < 2; i++) {
            Image image = new Image();
            image.setSize(240, 200);
            CarouselItem item = new CarouselItem(image);
            item.setDepthFactor(10);
            item.setDepthDivisor(50);
            item.setMinScale(0.9f);
            // Each item gets a 400-wide section, so two items make the 800-wide carousel asserted
            // below.
            view.insertItem(item, i, 400);
        }
        // act(0) runs one layout pass with no elapsed time, so nothing animates.
        view.act(0);
        CarouselItem second = view.getCarousel().getItem(1);
        assertEquals(800, view.getCarousel().getWidth(), 0);
        // its anchor is 480, 400 from the centre: depth 400 / 50 = 8 moves it by 8 * 10 - 8 * 8
        assertEquals(496, second.getX(), 1e-3f);
        assertFalse(second.isVisible()); // 200 wide, under 0.9 of its 240
    }
}
