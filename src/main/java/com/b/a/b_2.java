package com.b.a;

import com.b.a.a.d_2;
import com.b.a.a.h;
import com.badlogic.gdx.utils.Array;

import java.util.TreeSet;

/**
 * Groups a MIDI file's sounding note-ons into blocks for the magic-keys replay: the note-ons of
 * all tracks that start on the same tick form one block, blocks in tick order.
 */
public final class b_2 {
    public static Array<Array<h>> a(a_2 midi) {
        final TreeSet<d_2> events = new TreeSet<>();
        for (c_2 track : midi.c()) {
            events.addAll(track.a());
        }
        final Array<Array<h>> blocks = new Array<>();
        long tick = -1;
        for (d_2 event : events) {
            if (event instanceof h && ((h) event).d() > 0) {
                if (event.e() != tick) {
                    blocks.add(new Array<h>());
                    tick = event.e();
                }
                blocks.peek().add((h) event);
            }
        }
        return blocks;
    }
}
