/*
 * Singleton Runnable whose run calls HeadphonesPlugReceiver's static onHeadphonesPlugged.
 * getInstance always returns the same object, created when the class loads.
 */
package com.dradario.piano.audio;

/**
 * Stateless, so one shared instance serves every post; it only forwards the plug-in.
 */
final class HeadphonesPluggedRunnable implements Runnable {
    private static final HeadphonesPluggedRunnable instance = new HeadphonesPluggedRunnable();
    public static Runnable getInstance() {
        return instance;
    }

    private HeadphonesPluggedRunnable() { }

    @Override
    public final void run() {
        HeadphonesPlugReceiver.onHeadphonesPlugged();
    }
}
