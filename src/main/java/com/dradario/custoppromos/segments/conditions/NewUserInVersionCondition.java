/*
 * Passes when the target version is among the launched versions and none of them compares below
 * it; with no launched versions or an empty target it passes.
 */
package com.dradario.custoppromos.segments.conditions;

import com.dradario.custoppromos.compat.modules.Condition;
import com.dradario.custoppromos.segments.conditions.version.Version;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class NewUserInVersionCondition implements Condition {
    private List<Version> launchedVersions;
    private Version targetVersion;

    NewUserInVersionCondition(List<Version> launchedVersions, Version targetVersion) {
        this.launchedVersions = new ArrayList<>(launchedVersions);
        this.targetVersion = targetVersion;
    }

    @Override
    public boolean check() {
        // No launched versions or an empty target version pass the condition
        if (launchedVersions.isEmpty() || targetVersion.isEmpty()) {
            return true;
        }

        // contains relies on Version equality, so a target that compares equal but is not equal
        // still fails here.
        if (!launchedVersions.contains(targetVersion)) {
            return false;
        }

        // Checking if the target version is the smallest launched one
        for (Version version : launchedVersions) {
            // Only a result of exactly -1 fails; for example launched [1.2, 1.5] with target 1.5
            // fails because 1.2 compares lower.
            if (version.compare(targetVersion) != -1) {
                continue;
            }

            return false;
        }

        return true;
    }
}
