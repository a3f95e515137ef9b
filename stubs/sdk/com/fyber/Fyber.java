// Stand-in for the Fyber SDK's entry point (com.fyber.Fyber), written from this app's
// FyberLauncher; not the SDK itself. Plain: with(appId, activity).withSecurityToken(token).start()
// checks its arguments as the SDK's start does and returns the settings, which keep the switches given.
package com.fyber;

import android.app.Activity;
import android.text.TextUtils;

public final class Fyber {

    private String token;

    private Fyber() {
    }

    /** Begins the start for an app id; both arguments are required. */
    public static Fyber with(String appId, Activity activity) {
        if (TextUtils.isEmpty(appId) || activity == null) {
            throw new IllegalArgumentException("An app id and an activity are required");
        }
        return new Fyber();
    }

    /** Security token. */
    public Fyber withSecurityToken(String token) {
        this.token = token;
        return this;
    }

    /** Starts the SDK and returns its settings. */
    public Settings start() {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("A security token is required");
        }
        return new Settings();
    }

    /** The SDK's settings: three switches, kept as given. */
    public static final class Settings {
        private boolean a;
        private boolean b;
        private boolean c;

        public Settings a(boolean on) {
            a = on;
            return this;
        }

        public Settings b(boolean on) {
            b = on;
            return this;
        }

        public Settings c(boolean on) {
            c = on;
            return this;
        }
    }
}
