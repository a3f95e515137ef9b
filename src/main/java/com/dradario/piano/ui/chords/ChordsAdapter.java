/*
 * Supplies one list row per chord, showing each chord name split into a leading character and a
 * suffix in two text views. The split is done once in the constructor into two arrays that run
 * parallel to chords, so getView only reads them by index. A caller-set selected position paints
 * that row dark and every other row transparent. setSelectedPosition does not notify the list, so
 * callers refresh it themselves.
 */
package com.dradario.piano.ui.chords;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradario.piano.model.Song;
import com.dradario.realpiano.appinchina.R;

public final class ChordsAdapter extends BaseAdapter
{
    private Context context;
    private Typeface typeface;
    private final Song[] chords;
    private int selectedPosition;
    private Song selectedChord;
    private String[] chordNames;
    private String[] chordSuffixes;

    public ChordsAdapter(Context context, Song[] chords)
    {
        // -1 means no row is highlighted, because getView compares it only with real positions
        // from 0 upward.
        selectedPosition = -1;
        this.context = context;
        chordNames = new String[chords.length];
        chordSuffixes = new String[chords.length];

        this.chords = chords;
        // Must run after both arrays are sized to chords.length, since it fills them by index.
        splitChordNames(chords);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ChordViewHolder holder;
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listview_chords_item, parent, false);
            holder = new ChordViewHolder();
            holder.chordText = (TextView) convertView.findViewById(R.id.chordTextView);
            holder.chordSuffixText = (TextView) convertView.findViewById(R.id.chordSuffixTextView);

            // The typeface is applied only when a row view is first inflated and recycled views
            // keep theirs, so setTypeface should be called before the list is shown.
            if (typeface != null)
            {
                holder.chordText.setTypeface(typeface);
                holder.chordSuffixText.setTypeface(typeface);
            }

            convertView.setTag(holder);
        }
        else
        {
            holder = (ChordViewHolder) convertView.getTag();
        }

        holder.chordText.setText(chordNames[position]);
        holder.chordSuffixText.setText(chordSuffixes[position]);

        Resources resources = context.getResources();
        // A recycled view still carries the previous row's background, so both branches set it
        // explicitly.
        if (position == selectedPosition)
        {
        	convertView.setBackgroundColor(resources.getColor(android.R.color.background_dark));
        }
        else
        {
            convertView.setBackgroundColor(resources.getColor(android.R.color.transparent));
        }

        return convertView;
    }

    @Override
    public int getCount()
    {
        return chords.length;
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    static final class ChordViewHolder
    {
        public TextView chordText;
        public TextView chordSuffixText;
    }
    
    // Splits each chord name into its first character and the remaining suffix
    private void splitChordNames(Song[] chords)
    {
        for (int i = 0; i < chords.length; i++)
        {
            String name = chords[i].name;
            // Example: for "Cm7" the suffix is "m7". indexOf finds it at 1, so the name becomes
            // "C". A one-character name such as "C" gets an empty suffix and stays whole, and a
            // null name throws.
            String suffix = (name.length() > 1) ? name.substring(1) : "";
            name = TextUtils.isEmpty(suffix) ? name : name.substring(0, name.indexOf(suffix));

            chordSuffixes[i] = suffix;
            chordNames[i] = name;
        }
    }
    
    public void setTypeface(Typeface typeface)
    {
        this.typeface = typeface;
    }

    public void setSelectedPosition(int selectedPosition)
    {
        this.selectedPosition = selectedPosition;
        // selectedPosition must be a valid index into chords, because -1 or a value past the end
        // throws here.
        selectedChord = chords[selectedPosition];
    }
}
