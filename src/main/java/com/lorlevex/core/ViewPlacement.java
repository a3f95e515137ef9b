/*
 * Holds a view's top, left, width and height together with the ViewGroup container it belongs in,
 * all exposed through read-only getters.
 */
package com.lorlevex.core;

import android.view.ViewGroup;

public class ViewPlacement {
    private static final String logTag = ViewPlacement.class.getSimpleName();

    private int top;
    private int left;
    private int width;
    private int height;
    private ViewGroup container;

    public final int getLeft() {
        return left;
    }


    public final int getTop() {
        return top;
    }

    public final ViewGroup getContainer() {
        return container;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
