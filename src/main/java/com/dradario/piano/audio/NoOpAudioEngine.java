/*
 * Stands in as an AudioExportManager whose overridden methods all have empty bodies. Resetting,
 * instrument and sound-font changes, sound loading and release therefore do nothing; only the
 * constructor passes the activity on.
 */
package com.dradario.piano.audio;

import com.badlogic.gdx.utils.Array;
import com.dradario.piano.BaseActivity;
import com.dradario.piano.model.Instrument;

/**
 * This engine does nothing
 */
public final class NoOpAudioEngine extends AudioExportManager {

    /**
     * Creates engine
     *
     * @param activity parent activity
     */
    public NoOpAudioEngine(BaseActivity activity) {
        super(activity);
    }

    @Override
    @Deprecated
    public final void onReset() {}

    @Override
    @Deprecated
    public final void setInstrument(Instrument instrument, ExportCallback callback) {}

    @Override
    @Deprecated
    public final void loadSoundFont(String fontFile, ExportCallback callback) {}

    @Override
    @Deprecated
    public final void loadSounds(Array<Instrument> instruments) {}

    @Override
    @Deprecated
    public final void release() {}
}
