/*
 * Host stand-in, not the app's code: one step of the start, driving the app the way a user would
 * (touches into the game view, taps on the Android views) once the play screen shows.
 */
package com.dradario.host;

import com.dradario.piano.GoogleFreeActivity;

public interface Scene {

    void play(GoogleFreeActivity activity) throws Exception;
}
