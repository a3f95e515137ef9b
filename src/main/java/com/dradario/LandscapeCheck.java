package com.dradario;

import rx.functions.Func1;

/**
 * Stateless, so one shared instance serves every caller; e.g. 90 gives false, 70 gives true.
 */
final class LandscapeCheck implements Func1<Integer, Boolean> {

    private static final LandscapeCheck instance = new LandscapeCheck();

    private LandscapeCheck() {
    }

    public static Func1<Integer, Boolean> getInstance() {
        return instance;
    }

    // Stays true unless the angle lies strictly between 70 and 110 degrees.
    @Override
    public final Boolean call(Integer orientation) {
        return orientation >= 110 || orientation <= 70;
    }

}
