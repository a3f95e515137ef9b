/*
 * Binds one category's song records to list rows and routes taps. Records are stored per category,
 * and the current category picks which list getRecords, getItemCount and binding read, so
 * switching category redraws from another list without reloading. A tap records the position,
 * informs the optional item click listener, then asks the SongListListener to play or to unlock,
 * depending on isOpen, which also sets each row's alpha.
 */
package com.dradario.piano.ui.list;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.piano.BaseActivity;
import com.dradario.piano.PianoGame;
import com.dradario.piano.library.SongCategory;
import com.dradario.piano.model.MidiRecord;
import com.dradario.realpiano.appinchina.R;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * The song list of one category at a time (title, artist, play icon). A tap selects the row, tells
 * the item click listener, then plays the song when the listener allows it or asks for its
 * unlock. Locked rows are drawn dimmed.
 */
public final class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ItemHolder> {

    public interface SongListListener {
        void onPlayRequested(SongCategory category, MidiRecord record);

        void onUnlockRequested(SongCategory category, MidiRecord record);

        boolean canPlayRecord(SongCategory category, MidiRecord record);
    }

    private final LayoutInflater inflater;
    private final PianoGame game;
    private final SongListListener listener;
    /**
     * Each category keeps its own copy of the list given to setRecords.
     */
    private final EnumMap<SongCategory, List<MidiRecord>> records = new EnumMap<>(SongCategory.class);
    private SongCategory category = SongCategory.FUN;
    private int itemLayout = R.layout.adv_view_item;
    private AdapterView.OnItemClickListener onItemClickListener;
    private Typeface titleTypeface;
    private Typeface typeface;
    /**
     * Set by taps and reset to -1 by reset and by a change of category.
     */
    private int selectedPosition = -1;

    public ItemsAdapter(BaseActivity activity, PianoGame game, SongListListener listener) {
        this.inflater = LayoutInflater.from(activity);
        this.game = game;
        this.listener = listener;
    }

    public final void setRecords(SongCategory category, List<MidiRecord> list) {
        records.put(category, new ArrayList<>(list));
        // Lists for another category are stored quietly and shown when that category is chosen.
        if (category == this.category) {
            notifyDataSetChanged();
        }
    }

    public final void setCategory(SongCategory category) {
        if (this.category != category) {
            this.category = category;
            // The selection belongs to the old list, so it is dropped; choosing the same category
            // keeps it but still redraws.
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    /**
     * The rows of the current category.
     */
    public final List<MidiRecord> getRecords() {
        List<MidiRecord> list = records.get(category);
        // The empty fallback is a new list each call, so adding to it has no effect on stored
        // records.
        return list != null ? list : new ArrayList<MidiRecord>();
    }

    public final void setItemLayout(int layoutResId) {
        this.itemLayout = layoutResId;
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public final void setTitleTypeface(Typeface typeface) {
        this.titleTypeface = typeface;
    }

    public final void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Redraws the rows, e.g. after a song was unlocked.
     */
    public final void refresh() {
        notifyDataSetChanged();
    }

    /**
     * -1 when no row is selected.
     */
    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final void reset() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Stops the song the list started.
     */
    public final void stop() {
        // Calls the game's shared audio player; the adapter keeps no playback state of its own.
        game.getAudioPlayer().stopPlayback();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row view is inflated from itemLayout at creation, so setItemLayout only affects rows
        // created afterwards.
        ItemHolder holder = new ItemHolder(inflater.inflate(itemLayout, parent, false));
        // Row and play icon share one handler, which reads the holder's current position at tap
        // time rather than binding time.
        holder.itemView.setOnClickListener(view -> onItemClicked(holder));
        holder.playImage.setOnClickListener(view -> onItemClicked(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        MidiRecord record = getRecords().get(position);
        holder.titleText.setText(record.getTitle());
        holder.artistText.setText(record.getArtist());
        // A null typeface leaves the view's current one in place.
        if (titleTypeface != null) holder.titleText.setTypeface(titleTypeface);
        if (typeface != null) holder.artistText.setTypeface(typeface);
        // Alpha is 0.5 for locked rows, which still reach onItemClicked when tapped.
        holder.itemView.setAlpha(isOpen(record) ? 1f : 0.5f);
    }

    @Override
    public int getItemCount() {
        return getRecords().size();
    }

    private void onItemClicked(ItemHolder holder) {
        int position = holder.getAdapterPosition();
        // getAdapterPosition is negative while the holder has no position, as during a pending
        // layout; such taps are dropped.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        // Stored before the listeners run, so they can read it through getSelectedPosition.
        selectedPosition = position;
        if (onItemClickListener != null) {
            // No AdapterView exists here, so the parent argument is null.
            onItemClickListener.onItemClick(null, holder.itemView, position, holder.getItemId());
        }
        MidiRecord record = getRecords().get(position);
        if (isOpen(record)) {
            listener.onPlayRequested(category, record);
        } else {
            listener.onUnlockRequested(category, record);
        }
    }

    /**
     * A row is open unless its song is locked (a pack's ads_lock) and the listener does not let it
     * play yet.
     */
    private boolean isOpen(MidiRecord record) {
        // States other than LOCKED pass without asking the listener; only LOCKED records consult
        // canPlayRecord.
        return record.getLockedState() != MidiRecord.LockedState.LOCKED || listener.canPlayRecord(category, record);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView titleText;
        final TextView artistText;
        final ImageView playImage;

        ItemHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.nameTextView);
            artistText = (TextView) itemView.findViewById(R.id.durationTextView);
            playImage = (ImageView) itemView.findViewById(R.id.playImageView);
        }
    }
}
