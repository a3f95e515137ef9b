// Stand-in for the MIDI file library's MidiProcessor (with the hooks this app's BeatScheduler
// overrides), written from this app's callers; not the library itself.
// Plays a MIDI file's events in time to its listeners on a thread of its own.
package com.leff.midi.util;

import com.leff.midi.MidiFile;
import com.leff.midi.event.MidiEvent;
import com.leff.midi.event.meta.Tempo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MidiProcessor {
    /** Ticks played. */
    protected double ticksElapsed;
    /** Milliseconds played. */
    protected long msElapsed;
    /** The beat counter; it is sent to the listeners on every beat. */
    protected MetronomeTick metronome = new MetronomeTick(480);

    private final List<MidiEventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Iterator<MidiEvent>> iterators = new ArrayList<>();
    private MidiEvent[] next = new MidiEvent[0];
    private MidiFile file;
    private int bpm = 120;
    private volatile boolean finished;
    private volatile Thread thread;

    /** Sets the file to play, from its start. */
    public synchronized void setMidiFile(MidiFile file) {
        this.file = file;
        rewind();
    }

    public void registerEventListener(MidiEventListener listener) {
        listeners.add(listener);
    }

    /** Starts, or resumes where it stopped. */
    public synchronized void start() {
        if (file != null && !isRunning()) startThread();
    }

    /** Stops where it is; the listeners hear onStop(false). */
    public synchronized void stop() {
        if (thread == null) return;
        thread = null;
        for (MidiEventListener l : listeners) l.onStop(false);
    }

    /** Stops and goes back to the start. */
    public synchronized void reset() {
        stop();
        rewind();
    }

    /** Whether it is playing. */
    protected boolean isRunning() {
        return thread != null;
    }

    /** Starts the playing thread; the listeners hear onStart(true) when it starts from the beginning. */
    protected void startThread() {
        final Thread t = new Thread("MidiProcessor") {
            @Override
            public void run() {
                loop(this);
            }
        };
        thread = t;
        for (MidiEventListener l : listeners) l.onStart(ticksElapsed == 0);
        t.start();
    }

    private void loop(Thread self) {
        long last = System.currentTimeMillis();
        while (thread == self) {
            long now = System.currentTimeMillis();
            synchronized (this) {
                if (thread != self) break;
                if (now > last) {
                    step(now - last);
                    last = now;
                }
                endIfFinished();
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException ex) {
                break;
            }
        }
    }

    /** After each step: ends playing once every event is out. */
    protected void endIfFinished() {
        if (finished) finish();
    }

    /** The song is over: stops and goes back to the start; the listeners hear onStop(true). */
    protected synchronized void finish() {
        if (thread == null) return;
        thread = null;
        rewind();
        for (MidiEventListener l : listeners) l.onStop(true);
    }

    /** Marks whether every event has been sent. */
    protected void setFinished(boolean finished) {
        this.finished = finished;
    }

    /** One step of delta ms: moves the clock on, counts beats and sends the events now due. */
    protected void step(long delta) {
        double ticks = msToTicks(delta);
        ticksElapsed += ticks;
        if (metronome.update(ticks)) dispatch(metronome);
        msElapsed += delta;
        for (List<MidiEvent> events : takeDueEvents().values()) dispatchAll(events);
    }

    /** Takes the events now due, per track index, and marks the end when none are left. */
    protected Map<Integer, List<MidiEvent>> takeDueEvents() {
        Map<Integer, List<MidiEvent>> due = new TreeMap<>();
        boolean left = false;
        for (int t = 0; t < next.length; t++) {
            while (next[t] != null && next[t].getTick() <= ticksElapsed) {
                if (!due.containsKey(t)) due.put(t, new ArrayList<MidiEvent>());
                due.get(t).add(next[t]);
                next[t] = iterators.get(t).hasNext() ? iterators.get(t).next() : null;
            }
            left |= next[t] != null;
        }
        setFinished(!left);
        return due;
    }

    /** Sends each event. */
    protected void dispatchAll(List<MidiEvent> events) {
        for (MidiEvent event : events) dispatch(event);
    }

    /** Sends one event to the listeners; a tempo event sets the tempo first. */
    protected void dispatch(MidiEvent event) {
        // The tempo is rounded to whole beats per minute (450000 µs per quarter note gives 133,
        // not 133.3), and every later step converts through that rounded value, where the library
        // keeps the exact microseconds per quarter note.
        if (event instanceof Tempo) setBpm((int) Math.round(6E7 / ((Tempo) event).getMpqn()));
        for (MidiEventListener l : listeners) l.onEvent(event, msElapsed);
    }

    /** Sets the tempo in beats per minute. */
    protected void setBpm(int bpm) {
        this.bpm = bpm;
    }

    /** The tempo in beats per minute. */
    protected int getBpm() {
        return bpm;
    }

    /** Milliseconds to ticks at the current tempo. */
    protected double msToTicks(long ms) {
        return ms * getBpm() * (double) file.getResolution() / 60000;
    }

    /** Ticks to milliseconds at the current tempo. */
    protected long ticksToMs(long ticks) {
        return (long) (ticks * 60000.0 / (getBpm() * (double) file.getResolution()));
    }

    protected MidiFile getMidiFile() {
        return file;
    }

    private void rewind() {
        if (file == null) return;
        ticksElapsed = 0;
        msElapsed = 0;
        bpm = 120;
        finished = false;
        metronome = new MetronomeTick(file.getResolution());
        iterators.clear();
        next = new MidiEvent[file.getTracks().size()];
        for (int t = 0; t < next.length; t++) {
            Iterator<MidiEvent> it = file.getTracks().get(t).getEvents().iterator();
            iterators.add(it);
            next[t] = it.hasNext() ? it.next() : null;
        }
    }

    /** Counts ticks into beats of one quarter note. */
    public static class MetronomeTick extends MidiEvent {
        private final int resolution;
        private double ticks;

        MetronomeTick(int resolution) {
            super(0);
            this.resolution = resolution;
        }

        /** Adds ticks; true when a new beat began. */
        public boolean update(double delta) {
            // Every quarter note counts as a beat and no measures are kept, whatever the time
            // signature, where the library's metronome tick is built from a time signature and
            // counts beats and measures by it.
            ticks += delta;
            if (ticks < resolution) return false;
            ticks -= resolution;
            tick += resolution;
            return true;
        }

        @Override
        public byte[] bytes() {
            return new byte[0];
        }
    }
}
