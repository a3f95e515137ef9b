// Stand-in for the MIDI file library's MidiFile, written from this app's callers; not the library
// itself. Reads and writes standard MIDI files, type 0 and 1.
package com.leff.midi;

import com.leff.midi.event.ChannelEvent;
import com.leff.midi.event.Controller;
import com.leff.midi.event.MidiEvent;
import com.leff.midi.event.NoteOff;
import com.leff.midi.event.NoteOn;
import com.leff.midi.event.RawEvent;
import com.leff.midi.event.meta.Tempo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MidiFile {
    private final int resolution;
    private final ArrayList<MidiTrack> tracks = new ArrayList<>();
    private File file;

    public MidiFile(int resolution, List<MidiTrack> tracks) {
        this.resolution = resolution;
        this.tracks.addAll(tracks);
    }

    public MidiFile(File file) throws IOException {
        this(new FileInputStream(file));
        this.file = file;
    }

    public MidiFile(InputStream stream) throws IOException {
        try (DataInputStream in = new DataInputStream(stream)) {
            if (!"MThd".equals(chunkId(in))) {
                throw new IOException("Not a MIDI file");
            }
            int headerLength = in.readInt();
            // The header's format word is read and dropped here, whereas the library keeps it as
            // the file's type (getType); every track is read the same way whatever the format.
            in.readUnsignedShort(); // format: tracks are read alike
            int trackCount = in.readUnsignedShort();
            resolution = in.readUnsignedShort();
            in.skipBytes(headerLength - 6);
            while (tracks.size() < trackCount) {
                String id = chunkId(in);
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                if ("MTrk".equals(id)) {
                    tracks.add(readTrack(data));
                }
            }
        }
    }

    private static String chunkId(DataInputStream in) throws IOException {
        byte[] id = new byte[4];
        in.readFully(id);
        return new String(id, "US-ASCII");
    }

    private static MidiTrack readTrack(byte[] data) throws IOException {
        MidiTrack track = new MidiTrack();
        int[] p = {0};
        long tick = 0;
        int running = 0;
        try {
            while (p[0] < data.length) {
                tick += readVar(data, p);
                int status = data[p[0]] & 0xFF;
                if (status < 0x80) {
                    if (running == 0) throw new IOException("Data byte without status");
                    status = running;
                } else {
                    p[0]++;
                }
                if (status == 0xFF || status == 0xF0 || status == 0xF7) {
                    running = 0;
                    int start = p[0];
                    int type = status == 0xFF ? data[p[0]++] & 0xFF : -1;
                    int length = (int) readVar(data, p);
                    p[0] += length;
                    if (type == 0x51 && length == 3) {
                        track.insertEvent(new Tempo(tick, (data[p[0] - 3] & 0xFF) << 16 | (data[p[0] - 2] & 0xFF) << 8 | data[p[0] - 1] & 0xFF));
                    } else {
                        byte[] raw = new byte[p[0] - start + 1];
                        raw[0] = (byte) status;
                        System.arraycopy(data, start, raw, 1, raw.length - 1);
                        // Every sysex, and every meta event except a three-byte tempo, becomes a
                        // RawEvent that holds its status and data bytes, whereas the library
                        // builds typed meta events such as time signature, track name and end of
                        // track.
                        track.insertEvent(new RawEvent(tick, raw));
                    }
                    if (type == 0x2F) break;
                    continue;
                }
                running = status;
                int type = status >> 4, channel = status & 0x0F;
                int v1 = data[p[0]++] & 0x7F;
                int v2 = type == 0xC || type == 0xD ? 0 : data[p[0]++] & 0x7F;
                // Only note on, note off and controller get their own classes here; program
                // change, pitch bend and aftertouch become a plain ChannelEvent, unlike the
                // library's dedicated event classes.
                track.insertEvent(type == 0x9 ? new NoteOn(tick, channel, v1, v2)
                        : type == 0x8 ? new NoteOff(tick, channel, v1, v2)
                        : type == 0xB ? new Controller(tick, channel, v1, v2)
                        : new ChannelEvent(tick, type, channel, v1, v2));
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IOException("Truncated track", e);
        }
        return track;
    }

    private static long readVar(byte[] data, int[] p) {
        long value = 0;
        int b;
        do {
            b = data[p[0]++] & 0xFF;
            value = value << 7 | b & 0x7F;
        } while ((b & 0x80) != 0);
        return value;
    }

    private static void writeVar(OutputStream out, long value) throws IOException {
        int shift = 0;
        while (value >> (shift + 7) != 0) shift += 7;
        for (; shift > 0; shift -= 7) out.write((int) (value >> shift & 0x7F | 0x80));
        out.write((int) (value & 0x7F));
    }

    /** Resolution (ticks per quarter note). */
    public int getResolution() {
        return resolution;
    }

    /** Length in ticks: the last event's tick over all tracks. */
    public long getLengthInTicks() {
        long length = 0;
        for (MidiTrack track : tracks) {
            if (!track.getEvents().isEmpty()) length = Math.max(length, track.getEvents().last().getTick());
        }
        return length;
    }

    /** The tracks. */
    public ArrayList<MidiTrack> getTracks() {
        return tracks;
    }

    /** The file this MIDI was read from or last written to, or null. */
    public File getFile() {
        return file;
    }

    /** Writes this MIDI as a standard MIDI file (type 0 for one track, else 1). */
    public void writeToFile(File output) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(output))) {
            out.writeBytes("MThd");
            out.writeInt(6);
            out.writeShort(tracks.size() == 1 ? 0 : 1);
            out.writeShort(tracks.size());
            out.writeShort(resolution);
            for (MidiTrack track : tracks) {
                byte[] data = trackBytes(track);
                out.writeBytes("MTrk");
                out.writeInt(data.length);
                out.write(data);
            }
        }
        file = output;
    }

    private static byte[] trackBytes(MidiTrack track) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long last = 0, end = 0;
        int running = 0;
        for (MidiEvent event : track.getEvents()) {
            byte[] b = event.bytes();
            end = Math.max(end, event.getTick());
            // End of track is written once, after the last event.
            if (b.length == 0 || b.length >= 2 && b[0] == (byte) 0xFF && b[1] == 0x2F) continue;
            writeVar(out, event.getTick() - last);
            last = event.getTick();
            int status = b[0] & 0xFF;
            int skip = status < 0xF0 && status == running ? 1 : 0;
            running = status < 0xF0 ? status : 0;
            out.write(b, skip, b.length - skip);
        }
        writeVar(out, end - last);
        out.write(new byte[] {(byte) 0xFF, 0x2F, 0});
        return out.toByteArray();
    }
}
