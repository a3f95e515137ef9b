/*
 * Stateless singleton predicate used as the REVERSE_LANDSCAPE filter in OrientationTracker. A
 * false result makes the tracker switch to LANDSCAPE.
 */
package com.dradario;

import rx.functions.Func1;

final class ReverseLandscapeCheck implements Func1<Integer, Boolean> {

    private static final ReverseLandscapeCheck instance = new ReverseLandscapeCheck();

    private ReverseLandscapeCheck() {
    }

    public static Func1<Integer, Boolean> getInstance() {
        return instance;
    }

    // Stays true unless the angle lies strictly between 250 and 290 degrees.
    @Override
    public final Boolean call(Integer orientation) {
        // The boundary readings 250 and 290 count as matches, and so does the unknown reading -1.
        return orientation >= 290 || orientation <= 250;
    }

}
