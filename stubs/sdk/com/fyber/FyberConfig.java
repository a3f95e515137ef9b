// Stand-in for the Fyber SDK's FyberConfig (the SDK is served by no registry): the SDK version the
// mediation adapters pass on as mediation metadata.
package com.fyber;

public final class FyberConfig {
    public static final String SDK_VERSION = SdkInfo.VERSION;
}
