/*
 * A RelativeLayout that passes the action of each intercepted touch event to an optional listener.
 * It then returns the default interception result, so watching touches takes none from its
 * children.
 */
package com.dradario.piano.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchHandleLayout extends RelativeLayout {

    public interface TouchEventListener {
        void onAction(int actionType);
    }

    private TouchEventListener listener;

    public TouchHandleLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        if (listener != null) {
            // getAction is the raw value, so multi-touch actions include pointer-index bits.
            listener.onAction(event.getAction());
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setOnTouchListener(final TouchEventListener listener) {
        this.listener  = listener;
    }

}
