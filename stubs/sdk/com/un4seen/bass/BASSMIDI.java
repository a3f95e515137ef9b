// Stand-in for un4seen's BASSMIDI (com.un4seen.bass.BASSMIDI), written from this app's calls; not
// the library. Streams take MIDI events (logged, and kept in `events`); a file stream reads the MIDI
// file with the MIDI library stand-in and, when decoding, renders a plain tone per note.
package com.un4seen.bass;

import android.util.Log;

import com.leff.midi.MidiFile;
import com.leff.midi.MidiTrack;
import com.leff.midi.event.ChannelEvent;
import com.leff.midi.event.MidiEvent;
import com.leff.midi.event.NoteOff;
import com.leff.midi.event.NoteOn;
import com.leff.midi.event.meta.Tempo;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class BASSMIDI {
    /** Every event sent with BASS_MIDI_StreamEvent, as logged: "NOTE 60 100", "SUSTAIN 127", ... */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static final Map<Integer, Float> fonts = new ConcurrentHashMap<>();
    private static final String TAG = "BASSMIDI";

    public static class BASS_MIDI_FONT {
        public int font;
        public int preset;
        public int bank;
    }

    /**
     * The first argument, the number of MIDI channels, is ignored, and the stream gets no
     * renderer, so BASS_ChannelGetData yields nothing from it, unlike BASSMIDI, which renders the
     * events sent to it.
     */
    public static int BASS_MIDI_StreamCreate(int channels, int flags, int freq) {
        return create(flags, freq, null);
    }

    /**
     * offset and length are ignored, where BASSMIDI reads length bytes from offset in the file.
     */
    public static int BASS_MIDI_StreamCreateFile(String file, long offset, long length, int flags, int freq) {
        MidiFile midi;
        try {
            midi = new MidiFile(new File(file));
        } catch (IOException e) {
            BASS.error(BASS.BASS_ERROR_FILEOPEN);
            return 0;
        }
        return create(flags, freq, midi);
    }

    private static int create(int flags, int freq, MidiFile midi) {
        if (!BASS.initialized) {
            BASS.error(BASS.BASS_ERROR_INIT);
            return 0;
        }
        BASS.Channel channel = new BASS.Channel((flags & BASS.BASS_STREAM_DECODE) != 0, freq == 0 ? BASS.deviceFreq : freq);
        if (midi != null) channel.render = new Render(midi, channel.freq, channel.chans);
        int handle = BASS.newHandle();
        BASS.channels.put(handle, channel);
        BASS.error(0);
        return handle;
    }

    /** Takes any bytes as a sound font. */
    public static int BASS_MIDI_FontInit(ByteBuffer data, int flags) {
        int font = BASS.newHandle();
        fonts.put(font, 1f);
        BASS.error(0);
        return font;
    }

    public static boolean BASS_MIDI_FontFree(int font) {
        return BASS.error(fonts.remove(font) == null ? BASS.BASS_ERROR_HANDLE : 0);
    }

    public static boolean BASS_MIDI_FontSetVolume(int font, float volume) {
        if (!fonts.containsKey(font)) return BASS.error(BASS.BASS_ERROR_HANDLE);
        fonts.put(font, volume);
        return BASS.error(0);
    }

    private static BASS_MIDI_FONT[] defaultFonts;

    /** Handle 0 sets the default fonts. */
    public static boolean BASS_MIDI_StreamSetFonts(int handle, BASS_MIDI_FONT[] set, int count) {
        for (int i = 0; i < count; i++) {
            if (!fonts.containsKey(set[i].font)) return BASS.error(BASS.BASS_ERROR_HANDLE);
        }
        BASS_MIDI_FONT[] kept = java.util.Arrays.copyOf(set, count);
        if (handle == 0) {
            defaultFonts = kept;
            return BASS.error(0);
        }
        BASS.Channel channel = BASS.channel(handle);
        if (channel != null) channel.fonts = kept;
        return channel != null;
    }

    /** Events 1 NOTE (param MAKEWORD(key, velocity)), 15 SUSTAIN, 16 SOUNDOFF, 18 NOTESOFF. */
    public static boolean BASS_MIDI_StreamEvent(int handle, int chan, int event, int param) {
        if (BASS.channel(handle) == null) return false;
        String text = event == 1 ? "NOTE " + (param & 0xFF) + " " + (param >> 8 & 0xFF)
                : event == 15 ? "SUSTAIN " + param
                : event == 16 ? "SOUNDOFF"
                : event == 18 ? "NOTESOFF"
                : "EVENT " + event + " " + param;
        events.add(text);
        Log.i(TAG, "stream " + handle + " channel " + chan + ": " + text);
        return true;
    }

    /** 16-bit PCM of a MIDI file: a sine tone per note, at the file's tempo. */
    static final class Render {
        private final int freq;
        private final int chans;
        private final long frames;
        private final List<double[]> notes = new ArrayList<>(); // start frame, end frame, key, velocity
        private long position;

        Render(MidiFile midi, int freq, int chans) {
            this.freq = freq;
            this.chans = chans;
            TreeSet<MidiEvent> all = new TreeSet<>();
            for (MidiTrack track : midi.getTracks()) all.addAll(track.getEvents());
            Map<Integer, double[]> sounding = new HashMap<>();
            double ms = 0;
            long lastTick = 0;
            int mpqn = 500000;
            for (MidiEvent event : all) {
                ms += (event.getTick() - lastTick) * (double) mpqn / midi.getResolution() / 1000;
                lastTick = event.getTick();
                double frame = ms * freq / 1000;
                if (event instanceof Tempo) {
                    mpqn = ((Tempo) event).getMpqn();
                } else if (event instanceof NoteOn || event instanceof NoteOff) {
                    int key = ((ChannelEvent) event).getValue1();
                    double[] on = sounding.remove(key);
                    if (on != null) on[1] = frame;
                    if (event instanceof NoteOn && ((NoteOn) event).getVelocity() > 0) {
                        double[] note = {frame, -1, key, ((NoteOn) event).getVelocity()};
                        notes.add(note);
                        sounding.put(key, note);
                    }
                }
            }
            frames = (long) (ms * freq / 1000);
            for (double[] note : sounding.values()) note[1] = frames;
            Log.i(TAG, "file stream: " + notes.size() + " notes, " + (long) ms + " ms");
        }

        /** Fills data with the next frames; the number of bytes, 0 at the end. */
        int read(byte[] data) {
            int count = (int) Math.min(data.length / (2 * chans), frames - position);
            List<double[]> active = new ArrayList<>();
            for (double[] note : notes) {
                if (note[0] < position + count && note[1] > position) active.add(note);
            }
            for (int i = 0; i < count; i++, position++) {
                double sample = 0;
                for (double[] note : active) {
                    if (position < note[0] || position >= note[1]) continue;
                    double t = (position - note[0]) / freq;
                    double fade = Math.min(1, (note[1] - position) / (0.01 * freq));
                    sample += Math.sin(2 * Math.PI * 440 * Math.pow(2, (note[2] - 69) / 12) * t)
                            * note[3] / 127 * 0.2 * Math.exp(-3 * t) * fade;
                }
                short value = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample * Short.MAX_VALUE));
                for (int c = 0; c < chans; c++) {
                    data[(i * chans + c) * 2] = (byte) value;
                    data[(i * chans + c) * 2 + 1] = (byte) (value >> 8);
                }
            }
            return count * 2 * chans;
        }
    }
}
