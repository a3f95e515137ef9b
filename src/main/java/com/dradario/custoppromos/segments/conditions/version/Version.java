package com.dradario.custoppromos.segments.conditions.version;

public class Version {

    private String mVersion;


    public Version(String version) {
        this.mVersion = version;
    }

    /**
     * Compares Version object with given parameter
     *
     * @param o Version object to be compared with
     * @return 0 if versions are equal,
     * <0 if this version is lower,
     * >0 if this version is bigger.
     */
    public int compare(Version o) {
        // Parts are split on dots and compared numerically from the first part that differs, so
        // "1.2" vs "1.10" gives -1, and "01" vs "1" counts as equal.
        String[] thisParts = mVersion.split("\\.");
        String[] thatParts = o.mVersion.split("\\.");
        int i = 0;
        while (i < thisParts.length &&
                i < thatParts.length &&
                thisParts[i].equals(thatParts[i])) {
            i++;
        }

        // Both versions still have parts here. A non-numeric part makes Integer.valueOf throw
        // NumberFormatException.
        if (i < thisParts.length && i < thatParts.length) {
            return isEmpty() ? -1 : o.isEmpty() ? 1 : Integer.signum(Integer.valueOf(thisParts[i]).compareTo(Integer.valueOf(thatParts[i])));
        }

        // One version is a prefix of the other, so the longer one is bigger: "1.0.0" > "1.0".
        return Integer.signum(thisParts.length - thatParts.length);
    }


    public boolean isEmpty() {
        return mVersion.isEmpty();
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Version version = (Version) o;

        return mVersion != null ? mVersion.equals(version.mVersion) : version.mVersion == null;

    }

    @Override
    public int hashCode() {
        return mVersion != null ? mVersion.hashCode() : 0;
    }

    @Override
    public String toString() {
        return mVersion;
    }
}
