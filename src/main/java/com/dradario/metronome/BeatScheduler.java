package com.dradario.metronome;

import com.badlogic.gdx.Gdx;
import com.leff.midi.MidiFile;
import com.leff.midi.MidiTrack;
import com.leff.midi.event.ChannelEvent;
import com.leff.midi.event.MidiEvent;
import com.leff.midi.event.NoteOff;
import com.leff.midi.event.NoteOn;
import com.leff.midi.util.MidiProcessor;
import com.leff.midi.util.MidiUtil;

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

public final class BeatScheduler extends MidiProcessor {

    private Set<Integer> notedIds = new HashSet<>();
    private TaskSink sink;
    private TempoControl tempo;
    Map<ChannelEvent, MidiTrack> tasks;
    private Integer trackIndex;
    ExecutorService executor;
    AtomicBoolean paused = new AtomicBoolean(false);
    private BeatListener listener;
    private Set<ChannelEvent> pendingTasks;
    private int completedBeats;

    public BeatScheduler(TaskSink sink) {
        this.sink = sink;
        this.trackIndex = 1;
    }

    public final void resetExecutor() {
        paused.set(false);
        executor = Executors.newSingleThreadExecutor();
    }

    public final void setListener(BeatListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void setBpm(int bpm) {
        if (tempo == null) {
            super.setBpm(bpm);
        } else {
            // bpm must be nonzero, since this is long division; e.g. 120 gives 500000.
            tempo.setTempo(60000000L / bpm);
        }
    }

    @Override
    protected final int getBpm() {
        // Inverse of setBpm(int); the cast truncates, e.g. 6E7 / 700000 = 85.7 gives 85.
        return tempo == null ? super.getBpm() : (int) (6E7f / tempo.getTempo());
    }

    public final void setTempo(TempoControl tempo) {
        this.tempo = tempo;
    }

    @Override
    protected final void startThread() {
        paused.set(false);
        if (tasks == null) {
            // Built only on the first call; later calls reuse the remaining map. pendingTasks
            // holds every task key plus each countable event inside those tasks.
            tasks = buildTasks(getMidiFile(), trackIndex, 2);

            Map<ChannelEvent, MidiTrack> beats = buildTasks(getMidiFile(), 1, 2);
            Set<ChannelEvent> countable = new HashSet<>();
            countable.addAll(beats.keySet());
            for (MidiTrack task : beats.values()) {
                for (MidiEvent note : task.getEvents()) {
                    if (isCountable(note)) {
                        countable.add((ChannelEvent) note);
                    }
                }
            }
            pendingTasks = countable;
        }

        // stop() shuts the previous executor down, and a shut-down executor accepts no new tasks, so
        // each call needs a new one.
        executor = Executors.newSingleThreadExecutor();
        super.startThread();
    }

    @Override
    public final void stop() {
        super.stop();
        paused.set(true);
        // Already submitted tasks still finish; new submissions are refused.
        executor.shutdown();
    }

    @Override
    protected final double msToTicks(long delta) {
        return super.msToTicks(delta);
    }

    /**
     * Builds a task for each positive {@code NoteOn} event of the source track,
     * holding the events of track 2 up to the next such event.
     */
    public static Map<ChannelEvent, MidiTrack> buildTasks(MidiFile score, int sourceTrackIndex, int trackIndex) {
        Map<ChannelEvent, MidiTrack> result = new HashMap<>();
        List<MidiTrack> tracks = score.getTracks();

        Iterator<MidiEvent> iterator = tracks.get(sourceTrackIndex).getEvents().iterator();
        TreeSet<MidiEvent> slaveTrack = tracks.get(2).getEvents();

        ChannelEvent previous = null;

        while (iterator.hasNext()) {
            MidiEvent event = iterator.next();

            // Each positive NoteOn closes the previous task and opens the next. E.g. such events
            // p1, p2, p3 give p1 to p2, p2 to p3, and p3 open-ended.
            if (event instanceof NoteOn && ((NoteOn) event).getVelocity() > 0) {
                if (previous != null) {
                    result.put(previous, MidiUtil.sliceTrack(previous, event, slaveTrack));
                }
                previous = (ChannelEvent) event;
            }
        }

        if (previous != null) {
            result.put(previous, MidiUtil.sliceTrack(previous, null, slaveTrack));
        }

        // Synchronized because tasks is read and shrunk on the executor thread while other threads
        // also use it.
        return Collections.synchronizedMap(result);
    }

    public static boolean isCountable(MidiEvent e) {
        if (e instanceof ChannelEvent) {
            ChannelEvent event = (ChannelEvent) e;
            // Countable means a channel event that is not a NoteOff and whose second value is nonzero.
            boolean noactionEvent = event instanceof NoteOff || event.getValue2() == 0;
            return !noactionEvent;
        }
        return false;
    }

    @Override
    protected final void dispatch(MidiEvent e) {
        if (isCountable(e)) {
            int eid = ((ChannelEvent) e).getValue1();
            notedIds.add(eid);

            removeAndNotify((ChannelEvent) e);
        }
        super.dispatch(e);
    }

    private void removeAndNotify(ChannelEvent e) {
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
    protected final void endIfFinished() {
        // No-op.
    }

    @Override
    public final void step(long delta) {
        double df = super.msToTicks(delta);
        ticksElapsed += df;
        // ticksElapsed is added to before this check, so steps under 1 still accumulate across calls.
        if (df < 1) return;
        if (metronome.update(df)) {
            dispatch(metronome);
        }
        msElapsed += delta;
        // Collect due tasks.
        Map<Integer, List<MidiEvent>> tasks = takeDueEvents();
        // Process collected events per track.
        for (Integer track : tasks.keySet()) {
            dispatchAll(tasks.get(track));
        }
    }

    @Override
    protected final Map<Integer, List<MidiEvent>> takeDueEvents() {
        Map<Integer, List<MidiEvent>> allTasks = super.takeDueEvents();
        // Copies each track without its NoteOn and NoteOff events. The copies replace allTasks only in the
        // branch below.
        setFinished(false);
        Map<Integer, List<MidiEvent>> collectedTasks = new HashMap<>();
        for (Integer track : allTasks.keySet()) {
            List<MidiEvent> trackTasks = new LinkedList<>();
            for (MidiEvent es : allTasks.get(track)) {
                boolean ignore = es instanceof NoteOn || es instanceof NoteOff;
                if (!ignore) trackTasks.add(es);
            }
            collectedTasks.put(track, trackTasks);
        }

        if (trackIndex != null) {
            List<MidiEvent> tasks = allTasks.get(trackIndex);
            if (tasks != null && !tasks.isEmpty()) {
                for (int i = 0; i < tasks.size(); i++) {
                    MidiEvent event = tasks.get(i);
                    if (event instanceof NoteOn && ((NoteOn) event).getVelocity() > 0) {
                        // Each positive NoteOn goes to the sink. run queues its playback on the
                        // single-thread executor, so beats play in order and never overlap.
                        sink.accept(new BeatTask((NoteOn) event) {
                            @Override
                            public void run() {
                                // Submitting after stop() would throw RejectedExecutionException, so
                                // the beat is dropped instead.
                                if (!executor.isShutdown()) {
                                    executor.submit(new Runnable() {
                                        @Override
                                        public void run() {
                                            removeAndNotify(note);
                                            MidiTrack tasks = BeatScheduler.this.tasks.get(note);
                                            if (tasks != null) {
                                                long ts = 0;
                                                for (MidiEvent event : tasks.getEvents()) {
                                                    if (isRunning()) {
                                                        try {
                                                            long tts = event.getTick();
                                                            // Sleeps for the gap between successive ticks.
                                                            // ts starts at 0, so values 480 and 960 give waits
                                                            // of ticksToMs(480) and then ticksToMs(480).
                                                            long delta = tts - ts;
                                                            Thread.sleep(ticksToMs(delta));
                                                            ts = tts;
                                                            dispatch(event);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        break;
                                                    }
                                                }
                                            }
                                            // Removed even if the loop stopped early. setFinished(true)
                                            // and finish() run only once the last task is gone and the
                                            // scheduler is not paused.
                                            BeatScheduler.this.tasks.remove(note);
                                            if (BeatScheduler.this.tasks.isEmpty()) {
                                                if (!paused.get()) {
                                                    setFinished(true);
                                                    finish();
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
        public final NoteOn note;

        /**
         * The private constructor means only BeatScheduler creates these tasks.
         */
        private BeatTask(NoteOn note) {
            this.note = note;
        }

        public abstract void run();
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
