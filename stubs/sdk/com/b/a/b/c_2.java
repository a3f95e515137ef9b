// Stand-in for the MIDI file library's MidiProcessor (ProGuard name com.b.a.b.c_2, with the hooks
// this app's BeatScheduler overrides), written from this app's callers; not the library itself.
// Plays a MIDI file's events in time to its listeners on a thread of its own.
package com.b.a.b;

import com.b.a.a.d_2;
import com.b.a.a.a.n;
import com.b.a.a_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class c_2 {
    /** Ticks played. */
    protected double a;
    /** Milliseconds played. */
    protected long b;
    /** The beat counter; it is sent to the listeners on every beat. */
    protected Beat c = new Beat(480);

    private final List<b_2> listeners = new CopyOnWriteArrayList<>();
    private final List<Iterator<d_2>> iterators = new ArrayList<>();
    private d_2[] next = new d_2[0];
    private a_2 file;
    private int bpm = 120;
    private volatile boolean finished;
    private volatile Thread thread;

    /** Sets the file to play, from its start. */
    public synchronized void a(a_2 file) {
        this.file = file;
        rewind();
    }

    public void a(b_2 listener) {
        listeners.add(listener);
    }

    /** Starts, or resumes where it stopped. */
    public synchronized void g() {
        if (file != null && !h()) c();
    }

    /** Stops where it is; the listeners hear b(false). */
    public synchronized void d() {
        if (thread == null) return;
        thread = null;
        for (b_2 l : listeners) l.b(false);
    }

    /** Stops and goes back to the start. */
    public synchronized void j() {
        d();
        rewind();
    }

    /** Whether it is playing. */
    protected boolean h() {
        return thread != null;
    }

    /** Starts the playing thread; the listeners hear a(true) when it starts from the beginning. */
    protected void c() {
        final Thread t = new Thread("MidiProcessor") {
            @Override
            public void run() {
                loop(this);
            }
        };
        thread = t;
        for (b_2 l : listeners) l.a(a == 0);
        t.start();
    }

    private void loop(Thread self) {
        long last = System.currentTimeMillis();
        while (thread == self) {
            long now = System.currentTimeMillis();
            synchronized (this) {
                if (thread != self) break;
                if (now > last) {
                    b(now - last);
                    last = now;
                }
                e();
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException ex) {
                break;
            }
        }
    }

    /** After each step: ends playing once every event is out. */
    protected void e() {
        if (finished) i();
    }

    /** The song is over: stops and goes back to the start; the listeners hear b(true). */
    protected synchronized void i() {
        if (thread == null) return;
        thread = null;
        rewind();
        for (b_2 l : listeners) l.b(true);
    }

    /** Marks whether every event has been sent. */
    protected void a(boolean finished) {
        this.finished = finished;
    }

    /** One step of delta ms: moves the clock on, counts beats and sends the events now due. */
    protected void b(long delta) {
        double ticks = a(delta);
        a += ticks;
        if (c.a(ticks)) b(c);
        b += delta;
        for (List<d_2> events : f().values()) a(events);
    }

    /** Takes the events now due, per track index, and marks the end when none are left. */
    protected Map<Integer, List<d_2>> f() {
        Map<Integer, List<d_2>> due = new TreeMap<>();
        boolean left = false;
        for (int t = 0; t < next.length; t++) {
            while (next[t] != null && next[t].e() <= a) {
                if (!due.containsKey(t)) due.put(t, new ArrayList<d_2>());
                due.get(t).add(next[t]);
                next[t] = iterators.get(t).hasNext() ? iterators.get(t).next() : null;
            }
            left |= next[t] != null;
        }
        a(!left);
        return due;
    }

    /** Sends each event. */
    protected void a(List<d_2> events) {
        for (d_2 event : events) b(event);
    }

    /** Sends one event to the listeners; a tempo event sets the tempo first. */
    protected void b(d_2 event) {
        if (event instanceof n) a((int) Math.round(6E7 / ((n) event).a()));
        for (b_2 l : listeners) l.a(event, b);
    }

    /** Sets the tempo in beats per minute. */
    protected void a(int bpm) {
        this.bpm = bpm;
    }

    /** The tempo in beats per minute. */
    protected int b() {
        return bpm;
    }

    /** Milliseconds to ticks at the current tempo. */
    protected double a(long ms) {
        return ms * b() * (double) file.a() / 60000;
    }

    /** Ticks to milliseconds at the current tempo. */
    protected long c(long ticks) {
        return (long) (ticks * 60000.0 / (b() * (double) file.a()));
    }

    protected a_2 k() {
        return file;
    }

    private void rewind() {
        if (file == null) return;
        a = 0;
        b = 0;
        bpm = 120;
        finished = false;
        c = new Beat(file.a());
        iterators.clear();
        next = new d_2[file.c().size()];
        for (int t = 0; t < next.length; t++) {
            Iterator<d_2> it = file.c().get(t).a().iterator();
            iterators.add(it);
            next[t] = it.hasNext() ? it.next() : null;
        }
    }

    /** Counts ticks into beats of one quarter note. */
    public static class Beat extends d_2 {
        private final int resolution;
        private double ticks;

        Beat(int resolution) {
            super(0);
            this.resolution = resolution;
        }

        /** Adds ticks; true when a new beat began. */
        public boolean a(double delta) {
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
