// Stand-in for the Chartboost SDK's CBLogging (served by no registry): log levels.
package com.chartboost.sdk.Libraries;

public final class CBLogging {
    public enum Level {
        NONE,
        INTEGRATION,
        ALL
    }
}
