/*
 * Forwards a tap in the records list to the game's record listener, passing the record at the
 * tapped position in the list given at creation.
 */
package com.dradario.piano.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dradario.piano.model.MidiRecord;

import java.util.List;

final class RecordItemClickListener implements AdapterView.OnItemClickListener {
    private final AdvancedListController controller;
    private final List<MidiRecord> records;

    private RecordItemClickListener(AdvancedListController controller, List<MidiRecord> records) {
        this.controller = controller;
        this.records = records;
    }

    public static AdapterView.OnItemClickListener create(AdvancedListController controller, List<MidiRecord> records) {
        return new RecordItemClickListener(controller, records);
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The listener is fetched on every tap and called directly rather than posted. If it is
        // null, the tap is ignored.
        final MidiRecord.MidiRecordListener listener = controller.activity.getGame().getRecordListener();
        if (listener != null) {
            listener.onRecordClick(records.get(position));
        }
    }
}
