// Stand-in for the Chartboost SDK's CBError (served by no registry): why an impression or a click
// failed.
package com.chartboost.sdk.Model;

public final class CBError {
    public enum CBImpressionError {
        INTERNAL,
        NO_AD_FOUND
    }

    public enum CBClickError {
        URI_INVALID
    }
}
