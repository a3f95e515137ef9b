// Stand-in for the crash-reporting kit the app hands to Fabric.with. No registry serves it.
// Plain: it holds nothing and reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
