package com.dradario.custoppromos.segments.conditions;

import com.dradario.custoppromos.compat.modules.Condition;
import com.dradario.custoppromos.segments.conditions.version.Version;

/**
 * Base for all version rules. Subclasses reuse compareVersions and only change how its result is
 * read.
 */
class VersionEqualCondition implements Condition {

    private Version targetVersion;
    private Version expectedVersion;

    VersionEqualCondition(Version targetVersion, Version expectedVersion) {
        this.targetVersion = targetVersion;
        this.expectedVersion = expectedVersion;
    }

    /**
     * Zero counts as equal. The subclasses accept >= 0 and <= 0 respectively.
     */
    int compareVersions() {
        return targetVersion.compare(expectedVersion);
    }

    @Override
    public boolean check() {
        return compareVersions() == 0;
    }
}
