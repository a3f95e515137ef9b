// Stand-in for the MidiSheetMusic library's ClefSymbol (its clef images), written from this app's
// calls; not the library. The stand-in draws plain shapes, so there is nothing to load.
package com.midisheetmusic;

import android.content.Context;

public class ClefSymbol {
    public static void LoadImages(Context context) {
    }
}
