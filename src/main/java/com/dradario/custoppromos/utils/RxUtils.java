/*
 * Adapts a Subject into an Observer that forwards values and errors but ignores completion, so the
 * subject stays open.
 */
package com.dradario.custoppromos.utils;

import rx.Observer;
import rx.subjects.Subject;

public class RxUtils {

    private RxUtils() {
    }

    public static <T> Observer<T> withoutCompletion(final Subject<T, T> subject) {
        return new Observer<T>() {
            // Ignoring completion lets several sources feed one subject without the first to
            // complete ending it.
            @Override
            public final void onCompleted() {

            }

            @Override
            public final void onError(final Throwable e) {
                subject.onError(e);
            }

            @Override
            public final void onNext(final T t) {
                subject.onNext(t);
            }
        };
    }
}
