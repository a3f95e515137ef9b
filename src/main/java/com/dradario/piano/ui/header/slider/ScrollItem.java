/*
 * A slide item that carries a LetterScroller at x 190 and squeezes it vertically to match the body
 * whenever applyOffset shortens the body.
 */
package com.dradario.piano.ui.header.slider;

public final class ScrollItem extends SlideItem {
    private LetterScroller scroller;

    public ScrollItem(ScrollItemConfig config) {
        super(config);
        config.scroller.setPosition(getX() + 190, 8);
        addActor(config.scroller);
        // The scroller is stored before applyOffset(0) because the override below reads it.
        scroller = config.scroller;
        applyOffset(0);
    }

    @Override
    public void applyOffset(int offset) {
        // Compared with the body height before super changes it; an original height of 600 and an
        // offset of 150 give a scroller scale of 0.75.
        float newHeight = size.y - offset;
        if (newHeight != getHeight()) {
            scroller.setScaleY(1);
            scroller.setScaleY(newHeight / size.y);
        }
        super.applyOffset(offset);
        handle.setY(body.getHeight() * 0.5f + 4);
    }

    public LetterScroller getScroller(){
        return scroller;
    }

    public static final class ScrollItemConfig extends SlideItem.SlideItemConfig {

        public LetterScroller scroller;

    }

}
