// Stand-in for one of the MidiSheetMusic library's symbol image loaders (com.midisheetmusic.i),
// written from this app's calls; not the library. The stand-in draws plain shapes, so there is
// nothing to load.
package com.midisheetmusic;

import android.content.Context;

public class i {
    public static void a(Context context) {
    }
}
