/*
 * While the chord list scrolls, reports the song in the top visible row to the game's song
 * selection listener.
 */
package com.dradario.piano.ui;

import android.widget.AbsListView;

import com.dradario.piano.model.Song;

final class SongScrollListener implements AbsListView.OnScrollListener {
    final Song[] songs;
    final AdvancedListController controller;

    SongScrollListener(AdvancedListController controller, Song[] songs) {
        this.controller = controller;
        this.songs = songs;
    }

    /**
     * Scroll state changes are ignored; only the first visible position matters.
     */
    @Override
    public final void onScrollStateChanged(AbsListView view, int state) {
    }

    @Override
    public final void onScroll(AbsListView view, int first, int visibleCount, int total) {
        // Skips positions past the array, for example first 10 with only 10 songs. The song is
        // read before posting, so the runnable does not index the array.
        if (songs != null && songs.length > first) {
            Song song = songs[first];
            // A runnable is posted for every onScroll callback, even when the first visible row
            // has not changed.
            controller.activity.postRunnable(() -> {
                Song.SongSelectionListener listener = controller.activity.getGame().getSongSelectionListener();
                if (listener != null && song != null) {
                    listener.onSongScrolled(song);
                }
            });
        }
    }
}
