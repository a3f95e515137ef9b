// Stand-in for the Chartboost SDK's CBLocation (served by no registry): location names.
package com.chartboost.sdk;

public final class CBLocation {
    public static final String LOCATION_DEFAULT = "Default";
}
