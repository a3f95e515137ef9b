package com.dradario.metronome;

import com.b.a.a.d_2;
import com.b.a.a.f;
import com.b.a.a.g;
import com.b.a.a.h;
import com.b.a.a_2;
import com.b.a.b.e;
import com.badlogic.gdx.Gdx;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BeatScheduler extends com.b.a.b.c_2 {

    private Set<Integer> notedIds = new HashSet<>();
    private TaskSink uiThread;
    private TempoControl tempo;
    Map<f, com.b.a.c_2> tasks;
    private Integer trackIndex;
    ExecutorService executor;
    AtomicBoolean paused = new AtomicBoolean(false);
    private BeatListener listener;
    private Set<f> pendingTasks;
    private int completedBeats;

    public BeatScheduler(TaskSink uiThread) {
        this.uiThread = uiThread;
        this.trackIndex = 1;
    }

    public final void start() {
        paused.set(false);
        executor = Executors.newSingleThreadExecutor();
    }

    public final void setListener(BeatListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void a(int bpm) {
        if (tempo == null) {
            super.a(bpm);
        } else {
            // bpm must be nonzero, since this is long division; e.g. 120 gives 500000.
            tempo.setTempo(60000000L / bpm);
        }
    }

    @Override
    protected final int b() {
        // Inverse of a(int); the cast truncates, e.g. 6E7 / 700000 = 85.7 gives 85.
        return tempo == null ? super.b() : (int) (6E7f / tempo.getTempo());
    }

    public final void setTempo(TempoControl tempo) {
        this.tempo = tempo;
    }

    @Override
    protected final void c() {
        paused.set(false);
        if (tasks == null) {
            // Built only on the first call; later calls reuse the remaining map. pendingTasks
            // holds every task key plus each countable event inside those tasks.
            tasks = buildTasks(k(), trackIndex, 2);

            Map<f, com.b.a.c_2> beats = buildTasks(k(), 1, 2);
            Set<f> countable = new HashSet<>();
            countable.addAll(beats.keySet());
            for (com.b.a.c_2 task : beats.values()) {
                for (d_2 note : task.a()) {
                    if (isCountable(note)) {
                        countable.add((f) note);
                    }
                }
            }
            pendingTasks = countable;
        }

        // d() shuts the previous executor down, and a shut-down executor accepts no new tasks, so
        // each call needs a new one.
        executor = Executors.newSingleThreadExecutor();
        super.c();
    }

    @Override
    public final void d() {
        super.d();
        paused.set(true);
        // Already submitted tasks still finish; new submissions are refused.
        executor.shutdown();
    }

    @Override
    protected final double a(long delta) {
        return super.a(delta) * 1D;
    }

    /**
     * Builds a task for each positive {@code h} event of the source track,
     * holding the events of track 2 up to the next such event.
     */
    public static Map<f, com.b.a.c_2> buildTasks(a_2 score, int sourceTrackIndex, int trackIndex) {
        Map<f, com.b.a.c_2> result = new HashMap<>();
        List<com.b.a.c_2> tracks = score.c();

        Iterator<d_2> iterator = tracks.get(sourceTrackIndex).a().iterator();
        TreeSet<d_2> slaveTrack = tracks.get(2).a();
        Set<d_2> boundTrack = tracks.get(sourceTrackIndex).a();

        f previous = null;

        while (iterator.hasNext()) {
            d_2 event = iterator.next();

            // Each positive h event closes the previous task and opens the next. E.g. such events
            // p1, p2, p3 give p1 to p2, p2 to p3, and p3 open-ended.
            if (event instanceof h && ((h) event).d() > 0) {
                if (previous != null) {
                    result.put(previous, e.a(previous, event, slaveTrack));
                }
                previous = (f) event;
            }
        }

        if (previous != null) {
            result.put(previous, e.a(previous, null, slaveTrack));
        }

        // Synchronized because tasks is read and shrunk on the executor thread while other threads
        // also use it.
        return Collections.synchronizedMap(result);
    }

    public static boolean isCountable(d_2 e) {
        if (e instanceof f) {
            f f = (f) e;
            // Countable means an f that is not a g and whose d() is nonzero.
            boolean noactionEvent = f instanceof g || f.d() == 0;
            return (e instanceof f) && !noactionEvent;
        }
        return false;
    }

    @Override
    protected final void b(d_2 e) {
        if (isCountable(e)) {
            int eid = ((f) e).c();
            notedIds.add(eid);

            removeAndNotify((f) e);
        }
        super.b(e);
    }

    private void removeAndNotify(f e) {
        pendingTasks.remove(e);
        // completedBeats and onBeat are only touched on the libGDX application thread, so the
        // listener always runs there.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                completedBeats++;
                if (listener != null)
                    listener.onBeat();
            }
        });
    }

    @Override
    protected final void e() {
        // No-op.
    }

    @Override
    public final void b(long delta) {
        double df = super.a(delta) * 1d;
        a += df;
        // a is added to before this check, so steps under 1 still accumulate across calls.
        if (df < 1) return;
        if (c.a(df)) {
            b(c);
        }
        b += delta;
        // Collect due tasks.
        Map<Integer, List<d_2>> tasks = f();
        // Process collected events per track.
        for (Integer track : tasks.keySet()) {
            a(tasks.get(track));
        }
    }

    @Override
    protected final Map<Integer, List<d_2>> f() {
        Map<Integer, List<d_2>> allTasks = super.f();
        // Copies each track without its h and g events. The copies replace allTasks only in the
        // branch below.
        a(false);
        Map<Integer, List<d_2>> collectedTasks = new HashMap<>();
        for (Integer track : allTasks.keySet()) {
            List<d_2> trackTasks = new LinkedList<>();
            for (d_2 es : allTasks.get(track)) {
                boolean ignore = es instanceof h || es instanceof g;
                if (!ignore) trackTasks.add(es);
            }
            collectedTasks.put(track, trackTasks);
        }

        if (trackIndex != null) {
            List<d_2> tasks = allTasks.get(trackIndex);
            if (tasks != null && !tasks.isEmpty()) {
                for (int i = 0; i < tasks.size(); i++) {
                    d_2 event = tasks.get(i);
                    if (event instanceof h && ((h) event).d() > 0) {
                        // Each positive h event goes to the sink. run2 queues its playback on the
                        // single-thread executor, so beats play in order and never overlap.
                        uiThread.accept(new BeatTask((h) event) {
                            @Override
                            public void run2() {
                                // Submitting after d() would throw RejectedExecutionException, so
                                // the beat is dropped instead.
                                if (!executor.isShutdown()) {
                                    executor.submit(new Runnable() {
                                        @Override
                                        public void run() {
                                            removeAndNotify(note);
                                            com.b.a.c_2 tasks = BeatScheduler.this.tasks.get(note);
                                            if (tasks != null) {
                                                long ts = 0;
                                                for (d_2 event : tasks.a()) {
                                                    if (h()) {
                                                        try {
                                                            long tts = event.e();
                                                            // Sleeps for the gap between successive e() values.
                                                            // ts starts at 0, so values 480 and 960 give waits
                                                            // of c(480) and then c(480).
                                                            long delta = tts - ts;
                                                            Thread.sleep(c(delta));
                                                            ts = tts;
                                                            b(event);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        break;
                                                    }
                                                }
                                            }
                                            // Removed even if the loop stopped early. a(true) and
                                            // i() run only once the last task is gone and the
                                            // scheduler is not paused.
                                            BeatScheduler.this.tasks.remove(note);
                                            if (BeatScheduler.this.tasks.isEmpty()) {
                                                if (!paused.get()) {
                                                    a(true);
                                                    i();
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
            allTasks = collectedTasks;
        }

        return allTasks;
    }

    public interface TaskSink {
        void accept(BeatTask r);
    }

    public abstract static class BeatTask {
        public final h note;

        /**
         * The private constructor means only BeatScheduler creates these tasks.
         */
        private BeatTask(h note) {
            this.note = note;
        }

        public abstract void run2();
    }

    public interface BeatListener {
        void onBeat();
    }

    public interface TempoControl {
        float getTempo();

        void setTempo(float usPerBeat);

        float getDefaultTempo();
    }
}
