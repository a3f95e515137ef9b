/*
 * Waits two seconds on its own thread, then has the controller's engine cancel its scheduled
 * notes. An interrupt during the wait, as ReplayController.start sends on restart, prints the
 * trace and skips the cancel.
 */
package com.dradario.piano.audio;

final class ReplayRunnable implements Runnable {
    private final ReplayController replayer;

    private ReplayRunnable(ReplayController replayer) {
        this.replayer = replayer;
    }

    public static Runnable create(ReplayController replayer) {
        return new ReplayRunnable(replayer);
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        }

        replayer.engine.cancelScheduledNotes();
    }
}
