/*
 * Watches the device's orientation sensor and runs every registered callback each time the device
 * appears to turn between the two landscape directions. start clears the remembered state and
 * enables the sensor listener. The first reading after that only seeds the state: 0 to 180 degrees
 * counts as REVERSE_LANDSCAPE, and anything else, including the -1 reported for an unknown angle,
 * counts as LANDSCAPE. Each later reading is tested with the current state's filter. A failed test
 * toggles the state and notifies the listeners. Listeners can be added but not removed.
 */
package com.dradario;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.badlogic.gdx.Gdx;

import com.dradario.graphics.Callback;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

public final class OrientationTracker {

    private OrientationEventListener orientationListener;
    private List<Callback> listeners = new ArrayList<>();
    private ScreenOrientation lastOrientation;

    public OrientationTracker(Context context) {
        orientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public final void onOrientationChanged(int orientation) {
                if (lastOrientation == null) {
                    lastOrientation =
                      (orientation >= 0 && orientation <= 180) ?
                        ScreenOrientation.REVERSE_LANDSCAPE : ScreenOrientation.LANDSCAPE;
                } else {
                    // Example: in LANDSCAPE a reading of 90 fails the filter because 70 < 90 <
                    // 110, so the state becomes REVERSE_LANDSCAPE. A reading of 200 would leave it
                    // alone.
                    if (!lastOrientation.matches(orientation)) {
                        // The enum has two constants, so this toggles. LANDSCAPE (ordinal 1) gives
                        // (1 + 1) % 2 = 0, which is REVERSE_LANDSCAPE, and REVERSE_LANDSCAPE gives
                        // 1.
                        lastOrientation = ScreenOrientation.values()[(lastOrientation.ordinal() + 1) % (ScreenOrientation.values().length)];
                        Gdx.app.error("Orientation", "notifyListeners");
                        for (Callback listener : listeners) {
                            listener.call();
                        }
                    }
                }
            }
        };
    }

    public final void start() {
        // Clearing the state makes the next reading reseed it, instead of comparing against an
        // orientation left over from before stop.
        lastOrientation = null;
        orientationListener.enable();
    }

    public final void stop() {
        orientationListener.disable();
    }

    public final void addListener(Callback listener) {
        listeners.add(listener);
    }

    /**
     * The declaration order matters, because the toggle in the listener moves by ordinal. Each
     * filter stays true while a reading is compatible with its orientation.
     */
    enum ScreenOrientation {
        REVERSE_LANDSCAPE(ReverseLandscapeCheck.getInstance()),
        LANDSCAPE(LandscapeCheck.getInstance());

        private Func1<Integer, Boolean> filter;

        ScreenOrientation(Func1<Integer, Boolean> filter) {
            this.filter = filter;
        }

        public final boolean matches(int orientation) {
            return filter.call(orientation);
        }
    }
}
