/*
 * Checks the event names GyroCamera passes to its listener for orientation readings and touch
 * gestures, and when SlotAllocator reports its handles as enabled.
 */
package com.lorlevex.render;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GyroCameraTest {

    @Test
    public void reportsEachDirectionSensorAndSwipeOnce() {
        List<String> events = new ArrayList<>();
        GyroCamera camera = GyroCamera.builder().build();
        camera.setListener(events::add);
        camera.setGyroEnabled(true);
        // Azimuths in degrees go into the first slot of the orientation array as radians; seven
        // readings produce only four direction events after GYRO, because a direction that was
        // already reported is not reported again.
        for (double azimuth : new double[]{10, 100, 170, -170, -100, -20, 100}) {
            camera.onOrientationChanged(new float[]{(float) Math.toRadians(azimuth), 0, 0});
        }
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // The first gesture goes down and up at x 10 and gives nothing; the second moves to x
            // 80 before lifting and gives the single SWIPE.
            camera.onTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_MOVE ? 80 : 10, 10, 0));
        }
        assertEquals(asList("GYRO", "FRONT", "RIGHT", "BACK", "LEFT", "SWIPE"), events);
    }

    @Test
    public void slotsEnableOnlyOnceAllAreReleasedOrWhenForced() {
        SlotAllocator slots = new SlotAllocator();
        SlotAllocator.Handle first = slots.acquire();
        SlotAllocator.Handle second = slots.acquire();
        first.release();
        // Releasing first twice does not count as a second release, so second stays disabled until
        // it is released itself.
        first.release();
        boolean afterFirst = second.isEnabled();
        second.release();
        // This is read through first, so the enabled state is shared by all handles.
        boolean afterBoth = first.isEnabled();
        // reset(0) disables the handles again, and reset(1) enables them without any release.
        slots.reset(0);
        boolean afterReset = first.isEnabled();
        slots.reset(1);
        assertEquals(asList(false, true, false, true), asList(afterFirst, afterBoth, afterReset, first.isEnabled()));
    }
}
