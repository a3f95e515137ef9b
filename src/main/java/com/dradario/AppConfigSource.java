package com.dradario;

import d.e_2;

public interface AppConfigSource {
    d.d_2<Boolean> getPremiumStatus();

    /**
     * Same e_2 type that PianoAndroidApplication.getInitResult returns.
     */
    e_2<Void> getInitialization();
}
