// Stand-in for un4seen's BASS audio library (com.un4seen.bass.BASS), written from this app's calls;
// not the library. A plain device: it keeps the state the calls imply (init, streams, effects,
// attributes) and sounds nothing; decode streams render PCM (see BASSMIDI, BASSenc).
package com.un4seen.bass;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BASS {
    public static final int BASS_FX_DX8_PARAMEQ = 7;
    public static final int BASS_FX_DX8_REVERB = 8;
    public static final int BASS_STREAM_DECODE = 0x200000;

    static final int BASS_ERROR_FILEOPEN = 2;
    static final int BASS_ERROR_HANDLE = 5;
    static final int BASS_ERROR_INIT = 8;
    static final int BASS_ERROR_ALREADY = 14;
    static final int BASS_ERROR_ILLTYPE = 19;
    static final int BASS_ERROR_NOTAVAIL = 37;
    static final int BASS_ERROR_DECODE = 38;
    static final int BASS_ERROR_ENDED = 45;
    static final String TAG = "BASS";

    /** A stream: what the calls on it have set. */
    static final class Channel {
        final boolean decode;
        final int freq;
        final int chans = 2;
        final Map<Integer, Float> attributes = new HashMap<>();
        final List<Integer> fx = new ArrayList<>();
        boolean playing;
        BASSMIDI.BASS_MIDI_FONT[] fonts;
        BASSMIDI.Render render;
        BASSenc.Wav encoder;

        Channel(boolean decode, int freq) {
            this.decode = decode;
            this.freq = freq;
        }
    }

    static final Map<Integer, Channel> channels = new ConcurrentHashMap<>();
    private static final Map<Integer, Object> fxParameters = new ConcurrentHashMap<>();
    private static final AtomicInteger handles = new AtomicInteger(0x10000);
    private static volatile int error;
    static volatile boolean initialized;
    static volatile int deviceFreq = 44100;

    static int newHandle() {
        return handles.incrementAndGet();
    }

    /** Sets the error code of this call (0 when ok) and returns whether it is 0. */
    static boolean error(int code) {
        error = code;
        return code == 0;
    }

    /** The channel of a handle; sets BASS_ERROR_HANDLE when there is none. */
    static Channel channel(int handle) {
        Channel channel = channels.get(handle);
        error(channel == null ? BASS_ERROR_HANDLE : 0);
        return channel;
    }

    public static class BASS_CHANNELINFO {
        public int freq;
        public int chans;
    }

    public static class BASS_DX8_PARAMEQ {
        public float fCenter;
        public float fBandwidth;
        public float fGain;
    }

    public static class BASS_DX8_REVERB {
        public float fReverbMix;
        public float fReverbTime;
    }

    public static class Utils {
        public static int MAKEWORD(int low, int high) {
            return low & 0xFF | (high & 0xFF) << 8;
        }
    }

    /**
     * Ignores device and flags and opens no output; real BASS_Init opens the given device and
     * fails on one that does not exist.
     */
    public static boolean BASS_Init(int device, int freq, int flags) {
        if (initialized) return error(BASS_ERROR_ALREADY);
        initialized = true;
        deviceFreq = freq;
        Log.i(TAG, "init device " + device + " at " + freq + " Hz");
        return error(0);
    }

    public static int BASS_ErrorGetCode() {
        return error;
    }

    public static boolean BASS_Free() {
        if (!initialized) return error(BASS_ERROR_INIT);
        for (Integer handle : new ArrayList<>(channels.keySet())) BASS_StreamFree(handle);
        initialized = false;
        Log.i(TAG, "free");
        return error(0);
    }

    /**
     * Succeeds for any handle and frees nothing; real BASS gives BASS_ERROR_HANDLE for a handle
     * that is not a loaded plugin.
     */
    public static boolean BASS_PluginFree(int handle) {
        return error(0);
    }

    public static boolean BASS_StreamFree(int handle) {
        Channel channel = channels.remove(handle);
        if (channel == null) return error(BASS_ERROR_HANDLE);
        if (channel.encoder != null) BASSenc.BASS_Encode_Stop(handle);
        for (Integer fx : channel.fx) fxParameters.remove(fx);
        return error(0);
    }

    public static int BASS_ChannelSetFX(int handle, int type, int priority) {
        Channel channel = channel(handle);
        if (channel == null) return 0;
        // Only the parametric EQ and reverb are accepted, where real BASS also has other DX8
        // effects such as chorus and echo; the effect is kept but never applied to rendered data.
        if (type != BASS_FX_DX8_PARAMEQ && type != BASS_FX_DX8_REVERB) {
            error(BASS_ERROR_ILLTYPE);
            return 0;
        }
        int fx = newHandle();
        fxParameters.put(fx, type == BASS_FX_DX8_PARAMEQ ? new BASS_DX8_PARAMEQ() : new BASS_DX8_REVERB());
        channel.fx.add(fx);
        return fx;
    }

    public static boolean BASS_FXSetParameters(int fx, Object parameters) {
        Object kept = fxParameters.get(fx);
        return kept == null ? error(BASS_ERROR_HANDLE) : copy(parameters, kept);
    }

    public static boolean BASS_FXGetParameters(int fx, Object parameters) {
        Object kept = fxParameters.get(fx);
        return kept == null ? error(BASS_ERROR_HANDLE) : copy(kept, parameters);
    }

    private static boolean copy(Object from, Object to) {
        if (from instanceof BASS_DX8_PARAMEQ && to instanceof BASS_DX8_PARAMEQ) {
            BASS_DX8_PARAMEQ f = (BASS_DX8_PARAMEQ) from, t = (BASS_DX8_PARAMEQ) to;
            t.fCenter = f.fCenter;
            t.fBandwidth = f.fBandwidth;
            t.fGain = f.fGain;
        } else if (from instanceof BASS_DX8_REVERB && to instanceof BASS_DX8_REVERB) {
            ((BASS_DX8_REVERB) to).fReverbMix = ((BASS_DX8_REVERB) from).fReverbMix;
            ((BASS_DX8_REVERB) to).fReverbTime = ((BASS_DX8_REVERB) from).fReverbTime;
        } else {
            return error(BASS_ERROR_ILLTYPE);
        }
        return error(0);
    }

    public static boolean BASS_ChannelSetAttribute(int handle, int attribute, float value) {
        Channel channel = channel(handle);
        // Any attribute number is stored and none changes the rendered data; real BASS rejects an
        // unknown attribute with BASS_ERROR_ILLTYPE.
        if (channel != null) channel.attributes.put(attribute, value);
        return channel != null;
    }

    public static boolean BASS_ChannelPlay(int handle, boolean restart) {
        Channel channel = channel(handle);
        if (channel == null) return false;
        if (channel.decode) return error(BASS_ERROR_DECODE);
        channel.playing = true;
        Log.i(TAG, "play stream " + handle);
        return true;
    }

    public static boolean BASS_ChannelGetInfo(int handle, BASS_CHANNELINFO info) {
        Channel channel = channel(handle);
        if (channel == null) return false;
        info.freq = channel.freq;
        info.chans = channel.chans;
        return true;
    }

    /** Renders up to length bytes of a decode stream into buffer; -1 at its end. */
    public static int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        Channel channel = channel(handle);
        if (channel == null) return -1;
        // Only decode file streams give data here; real BASS also returns sample data from a
        // playing channel and reads flags in the high bits of length, which this stub treats as a
        // plain byte count.
        if (!channel.decode || channel.render == null) {
            error(BASS_ERROR_NOTAVAIL);
            return -1;
        }
        byte[] data = new byte[Math.min(length, buffer.remaining()) & ~3];
        int n = channel.render.read(data);
        if (n <= 0) {
            error(BASS_ERROR_ENDED);
            return -1;
        }
        buffer.put(data, 0, n);
        if (channel.encoder != null) channel.encoder.write(data, n);
        return n;
    }
}
