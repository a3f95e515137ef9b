// Stand-in for the AppLovin SDK's AppLovinAd (served by no registry): one loaded ad.
package com.applovin.sdk;

public final class AppLovinAd {
}
