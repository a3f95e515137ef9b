// Stand-in for the Fyber SDK's SdkInfo (the SDK is served by no registry): the SDK version the
// mediation adapters report to their networks.
package com.fyber;

public final class SdkInfo {
    public static final String VERSION = "8.0.0";
}
