/*
 * Static helpers for the loaders: a connectivity check, reading a stream to text, a main-thread
 * guard, and running work on a new thread with its result posted back to the UI thread or to a
 * given handler.
 */
package com.dradario.custoppromos.loader;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import rx.functions.Func0;
import rx.functions.Func1;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LoadersUtils {

    private LoadersUtils() {
    }

    /**
     * Having no active network counts as unavailable, and so does an active network that is not
     * yet connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Decodes as UTF-8 and ends every line with a newline, the last one included, so CRLF input
     * comes back with LF endings and an empty stream gives an empty string. The reader is closed
     * in every case, and a failure on close is ignored.
     */
    public static String getString(InputStream input) throws IOException {
        BufferedReader inputBuffer = new BufferedReader(new InputStreamReader(input, "UTF-8"));
        StringBuilder strBuilder = new StringBuilder();
        try {
            String line;
            while ((line = inputBuffer.readLine()) != null) {
                strBuilder.append(line).append('\n');
            }
        } finally {
            try {
                inputBuffer.close();
            } catch (Exception ignored) {
            }
        }
        return strBuilder.toString();
    }

    public static void ensureMainLooper() {
        // Compares loopers, so a thread with no looper at all also fails the check.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Method should be started from main looper");
        }
    }

    /**
     * Starts a new thread for each call. fun runs there, and its result, null included, is passed
     * to callback on the activity's UI thread. A null callback skips delivery, though fun still
     * runs.
     */
    public static <T> void runInThread(Activity activity, final Func0<T> fun, final Func1<T, Void> callback) {
        new Thread(() -> {
            T result = fun.call();
            activity.runOnUiThread(() -> {
                if (callback != null) {
                    callback.call(result);
                }
            });
        }).start();
    }

    /**
     * Works the same as the Activity version, but the result is posted to callbackHandler, so
     * delivery runs on that handler's looper.
     */
    public static <T> void runInThread(Handler callbackHandler, final Func0<T> fun, final Func1<T, Void> callback) {
        new Thread(() -> {
            T result = fun.call();
            callbackHandler.post(() -> {
                if (callback != null) {
                    callback.call(result);
                }
            });
        }).start();
    }
}
