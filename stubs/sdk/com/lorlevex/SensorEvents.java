// Stand-in for the Lorlevex SDK's SensorEvents (served by no registry): the listener the 360-degree
// renderer tells its view and sensor events (FRONT, LEFT, RIGHT, BACK, ACCEL, GYRO, SWIPE).
package com.lorlevex;

public final class SensorEvents {
    public interface SensorListener {
        void onEvent(String event);
    }
}
