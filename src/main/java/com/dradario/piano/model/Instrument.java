/*
 * Holds one instrument's identity, key range, descriptive strings, pedal flag, key data and asset
 * paths, all as mutable fields. The copy constructor copies every field but shares the keys array
 * and Assets object with the source. Equality and hash use only instrumentId, name and sound, so
 * instruments differing in keys, assets or style compare equal.
 */
package com.dradario.piano.model;

public class Instrument {
    public final static int[] INDEXES = {0, 1, 2, 3};

    public int instrumentId;
    public int keysCount;
    public int index;
    public int startIndex;
    public String name;
    public String region;
    public String sound;
    public String style;
    public boolean pedal;
    private NoteInfo[] keys;
    private Assets assets;
    public String localizedNameKey;

    public Instrument(){}

    /**
     * Shallow copy: changing a field of the shared Assets or an element of keys through either
     * instrument is visible through both.
     */
    public Instrument(Instrument other) { //Copy constructor
        this.instrumentId = other.instrumentId;
        this.keysCount = other.keysCount;
        this.index = other.index;
        this.startIndex = other.startIndex;
        this.name = other.name;
        this.region = other.region;
        this.sound = other.sound;
        this.style = other.style;
        this.pedal = other.pedal;
        this.assets = other.assets;
        this.keys = other.keys;
        this.localizedNameKey = other.localizedNameKey;
    }

    public final Assets getAssets() {
        return assets;
    }

    public final void setAssets(Assets assets) {
        this.assets = assets;
    }

    @Override
    public String toString() {
        return "Instrument{" +
                "id=" + instrumentId +
                ", keysCount=" + keysCount +
                ", startIndex=" + startIndex +
                ", name='" + name + '\'' +
                ", region='" + region + '\'' +
                ", localizedNameKey='" + localizedNameKey + '\'' +
                ", sound='" + sound + '\'' +
                ", style='" + style + '\'' +
                ", pedal=" + pedal +
                '}';
    }

    /**
     * Plain holder of three asset strings; it does not override equals, so it has no part in
     * instrument equality.
     */
    public static final class Assets {
        public String sourcePath;
        public String fallbackPath;
        public String cacheKey;

    }

    /**
     * Combines the same three fields equals compares, keeping equal instruments in one hash
     * bucket; for id 5 with null name and sound the result is ((31 + 5) * 31) * 31 = 34596.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + instrumentId;
        result = prime * result + (name == null ? 0 : name.hashCode());
        result = prime * result + (sound != null ? sound.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so a TexturedInstrument never equals a plain Instrument even with
        // identical id, name and sound.
        if (getClass() != obj.getClass()) {
            return false;
        }

        Instrument other = (Instrument) obj;
        if (instrumentId != other.instrumentId) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }

        if (sound == null) {
            if (other.sound != null) {
                return false;
            }
        } else if (!sound.equals(other.sound)) {
            return false;
        }

        return true;
    }

}
