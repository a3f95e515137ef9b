package com.dradario;

import rx.Observable;
import rx.Observer;

public interface AppConfigSource {
    Observable<Boolean> getPremiumStatus();

    /**
     * Same Observer type that PianoAndroidApplication.getInitResult returns.
     */
    Observer<Void> getInitialization();
}
