/*
 * Builds an in-memory catalogue of instruments from two bundled JSON files and tracks which one is
 * selected. Styles load first, because each instrument entry looks up its assets in the style map
 * by its style string, and an unknown style yields null assets. Instruments are keyed by id in
 * file order. The current instrument is chosen once at construction and later swapped through the
 * synchronized accessors.
 */
package com.dradario.piano.library;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.dradario.piano.model.Instrument;

public final class InstrumentRepository {
    private ArrayMap<String, Instrument.Assets> styles;
    private ArrayMap<Integer, Instrument> instrumentsById;
    private volatile Instrument current;

    public InstrumentRepository() {
        this(0);
    }

    /**
     * Falls back to the first listed instrument when the id is not found, so instruments.json must
     * hold at least one entry.
     */
    public InstrumentRepository(int currentInstrumentId) {
        styles = loadStyles();
        instrumentsById = loadInstruments();

        Instrument current = findInstrument(currentInstrumentId);
        if (current == null) current = getInstruments().get(0);
        this.current = current;
    }

    private ArrayMap<Integer, Instrument> loadInstruments() {
        JsonValue instruments = new JsonReader().parse(Gdx.files.internal("data/instruments.json"));
        int count = instruments.size;
        ArrayMap<Integer, Instrument> result = new ArrayMap<Integer, Instrument>(count);
        for (int i = 0; i < count; i++) {
            JsonValue instrumentEntry = instruments.get(i);
            Instrument instrument = new Instrument();
            instrument.instrumentId = instrumentEntry.getInt("id");
            instrument.name = instrumentEntry.getString("name");
            instrument.pedal = instrumentEntry.getBoolean("pedal");

            instrument.keysCount = instrumentEntry.getInt("keysCount");
            instrument.region = instrumentEntry.getString("region");
            instrument.localizedNameKey = instrumentEntry.getString("localizedNameKey");
            instrument.sound = instrumentEntry.getString("sound");
            instrument.startIndex = instrumentEntry.getInt("startIndex");

            // style
            instrument.style = instrumentEntry.getString("style");
            String bindToKey = instrument.style;
            instrument.setAssets(styles.get(bindToKey));

            result.put(instrument.instrumentId, instrument);
        }
        return result;
    }

    /**
     * Each top-level JSON child's own name becomes both the map key and sourcePath, while its key
     * and decor strings fill fallbackPath and cacheKey.
     */
    private static ArrayMap<String, Instrument.Assets> loadStyles() {
        JsonValue styles = new JsonReader().parse(Gdx.files.internal("data/styles.json"));
        int count = styles.size;

        ArrayMap<String, Instrument.Assets> result = new ArrayMap<String, Instrument.Assets>();
        for (int i = 0; i < count; i++) {
            JsonValue style = styles.get(i);
            Instrument.Assets assets = new Instrument.Assets();
            assets.sourcePath = style.name;
            assets.fallbackPath = style.getString("key");
            assets.cacheKey = style.getString("decor");
            result.put(assets.sourcePath, assets);
        }
        return result;
    }

    public final void addComingSoon() {
        final Instrument coming_soon = new Instrument();
        // Id -1 keeps the placeholder apart from the ids read from the file, and this method gives
        // it no style or assets.
        coming_soon.instrumentId = -1;
        coming_soon.name = "coming_soon";

        coming_soon.region = "coming_soon";
        coming_soon.localizedNameKey = "piano_settings_coming_soon";
        instrumentsById.put(coming_soon.instrumentId, coming_soon);
    }

    /**
     * Scans the instruments linearly first, then asks the map directly, so an unknown id gives
     * null either way.
     */
    public final Instrument findInstrument(int id) {
        for (Instrument instrument : getInstruments()) {
            if (instrument.instrumentId == id) return instrument;
        }

        return instrumentsById.get(id);
    }

    /**
     * Values come back in insertion order, so index 0 is the first entry of instruments.json.
     */
    public final Array<Instrument> getInstruments() {
        return instrumentsById.values().toArray();
    }

    public synchronized final Instrument getCurrent() {
        return current;
    }

    public synchronized final void setCurrent(Instrument value) {
        current = value;
    }
}
