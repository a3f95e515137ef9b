/*
 * A ListView restyled with a transparent background and a drawable divider, plus two
 * RelativeLayout parameter sets that place it against the parent's right edge and size it in
 * proportion to a scene. Every constructor calls applyStyle, so lists built in code look the same
 * as lists inflated from XML. The layout classes take the scene's pixel size and scale design
 * values laid out against a 1136 by 640 reference.
 */
package com.dradario.piano.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dradario.common.display.DimensionUtils;
import com.dradario.realpiano.appinchina.R;

public class PianoListView extends ListView {

    public PianoListView(Context context){
        super(context);
        applyStyle();
    }


    public PianoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    public PianoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStyle();
    }

    private void applyStyle() {
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // A transparent selector and cache color hint keep pressed rows and scrolling from
        // painting a solid color over the transparent list.
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setCacheColorHint(Color.TRANSPARENT);
        setDivider(getResources().getDrawable(R.drawable.chords_listview_divider));
    }

    public static final class WideLayoutParams extends RelativeLayout.LayoutParams {

        public WideLayoutParams(Point scene) {
            // The WRAP_CONTENT width passed here is replaced by the scaled width below. The
            // MATCH_PARENT height is reduced by the top and bottom margins.
            super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Horizontal values are scaled against scene.x and 1136, and vertical ones against
            // scene.y and 640.
            rightMargin = DimensionUtils.scale(12f, scene.x, 1136f);
            width = DimensionUtils.scale(396f, scene.x, 1136f);
            bottomMargin = DimensionUtils.scale(20f, scene.y, 640f);
            topMargin = DimensionUtils.scale(172f, scene.y, 640f);
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

    }

    public static final class NarrowLayoutParams extends RelativeLayout.LayoutParams {

        public NarrowLayoutParams(Point scene) {
            super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Compared with the wide variant, this one has a larger right margin, a narrower width
            // and a much smaller top margin.
            rightMargin = DimensionUtils.scale(108f, scene.x, 1136f);
            width = DimensionUtils.scale(146f, scene.x, 1136f);
            bottomMargin = DimensionUtils.scale(20f, scene.y, 640f);
            topMargin = DimensionUtils.scale(27f, scene.y, 640f);
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

    }

}
