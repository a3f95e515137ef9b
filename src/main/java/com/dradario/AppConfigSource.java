package com.dradario;

import rx.Observable;
import rx.Observer;

public interface AppConfigSource {
    Observable<Boolean> getConfigParsed();

    /**
     * Same Observer type that PianoAndroidApplication.getInitResult returns.
     */
    Observer<Void> getInitialization();

    /**
     * The launch promos' interstitial preload: true when it is ready, false when it failed or timed
     * out.
     */
    Observable<Boolean> getInterstitialPreload();
}
