/*
 * Wraps a LameEncoder that init configures; encode streams one WAV file's PCM data through it, and
 * destroy closes it. encode needs init to have run, since it takes its buffer sizes from lame.
 * skipToData parses the WAV header by walking the RIFF chunks until the data chunk and returns
 * that chunk's length. encode reads at most that many bytes, turns each chunk into MP3 and writes
 * the encoder's tail with encodeFinish.
 */
package com.dradario.mp3encoder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Encodes the 16-bit PCM WAV files the synth renders to MP3, with jump3r (a Java port of LAME).
 * Use: init, encode, destroy.
 */
public final class Encoder {
    private LameEncoder lame;

    /**
     * channels and rate describe the PCM of the WAV to encode; kbps, mode (LAME's MPEG mode,
     * 3 = mono) and quality (0 best to 9) describe the MP3.
     */
    public final void init(int channels, int rate, int kbps, int mode, int quality) {
        // The source format is 16-bit signed little-endian PCM, the layout of PCM WAV data.
        lame = new LameEncoder(new AudioFormat(rate, 16, channels, true, false), kbps, mode, quality, false);
    }

    /**
     * Encodes the data chunk of the WAV file at wavPath into an MP3 file at mp3Path. Returns false
     * when a file cannot be read or written.
     */
    public final boolean encode(String wavPath, String mp3Path) {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(wavPath)));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(mp3Path))) {
            long remaining = skipToData(in);
            final byte[] pcm = new byte[lame.getPCMBufferSize()];
            final byte[] mp3 = new byte[lame.getMP3BufferSize()];
            while (remaining > 0) {
                // The min keeps reads inside the data chunk, so any chunk that follows it is not
                // encoded.
                final int n = in.read(pcm, 0, (int) Math.min(pcm.length, remaining));
                if (n <= 0) break;
                remaining -= n;
                out.write(mp3, 0, lame.encodeBuffer(pcm, 0, n, mp3));
            }
            // encodeFinish writes out what LAME still holds in its buffers, so the last frames are
            // not lost.
            out.write(mp3, 0, lame.encodeFinish(mp3));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Reads the RIFF header up to the data chunk; returns the chunk's size. */
    private static long skipToData(DataInputStream in) throws IOException {
        final byte[] id = new byte[4];
        in.readFully(id);
        // The RIFF size is read only to skip past it.
        in.readInt();
        in.readFully(id);
        if (!"WAVE".equals(new String(id, "US-ASCII"))) {
            throw new IOException("Not a WAV file");
        }
        while (true) {
            in.readFully(id);
            // WAV sizes are little-endian but DataInputStream reads big-endian, hence
            // reverseBytes; the mask reads the size as unsigned.
            final long size = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL;
            if ("data".equals(new String(id, "US-ASCII"))) {
                return size;
            }
            // Chunks are padded to an even length, so an odd size skips one extra byte. E.g. a
            // chunk of 17 skips 18, and one of 16 skips 16.
            in.skipBytes((int) (size + (size & 1)));
        }
    }

    public final void destroy() {
        if (lame != null) {
            lame.close();
            lame = null;
        }
    }
}
