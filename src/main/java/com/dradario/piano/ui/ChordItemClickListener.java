/*
 * Handles taps in the chord list. It highlights the tapped row in ChordsAdapter, then posts the
 * selection of the matching Song to the game's song selection listener and logs an analytics
 * event.
 */
package com.dradario.piano.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dradario.analytics.AnalyticsBuilder;
import com.dradario.piano.model.Song;
import com.dradario.piano.ui.chords.ChordsAdapter;

final class ChordItemClickListener implements AdapterView.OnItemClickListener {
    private final AdvancedListController controller;
    private final ChordsAdapter adapter;
    /**
     * The same array the adapter shows, so a row position indexes it directly.
     */
    private final Song[] chords;

    private ChordItemClickListener(AdvancedListController controller, ChordsAdapter adapter,
                                   Song[] chords) {
        this.controller = controller;
        this.adapter = adapter;
        this.chords = chords;
    }

    public static AdapterView.OnItemClickListener create(AdvancedListController controller,
                                                         ChordsAdapter adapter, Song[] chords) {
        return new ChordItemClickListener(controller, adapter, chords);
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The highlight and redraw happen at once on the UI thread. The game listener is looked up
        // only when the posted runnable runs, and a null listener means the selection is dropped.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        controller.activity.postRunnable(() -> {
            Song.SongSelectionListener listener = controller.activity.getGame().getSongSelectionListener();
            if (listener != null) {
                listener.onSongSelected(chords[position]);
            }
        });
        AnalyticsBuilder.get().logEvent("Chords_tapped");
    }
}
