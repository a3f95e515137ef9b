/*
 * Replays a song's NoteOn events in blocks. loadSong groups them with NoteBlocks.group, and each
 * flush forwards the first block's notes to the engine's recordNote and drops that block, at most
 * once per 100 ms. The listener hears of each note and of the queue running empty. start runs a
 * ReplayRunnable on a fresh thread and interrupts one that is still alive.
 */
package com.dradario.piano.audio;

import com.badlogic.gdx.utils.Array;
import com.dradario.piano.model.MidiRecord;

public final class ReplayController {
    SoundRecordingEngine engine;

    public static interface ReplayListener {
        public void onEventPlayed();
        public void onFinished();
    }

    public ReplayController(SoundRecordingEngine engine) {
        this.engine = engine;
    }

    private Array<Array<com.leff.midi.event.NoteOn>> eventQueue;

    private ReplayListener listener;

    /**
     * -1 lets the first flush through at once.
     */
    private long lastFlushTime = -1;

    public final void setListener(final ReplayListener listener) {
        this.listener = listener;
    }

    public final void loadSong(final MidiRecord song) {
        this.eventQueue = NoteBlocks.group(song.getSong());
    }

    public final void flush() {
        if (System.currentTimeMillis() - lastFlushTime < 100) {
            return;
        }

        final Array<com.leff.midi.event.NoteOn> block = eventQueue.first();
        for (com.leff.midi.event.NoteOn e : block) {
            engine.recordNote(e.getNoteValue(), e.getVelocity());
            if (listener != null) {
                listener.onEventPlayed();
            }
        }

        // Removal by identity drops exactly this block, the first one.
        eventQueue.removeValue(block, true);

        if (eventQueue.size == 0 && listener != null) {
            listener.onFinished();
        }

        lastFlushTime = System.currentTimeMillis();
    }

    private Thread thread;
    public final synchronized void start() {
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }

        thread = new Thread(ReplayRunnable.create(this));
        thread.start();
    }
}
