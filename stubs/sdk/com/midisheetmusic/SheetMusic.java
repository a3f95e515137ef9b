// Stand-in for the MidiSheetMusic library's SheetMusic (com.midisheetmusic.SheetMusic), written
// from this app's calls; not the library. Draws staffs and one mark per note of the MIDI file.
package com.midisheetmusic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.leff.midi.MidiTrack;
import com.leff.midi.event.MidiEvent;
import com.leff.midi.event.NoteOn;

import java.util.ArrayList;
import java.util.List;

public class SheetMusic {
    /** Page width and height, in pixels. */
    public static int PageWidth;
    public static int PageHeight;

    private static final int ROW = 70;
    private final List<long[]> notes = new ArrayList<>(); // tick, key
    private int resolution = 480;

    public SheetMusic(Context context) {
    }

    /** Takes the notes of the file. */
    public void init(MidiFile midi, MidiOptions options) {
        // options is not read and every track's notes go in, where the library chooses tracks,
        // transposition and layout from the options.
        notes.clear();
        resolution = midi.midi.getResolution();
        for (MidiTrack track : midi.midi.getTracks()) {
            for (MidiEvent event : track.getEvents()) {
                if (event instanceof NoteOn && ((NoteOn) event).getVelocity() > 0) notes.add(new long[] {event.getTick(), ((NoteOn) event).getNoteValue()});
            }
        }
    }

    /** Draws page (from 1) centred on the canvas: the title, staffs of four 4/4 bars, the notes. */
    public void DrawPage(Canvas canvas, int page, String title, Typeface typeface) {
        int left = (canvas.getWidth() - PageWidth) / 2, top = (canvas.getHeight() - PageHeight) / 2;
        Paint ink = new Paint(Paint.ANTI_ALIAS_FLAG);
        ink.setColor(Color.BLACK);
        ink.setTypeface(typeface);
        ink.setTextSize(20);
        if (title != null) canvas.drawText(title, left, top + 20, ink);
        int rows = Math.max(1, (PageHeight - 40) / ROW);
        long perRow = 16L * resolution;
        for (int r = 0; r < rows; r++) {
            float middle = top + 40 + r * ROW + ROW / 2f;
            for (int line = -2; line <= 2; line++) {
                canvas.drawLine(left, middle + line * 8, left + PageWidth, middle + line * 8, ink);
            }
        }
        for (long[] note : notes) {
            long row = note[0] / perRow - (long) (page - 1) * rows;
            if (row < 0 || row >= rows) continue;
            float x = left + (note[0] % perRow) * (float) PageWidth / perRow;
            // B4 on the middle line, two pixels a semitone.
            float y = top + 40 + row * ROW + ROW / 2f - (note[1] - 71) * 2;
            canvas.drawOval(new RectF(x - 5, y - 4, x + 5, y + 4), ink);
        }
    }
}
