/*
 * Contract for image precaching: queue urls ahead of need, ask whether one is ready, and later
 * fetch it through Callbacks that report a bitmap or an error, receiving a Functional.Disposable
 * back.
 */
package com.dradario.custoppromos.promos.cache;

import android.graphics.Bitmap;

import com.dradario.custoppromos.utils.Functional;

import java.util.List;

public interface Precache {

    interface Callbacks {
        void onReceive(Bitmap bitmap);
        void onError(Throwable throwable);
    }

    void addToQueue(String url);
    void addToQueue(List<String> urls);
    boolean checkImage(String url);
    Functional.Disposable getImage(String url, Callbacks callbacks);
}
