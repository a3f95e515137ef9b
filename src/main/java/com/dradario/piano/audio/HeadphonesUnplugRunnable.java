package com.dradario.piano.audio;

/**
 * Stateless, so one shared instance serves every post; it only forwards the unplug.
 */
final class HeadphonesUnplugRunnable implements Runnable {
    private static final HeadphonesUnplugRunnable instance = new HeadphonesUnplugRunnable();
    public static Runnable getInstance() {
        return instance;
    }

    private HeadphonesUnplugRunnable() { }

    @Override
    public final void run() {
        HeadphonesPlugReceiver.onHeadphonesUnplugged();
    }
}
