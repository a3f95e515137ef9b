/*
 * Supplies the user and device values that segment conditions are checked against: platform, app
 * versions, paid status, language, region and user number. It also gives access to the upper
 * provider through ModuleDependencies.
 */
package com.dradario.custoppromos.segments;

import android.content.Context;

import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.di.ModuleDependencies;
import com.dradario.custoppromos.segments.conditions.version.Version;

import java.util.List;

public interface SegmentDependencies extends ModuleDependencies {

    ConfigManager.PlatformType getPlatform();

    Version getVersion();

    Boolean isPaid();

    String getLanguage();

    String getRegion();

    int getUserNumber();

    Context getContext();

    List<Version> getLaunchedVersions();

}
