/*
 * Shows recorded MIDI files in a RecyclerView, with one highlighted selected row that also shows a
 * play or stop button. Tapping a row moves the selection and notifies an optional
 * AdapterView-style listener. The button hands playback to the game's record listener on the
 * libGDX thread, and a long press opens record options through RenamePresenter. Adding or removing
 * records moves the selection and redraws every row.
 */
package com.dradario.piano.ui.records;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.dradario.piano.PianoGame;
import com.dradario.piano.model.MidiRecord;
import com.dradario.piano.ui.songs.RenamePresenter;
import com.dradario.realpiano.appinchina.R;

import java.util.ArrayList;
import java.util.List;

public final class RecordsAdapter extends RecyclerView.Adapter
{
	public RecordsAdapter(Context context, PianoGame host, List<MidiRecord> songs)
	{
		this.context = context;
		// Copied, so adding or removing rows here does not change the caller's list.
		this.songs = new ArrayList<MidiRecord>(songs);
		// Starts on the first row. With an empty list no row is bound, so nothing is highlighted.
		selectedPosition = 0;
		inflater = LayoutInflater.from(context);
		clickListener = new PlayClickListener(host);
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		RecordViewHolder holder = (RecordViewHolder) viewHolder;
		MidiRecord song = songs.get(position);
		holder.nameText.setText(song.getName());
		holder.durationText.setText(song.getFormattedDuration());
        Resources resources = context.getResources();
		if (position == selectedPosition)
		{
			// The selected row gets a dark background and a visible button, which shows stop while
			// the record's selected flag is set and play otherwise.
			int color = Color.parseColor("#3b393c");
			holder.itemView.setBackgroundColor(color);
			holder.playImage.setVisibility(View.VISIBLE);
			holder.nameText.setSelected(true);
			boolean selected = song.getSelected();
			if (selected)
				holder.playImage.setImageDrawable(resources.getDrawable(R.drawable.btn_stop));
			else
				holder.playImage.setImageDrawable(resources.getDrawable(R.drawable.btn_play));
		}
		else
		{
			holder.itemView.setBackgroundColor(resources.getColor(android.R.color.transparent));
			// INVISIBLE rather than GONE keeps the button's space, so row layouts line up.
			holder.playImage.setVisibility(View.INVISIBLE);
			holder.nameText.setSelected(false);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Uses the layout stored by setItemLayout, so that call has to come before the first row
		// is created.
		View view = inflater.inflate(layoutResId, parent, false);
		return new RecordViewHolder(view, this);
	}

	@Override
	public int getItemCount() {
		return songs.size();
	}

	final void selectItem(RecordViewHolder holder)
	{
		// The listener receives a null parent because no AdapterView exists here, and it is called
		// before the selection moves.
		if (onItemClickListener != null)
		{
			View view = holder.itemView;
			int pos = holder.getPosition();
			long id = holder.getItemId();
			onItemClickListener.onItemClick(null, view, pos, id);
		}
		int newSelectedPosition = holder.getPosition();
		// Rows are redrawn only when the selection actually moves, so tapping the selected row
		// again changes nothing more.
		if (newSelectedPosition != selectedPosition)
		{
			selectedPosition = newSelectedPosition;
			this.notifyDataSetChanged();
		}
	}

    public final void addSong(MidiRecord song)
    {
        songs.add(song);
        // The new record becomes the selected, last row.
        selectedPosition = songs.size() - 1;
        this.notifyDataSetChanged();
    }

    public final void removeSong(MidiRecord song)
    {
        boolean success = songs.remove(song);
        if (success)
        {
            // After a removal the first row is selected, or -1 when the list is empty. A record
            // that is not in the list leaves everything unchanged.
            selectedPosition = (songs.size() > 0) ? 0 : -1;
            this.notifyDataSetChanged();
        }
    }

    private final Context context;
	private final ArrayList<MidiRecord> songs;
	private int selectedPosition;
	private final LayoutInflater inflater;
	private PlayClickListener clickListener;
	private Typeface typeface;

	private AdapterView.OnItemClickListener onItemClickListener;

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		this.onItemClickListener = listener;
	}

	private int layoutResId;

	public final void setItemLayout(int layoutResId)
	{
		this.layoutResId = R.layout.listview_records_item;
	}

	private final Handler handler;

	static final class RecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		public RecordViewHolder(View itemView, RecordsAdapter adapter)
		{
			super(itemView);

			nameText = (TextView) itemView.findViewById(R.id.nameTextView);
			durationText = (TextView) itemView.findViewById(R.id.durationTextView);
			playImage = (ImageView) itemView.findViewById(R.id.playImageView);

			// Every button shares one listener, which plays the adapter's selected record rather
			// than this row's. The button is visible only on the selected row.
			playImage.setOnClickListener(adapter.clickListener);
			itemView.setOnClickListener(this);
			// A long press offers to delete the row's record (command 126, asking first).
			itemView.setOnLongClickListener(v -> {
				PianoGame host = adapter.clickListener.host;
				new RenamePresenter(host.platform, host.getRecordManager()).showOptions(adapter.songs.get(getPosition()));
				return true;
			});
			this.adapter = adapter;
			// The typeface is set when a holder is built, so setTypeface must be called before
			// rows are created.
			if (adapter.typeface != null)
			{
				nameText.setTypeface(adapter.typeface);
				durationText.setTypeface(adapter.typeface);
			}
		}

		final TextView nameText;
		final TextView durationText;
		final ImageView playImage;

		final RecordsAdapter adapter;

		@Override
		public void onClick(View view) {
			adapter.selectItem(this);
		}
	}

	private final class PlayClickListener implements View.OnClickListener
	{
		private final PianoGame host;

		PlayClickListener(PianoGame host) {
			this.host = host;
		}

		@Override
		public void onClick(View v)
		{
			// Without a record listener nothing starts, though the rows are still redrawn below.
			final MidiRecord.MidiRecordListener listener = host.getRecordListener();
			if (listener != null)
			{
				final MidiRecord song = songs.get(selectedPosition);
				// Read on the UI thread at click time, so the posted code acts on the state the
				// user saw.
				final boolean selected = song.getSelected();
				// postRunnable runs the block on the libGDX render thread.
				Gdx.app.postRunnable(new Runnable() {

					@Override
					public void run() {
						// If the record was not selected, the selection is cleared first and the
						// record is then started with the save flag true. Otherwise the record is
						// handed to onRecordSelectionChanged instead of being started again.
						if (!selected)
						{
							listener.onRecordSelectionChanged(null, true);
							listener.onRecordResult(song, new com.leff.midi.util.MidiEventListener() {
								
								@Override
								public void onStart(boolean playStart) {
								}
								
								@Override
								public void onEvent(com.leff.midi.event.MidiEvent noteEvent, long time) {
								}

								@Override
								public void onStop(boolean finishFlag) {
									// onStop may arrive off the main thread, so the redraw is
									// posted to the main looper, where RecyclerView changes must
									// happen.
									handler.post(new Runnable() {
										
										@Override
										public void run() {
											notifyDataSetChanged();											
										}
									});
								}
							}, true);
						}
						else
							listener.onRecordSelectionChanged(song, true);
					}
				});
			}
			// Redraws at once, and the stop callback redraws again when playback ends.
			notifyDataSetChanged();
		}
	}

	public void setTypeface(Typeface typeface)
	{
		this.typeface = typeface;
	}
}
