// Stand-in for the Millennial Media SDK's AppInfo, written from this app's MediatedAdMobBanner;
// not the SDK itself. It keeps the site id.
package com.millennialmedia;

public final class AppInfo {

    private String siteId;

    public AppInfo setSiteId(String siteId) {
        this.siteId = siteId;
        return this;
    }
}
