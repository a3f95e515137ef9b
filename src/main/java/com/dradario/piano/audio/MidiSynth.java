/*
 * Drives one BASS/BASSMIDI synthesizer with two streams: a live MIDI stream that sounds notes as
 * events arrive, and a decode-only file stream that renders a MIDI file to PCM, which encodeToMp3
 * can turn into MP3. getInstance returns one lazily created shared instance. init must succeed
 * before the note methods act, since each checks the initialized flag; loadSoundFont then gives
 * the live stream a font plus EQ and reverb effects. Handles and the flag are volatile fields
 * shared between threads, and shutdown frees BASS and clears the flag so init may run again.
 */
package com.dradario.piano.audio;

import com.dradario.mp3encoder.Encoder;
import com.dradario.g.util.IoHelper;
import com.dradario.piano.BaseActivity;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;
import com.un4seen.bass.BASSenc;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MidiSynth {

    public static interface SynthErrorCallback {
        public void onError(ExportCallback.ExportError error, ExportCallback callback);
        public void onErrorMessage(ExportCallback.ExportError error, String message);
    }

    /**
     * Effect handles on the live stream, filled by applySoundFont: three parametric EQ bands in
     * slots 0 to 2 and a reverb in slot 3.
     */
    private final int[] fxHandles = new int[4];
    private volatile int font;
    private volatile int midiStream;
    private volatile int fileStream;
    private volatile boolean initialized;

    private static volatile MidiSynth instance = null;

    private MidiSynth() {}

    /**
     * Double-checked locking. The volatile field lets the unlocked first read see a fully built
     * instance, and the second check under the lock stops two threads that both saw null from
     * creating two instances.
     */
    public static MidiSynth getInstance() {
        MidiSynth localInstance = instance;
        if (localInstance == null) {
            synchronized (MidiSynth.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new MidiSynth();
                }
            }
        }

        return localInstance;
    }

    public final void init(final SynthErrorCallback listener) {
        // Does nothing when already initialized or when BASS_Init fails, and in those cases the
        // listener is not told. Output runs at 44100 Hz.
        if (!initialized && BASS.BASS_Init(-1, 44100, 0)) {
            midiStream = BASSMIDI.BASS_MIDI_StreamCreate(1, 8192, 0);

            // A nonzero error code after stream creation keeps the flag false, so every note
            // method stays a no-op until a later init succeeds.
            final int error = BASS.BASS_ErrorGetCode();
            if (error != 0) {
                listener.onErrorMessage(ExportCallback.ExportError.UNKNOWN, " init() code" + error);
            } else {
                initialized = true;
            }
        }
    }

    public final void loadSoundFont(final BaseActivity activity, final ExportCallback callback, final String soundFontFile, SynthErrorCallback synthCallback) {
        final AlertingCallback safeCallback = new AlertingCallback(activity, callback);
        InputStream inputStream = null;

        boolean loaded = false;
        try {
            inputStream = activity.getAssets().open(new StringBuilder("sfx/").append(soundFontFile).toString());
            final byte[] bytes = IoHelper.readBytes(inputStream);

            final ByteBuffer buffer = ByteBuffer.wrap(bytes);
            buffer.put(bytes);
            loaded = applySoundFont(BASSMIDI.BASS_MIDI_FontInit(buffer, 0), synthCallback);
        } catch (IOException | java.lang.OutOfMemoryError _ex) {
        } finally {
            IoHelper.closeQuietly(inputStream);
        }

        // A read failure or OutOfMemoryError is swallowed above and leaves loaded false, so it is
        // reported here like a font BASS rejected. The error code sent is whatever BASS last set.
        if (!loaded) {
            synthCallback.onError(ExportCallback.ExportError.UNKNOWN, callback);
            synthCallback.onErrorMessage(ExportCallback.ExportError.UNKNOWN, " loadSf2(path, callback) code" + BASS.BASS_ErrorGetCode());
        }

        // Runs whether or not loading succeeded, so only the synthCallback errors tell a failure
        // apart.
        safeCallback.onComplete();
    }

    /**
     * A font handle of 0 means BASS_MIDI_FontInit failed; then nothing changes and false is
     * returned. Synchronized so that concurrent loads do not interleave the font swap and the
     * effect setup.
     */
    private synchronized boolean applySoundFont(final int fontHandle, final SynthErrorCallback synthCallback) {
        boolean success = false;

        if (fontHandle != 0) {
            success = true;

            // Use the font for all presets of bank 0, as default and on the stream
            final BASSMIDI.BASS_MIDI_FONT[] fonts = new BASSMIDI.BASS_MIDI_FONT[1];
            fonts[0] = new BASSMIDI.BASS_MIDI_FONT();
            fonts[0].font = fontHandle;
            fonts[0].preset = -1;
            fonts[0].bank = 0;
            // The default set here also covers file streams created later by loadMidiFile and
            // renderToFile; the second call applies the font to the live stream.
            BASSMIDI.BASS_MIDI_StreamSetFonts(0, fonts, 1);
            BASSMIDI.BASS_MIDI_StreamSetFonts(midiStream, fonts, 1);

            // Free the previous font, then attach the EQ and reverb effects
            BASSMIDI.BASS_MIDI_FontFree(font);

            fxHandles[0] = BASS.BASS_ChannelSetFX(midiStream, BASS.BASS_FX_DX8_PARAMEQ, 0);
            fxHandles[1] = BASS.BASS_ChannelSetFX(midiStream, BASS.BASS_FX_DX8_PARAMEQ, 0);
            fxHandles[2] = BASS.BASS_ChannelSetFX(midiStream, BASS.BASS_FX_DX8_PARAMEQ, 0);
            fxHandles[3] = BASS.BASS_ChannelSetFX(midiStream, BASS.BASS_FX_DX8_REVERB, 0);

            final BASS.BASS_DX8_PARAMEQ eq = new BASS.BASS_DX8_PARAMEQ();

            // Gain 0 leaves each band flat. The bands centre on 125, 1000 and 8000 Hz and share
            // one parameter object, whose values are read at each call.
            eq.fGain = 0;
            eq.fBandwidth = 18;

            eq.fCenter = 125;
            BASS.BASS_FXSetParameters(fxHandles[0], eq);

            eq.fCenter = 1000;
            BASS.BASS_FXSetParameters(fxHandles[1], eq);

            eq.fCenter = 8000;
            BASS.BASS_FXSetParameters(fxHandles[2], eq);

            BASS.BASS_ChannelSetAttribute(midiStream, 5, 1.0f);

            // Starts the live stream without restarting it, so that events from the note methods
            // become audible.
            BASS.BASS_ChannelPlay(midiStream, false);

            // An error here is reported, but success stays true and the new font is still kept.
            final int error = BASS.BASS_ErrorGetCode();
            if (error != 0) {
                synthCallback.onErrorMessage(ExportCallback.ExportError.UNKNOWN, " updateSf2(new) code" + error);
            }

            font = fontHandle;
            BASSMIDI.BASS_MIDI_FontSetVolume(font, 0.8f);

            // Configure the reverb FX
            final BASS.BASS_DX8_REVERB verb = new BASS.BASS_DX8_REVERB();
            // Reads the reverb's current parameters first, so fields not set here keep their
            // values. DX8 reverb time is in milliseconds and the mix is in decibels.
            BASS.BASS_FXGetParameters(fxHandles[3], verb);
            verb.fReverbTime = 800.0f;
            verb.fReverbMix = -27.0f;
            BASS.BASS_FXSetParameters(fxHandles[3], verb);
        }

        return success;
    }

    public final void allNotesOff() {
        if (initialized) {
            try {
                // The event calls below do nothing until init has succeeded.
                BASSMIDI.BASS_MIDI_StreamEvent(midiStream, 0, 18, 0x00);
            } catch (Exception e) {
            }
        }
    }

    public final void allSoundOff() {
        if (initialized) {
            BASSMIDI.BASS_MIDI_StreamEvent(midiStream, 0, 16, 0x00);
        }
    }

    public final void noteOff(final int note) {
        if (initialized) {
            // MAKEWORD puts the key in the low byte and velocity 0 (release) in the high byte.
            BASSMIDI.BASS_MIDI_StreamEvent(midiStream, 0, 1, BASS.Utils.MAKEWORD(note, 0));
        }
    }

    /** Returns whether the MP3 was written. */
    public final boolean encodeToMp3(final String rawPcmSource, final String mp3Output) {
        final BASS.BASS_CHANNELINFO chinfo = new BASS.BASS_CHANNELINFO();
        // The channel count and rate come from the live stream; file streams render at the same.
        BASS.BASS_ChannelGetInfo(midiStream, chinfo);

        final Encoder encoder = new Encoder();
        encoder.init(chinfo.chans, chinfo.freq, 192, 3, DEFAULT_MP3_QUALITY);
        // Reads the PCM file at rawPcmSource and writes mp3Output; the encoder is destroyed
        // whether or not this succeeded.
        final boolean encoded = encoder.encode(rawPcmSource, mp3Output);

        encoder.destroy();
        return encoded;
    }

    private static final int DEFAULT_MP3_QUALITY = 5;

    /**
     * Renders a stream of the file beside the live stream, which plays on. The loop reads
     * 2048-byte blocks until BASS_ChannelGetData returns a negative value. The data read is
     * discarded; the encoder attached to the channel receives it.
     */
    public final void renderToFile(final String source, final String outputPath) {
        // Frees any earlier file stream, including one from loadMidiFile, before the handle is
        // overwritten.
        BASS.BASS_StreamFree(fileStream);

        // Decode-only: the stream yields data only when pulled by BASS_ChannelGetData below, so
        // rendering runs as fast as decoding allows rather than in real time.
        fileStream = BASSMIDI.BASS_MIDI_StreamCreateFile(source, 0L, 0L, BASS.BASS_STREAM_DECODE, 0);
        // The PCM encoder is attached before the first read, so it captures every decoded byte
        // into outputPath.
        BASSenc.BASS_Encode_Start(fileStream, outputPath, BASSenc.BASS_ENCODE_PCM, null, 0);

        final ByteBuffer buffer = ByteBuffer.allocateDirect(2048);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // Decode the stream
        while (BASS.BASS_ChannelGetData(fileStream, buffer, 2048) >= 0) {
            buffer.clear();

        }
        // Stop encoder
        BASSenc.BASS_Encode_Stop(fileStream);
        BASS.BASS_StreamFree(fileStream);

        cleanByteBuffer(buffer);
    }

    /**
     * Calls the buffer's cleaner().clean() by reflection to release its native memory at once. Any
     * reflective failure is printed and the buffer is left to the garbage collector; null or heap
     * buffers are rejected first.
     */
    private static void cleanByteBuffer(final ByteBuffer buffer) {
        if (buffer == null) {
            throw new NullPointerException("buffer can not be null");
        }
        if (!buffer.isDirect()) {
            throw new IllegalArgumentException("buffer isn't direct!");
        }
        try {
            Method cleaner = buffer.getClass().getMethod("cleaner");
            cleaner.setAccessible(true);
            Object cleanerInstance = cleaner.invoke(buffer);
            Method clean = cleanerInstance.getClass().getMethod("clean");
            clean.setAccessible(true);
            clean.invoke(cleanerInstance);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalArgumentException | NullPointerException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public final void loadMidiFile(final String path) {
        // The previous file stream is freed before the handle is replaced; the live stream stays.
        BASS.BASS_StreamFree(fileStream);

        fileStream = BASSMIDI.BASS_MIDI_StreamCreateFile(path, 0L, 0L, BASS.BASS_STREAM_DECODE, 0);
    }

    /**
     * Velocity 0 here has the same effect as noteOff, which sends this same event with velocity 0.
     */
    public final void noteOn(final int note, final int velocity) {
        if (initialized) {
            BASSMIDI.BASS_MIDI_StreamEvent(midiStream, 0, 1, BASS.Utils.MAKEWORD(note, velocity));
        }
    }

    public final void setSustain(final int value) {
        if (initialized) {
            BASSMIDI.BASS_MIDI_StreamEvent(midiStream, 0, 15, value);
        }
    }


    /**
     * Acts only after a successful init, and clears the flag so init can run again.
     */
    public final void shutdown() {
        if (initialized) {
            BASS.BASS_Free();
            BASS.BASS_PluginFree(0);

            BASSMIDI.BASS_MIDI_FontFree(font);

            initialized = false;
        }
    }

}
