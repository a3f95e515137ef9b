package com.dradario.piano.ui;

import com.dradario.download.DownloadCallback;

final class SongDownloadCallback implements DownloadCallback {
    final AdvancedListController controller;

    SongDownloadCallback(AdvancedListController controller) {
        this.controller = controller;
    }

    @Override
    public final void onComplete() {
        // A success sets the cached flag so downloadSongs skips further fetches. A failure clears
        // it so the next call fetches again. Both reload the lists.
        controller.activity.getSession().setCachedFlag(true);
        controller.loadRecordLists();
    }

    @Override
    public final void onFailed() {
        controller.activity.getSession().setCachedFlag(false);
        controller.loadRecordLists();
    }
}
