// Stand-in for the Fyber SDK's entry point (obfuscated name com.fyber.a_2), written from this
// app's FyberLauncher; not the SDK itself. Plain: a(appId, activity).b(token).b() checks its
// arguments as the SDK's start does and returns the settings, which keep the switches given.
package com.fyber;

import android.app.Activity;
import android.text.TextUtils;

public final class a_2 {

    private String token;

    private a_2() {
    }

    /** Begins the start for an app id; both arguments are required. */
    public static a_2 a(String appId, Activity activity) {
        if (TextUtils.isEmpty(appId) || activity == null) {
            throw new IllegalArgumentException("An app id and an activity are required");
        }
        return new a_2();
    }

    /** Security token. */
    public a_2 b(String token) {
        this.token = token;
        return this;
    }

    /** Starts the SDK and returns its settings. */
    public b_2 b() {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("A security token is required");
        }
        return new b_2();
    }

    /** The SDK's settings: three switches, kept as given. */
    public static final class b_2 {
        private boolean a;
        private boolean b;
        private boolean c;

        public b_2 a(boolean on) {
            a = on;
            return this;
        }

        public b_2 b(boolean on) {
            b = on;
            return this;
        }

        public b_2 c(boolean on) {
            c = on;
            return this;
        }
    }
}
