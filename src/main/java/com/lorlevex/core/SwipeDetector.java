/*
 * Turns a horizontal touch gesture into a left or right swipe callback by keeping the x at
 * finger-down in startX and comparing it with the x at finger-up.
 */
package com.lorlevex.core;

import android.view.MotionEvent;
import android.view.View;

import com.lorlevex.core.SwipeDetector.SwipeListener;

public final class SwipeDetector implements View.OnTouchListener {

    private SwipeListener listener;
    private float startX;
    private int threshold;

    public SwipeDetector(int threshold, SwipeListener listener) {
        this.threshold = threshold;
        this.listener = listener;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                break;

            case MotionEvent.ACTION_UP:
                float touchedX = event.getX();
                float swipeLenght;

                // Example: threshold 101 gives 101 / 2 = 50 by integer division, so a move from 10
                // to 61 (51 px) fires a right swipe and a move to 60 does not. Equal start and end
                // positions fire neither branch.
                if (startX < touchedX) {
                    swipeLenght = touchedX - startX;
                    if (listener != null && swipeLenght > threshold / 2) {
                        listener.onSwipe(true);
                    }
                }
                if (startX > touchedX) {
                    swipeLenght = startX - touchedX;
                    if (listener != null && swipeLenght > threshold / 2) {
                        listener.onSwipe(false);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only moves are reported as consumed; down, up and other actions return false, so
                // the view's own touch handling still runs.
                return true;
            default:
                break;
        }
        return false;
    }

    public interface SwipeListener {
        void onSwipe(boolean isRightSwipe);
    }

}
