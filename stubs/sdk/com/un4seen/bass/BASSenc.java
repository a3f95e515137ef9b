// Stand-in for un4seen's BASSenc (com.un4seen.bass.BASSenc), written from this app's calls; not the
// library. BASS_ENCODE_PCM writes what a decode stream renders as a PCM WAV file.
package com.un4seen.bass;

import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

public class BASSenc {
    public static final int BASS_ENCODE_PCM = 64;

    /** A WAV file being written; the header sizes are filled in when it is finished. */
    static final class Wav {
        private final RandomAccessFile file;
        private long bytes;

        Wav(String path, int freq, int chans) throws IOException {
            file = new RandomAccessFile(path, "rw");
            file.setLength(0);
            file.writeBytes("RIFF");
            file.writeInt(0);
            file.writeBytes("WAVEfmt ");
            file.writeInt(Integer.reverseBytes(16));
            file.writeShort(Short.reverseBytes((short) 1));
            file.writeShort(Short.reverseBytes((short) chans));
            file.writeInt(Integer.reverseBytes(freq));
            file.writeInt(Integer.reverseBytes(freq * chans * 2));
            file.writeShort(Short.reverseBytes((short) (chans * 2)));
            file.writeShort(Short.reverseBytes((short) 16));
            file.writeBytes("data");
            file.writeInt(0);
        }

        void write(byte[] data, int length) {
            try {
                file.write(data, 0, length);
                bytes += length;
            } catch (IOException e) {
                Log.e(BASS.TAG, "WAV write failed", e);
            }
        }

        void finish() throws IOException {
            file.seek(4);
            file.writeInt(Integer.reverseBytes((int) (36 + bytes)));
            file.seek(40);
            file.writeInt(Integer.reverseBytes((int) bytes));
            file.close();
        }
    }

    /** Only BASS_ENCODE_PCM: file is the WAV to write. */
    public static int BASS_Encode_Start(int handle, String file, int flags, Object proc, Object user) {
        BASS.Channel channel = BASS.channel(handle);
        if (channel == null) return 0;
        if ((flags & BASS_ENCODE_PCM) == 0) {
            BASS.error(BASS.BASS_ERROR_NOTAVAIL);
            return 0;
        }
        try {
            channel.encoder = new Wav(file, channel.freq, channel.chans);
        } catch (IOException e) {
            BASS.error(BASS.BASS_ERROR_FILEOPEN);
            return 0;
        }
        Log.i(BASS.TAG, "encoding stream " + handle + " to " + file);
        // The returned handle is not kept: BASS_Encode_Stop here accepts only the channel handle,
        // whereas BASSenc also takes the encoder handle.
        return BASS.newHandle();
    }

    /** Finishes the WAV of a channel. */
    public static boolean BASS_Encode_Stop(int handle) {
        BASS.Channel channel = BASS.channel(handle);
        if (channel == null || channel.encoder == null) return BASS.error(BASS.BASS_ERROR_HANDLE);
        try {
            channel.encoder.finish();
        } catch (IOException e) {
            Log.e(BASS.TAG, "WAV finish failed", e);
        }
        channel.encoder = null;
        return BASS.error(0);
    }
}
