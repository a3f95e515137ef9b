/*
 * Passes when compareVersions returns zero or less, so an equal version passes as well as one that
 * compares lower.
 */
package com.dradario.custoppromos.segments.conditions;

import com.dradario.custoppromos.segments.conditions.version.Version;

class VersionLessOrEqualCondition extends VersionEqualCondition {

    VersionLessOrEqualCondition(Version currentVersion, Version expectedVersion) {
        super(currentVersion, expectedVersion);
    }

    @Override
    public boolean check() {
        return  compareVersions() <= 0;
    }
}
