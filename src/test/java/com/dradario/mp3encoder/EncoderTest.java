/*
 * Writes a three-second stereo 16-bit 44.1 kHz sine WAV, encodes it with Encoder, then walks the
 * MP3 frame by frame, reading each header for the frame's length, and checks that the audio frames
 * add up to three seconds.
 */
package com.dradario.mp3encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EncoderTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void mp3LastsAsLongAsTheWav() throws Exception {
        File wav = dir.newFile("a.wav"), mp3 = new File(dir.getRoot(), "a.mp3");
        int frames = 3 * 44100;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(wav))) {
            out.writeBytes("RIFF");
            // WAV fields are little-endian, hence reverseBytes; RIFF size is the 36 header bytes
            // after this field plus the data, at 4 bytes per frame (2 channels x 2 bytes).
            out.writeInt(Integer.reverseBytes(36 + frames * 4));
            out.writeBytes("WAVEfmt ");
            // fmt chunk: size 16, PCM (1) in the low half with 2 channels in the high half, sample
            // rate, byte rate 176400, and block align 4 with 16 bits per sample.
            for (int v : new int[] {16, 2 << 16 | 1, 44100, 44100 * 4, 16 << 16 | 4}) out.writeInt(Integer.reverseBytes(v));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(frames * 4));
            for (int i = 0; i < frames; i++) {
                // A 440 Hz tone at amplitude 8000, written identically to both channels.
                short s = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 44100));
                out.writeShort(Short.reverseBytes(s));
                out.writeShort(Short.reverseBytes(s));
            }
        }

        Encoder encoder = new Encoder();
        encoder.init(2, 44100, 192, 3, 5);
        assertTrue(encoder.encode(wav.getPath(), mp3.getPath()));
        encoder.destroy();

        // MPEG-1 Layer III frames of 1152 samples each: 144000 * kbps / rate bytes (+1 padded).
        int[] kbps = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        byte[] b = Files.readAllBytes(mp3.toPath());
        int count = 0, rate = 0;
        for (int i = 0; i + 4 <= b.length; count++) {
            int h = (b[i] & 0xFF) << 24 | (b[i + 1] & 0xFF) << 16 | (b[i + 2] & 0xFF) << 8 | b[i + 3] & 0xFF;
            // Masking with 0xFFFE ignores the protection bit; 0xFFFA is the sync bits, MPEG-1 and
            // Layer III.
            assertEquals("frame sync at " + i, 0xFFFA, h >>> 16 & 0xFFFE);
            rate = new int[] {44100, 48000, 32000}[h >> 10 & 3];
            // Bits 12 to 15 index the bitrate, bits 10 to 11 the sample rate and bit 9 is padding;
            // at 192 kbps and 44100 Hz a frame is 144000 * 192 / 44100 = 626 bytes, or 627 padded.
            i += 144000 * kbps[h >> 12 & 0xF] / rate + (h >> 9 & 1);
        }
        // The first frame is LAME's empty tag frame, not audio.
        assertEquals(0, b[4] | b[5] | b[6] | b[7]);
        // The tag frame is left out; three seconds is about 114.8 frames of 1152 samples, and two
        // frames of slack allow for the encoder's padding.
        double seconds = (count - 1) * 1152.0 / rate;
        assertEquals(3.0, seconds, 2 * 1152.0 / rate);
    }
}
