// Stand-in for the Miterix ad SDK's mediation names, written from this app's
// MiterixBannerForGoogle.
package com.miterix.api.ads.sdk;

public enum MiterixMediationName {
    ADMOB,
    DFP
}
