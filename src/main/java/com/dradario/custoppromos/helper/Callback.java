package com.dradario.custoppromos.helper;

import rx.Observer;

/**
 * An {@link Observer} that ignores completion.
 * It uses the onNext callback like onSuccess.
 *
 * @param <T> type of the emitted value
 */
public abstract class Callback<T> implements Observer<T> {


    /**
     * Final, so subclasses only handle onNext and onError, and completion is always ignored.
     */
    @Override
    public final void onCompleted() {//do nothing
    }

}
