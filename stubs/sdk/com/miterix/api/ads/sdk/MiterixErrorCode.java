// Stand-in for the Miterix ad SDK's error codes, written from this app's MiterixBannerForGoogle.
package com.miterix.api.ads.sdk;

public enum MiterixErrorCode {
    CONNECTION_ERROR,
    CONNECTION_TIMEOUT,
    NO_FILL,
    UNKNOWN_ERROR
}
