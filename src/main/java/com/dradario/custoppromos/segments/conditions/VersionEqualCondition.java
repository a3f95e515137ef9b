/*
 * Compares the current version with the expected one through Version.compare and passes only when
 * the result is zero; the subclasses reuse compareVersions and only change how its result is
 * tested.
 */
package com.dradario.custoppromos.segments.conditions;

import com.dradario.custoppromos.compat.modules.Condition;
import com.dradario.custoppromos.segments.conditions.version.Version;

class VersionEqualCondition implements Condition {

    private Version currentVersion;
    private Version expectedVersion;

    VersionEqualCondition(Version currentVersion, Version expectedVersion) {
        this.currentVersion = currentVersion;
        this.expectedVersion = expectedVersion;
    }

    int compareVersions() {
        return currentVersion.compare(expectedVersion);
    }

    @Override
    public boolean check() {
        return compareVersions() == 0;
    }
}
