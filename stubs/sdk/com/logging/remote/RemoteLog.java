// Stand-in for the remote logging service (com.logging.remote.RemoteLog), which no registry
// serves. Plain: each line goes to the Android log.
package com.logging.remote;

import android.util.Log;

public final class RemoteLog {

    private RemoteLog() {
    }

    public static void log(String message) {
        Log.i("RemoteLog", message);
    }
}
