/*
 * Checks the app's Optional in Functional: map applies to a present value, and get returns the
 * default for an empty one.
 */
package com.dradario.custoppromos;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The app's own Optional: a value is mapped, an empty one gives the default. */
public class FunctionalTest {

    @Test
    public void anOptionalMapsItsValueAndAnEmptyOneGivesTheDefault() {
        Functional.Func1<Integer, Integer> next = new Functional.Func1<Integer, Integer>() {
            @Override
            public Integer call(Integer i) {
                return i + 1;
            }
        };
        // opt(2) maps through next to 3, which get(0) returns in place of the default.
        assertEquals(Integer.valueOf(3), Functional.Optional.opt(2).map(next).get(0));
        // nil() has no value for next to act on, so get(0) returns the default 0.
        assertEquals(Integer.valueOf(0), Functional.Optional.<Integer>nil().map(next).get(0));
    }
}
