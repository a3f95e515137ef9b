/*
 * Wraps another RecyclerView adapter and appends one loading-spinner row after its items while the
 * footer flag is set. The footer takes the position equal to the wrapped count, is inflated from
 * the layout_spinner resource and is never bound; all other positions go to the wrapped adapter.
 * hide and show flip the flag and refresh the whole list.
 */
package com.dradario.piano.ui.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradario.realpiano.appinchina.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Adapter that represents spinner at the end of the list when there is something to load
 */

public final class SpinnerAdapter extends WrappingAdapter implements VisibilityListener {
    /**
     * Starts true, so the spinner row shows until hide is called.
     */
    private AtomicBoolean footerVisible = new AtomicBoolean(true);
    private Context context;
    private int spinnerLayout;

    public SpinnerAdapter(Context context, RecyclerView.Adapter adapter, int spinnerLayout) {
        super(adapter);
        this.context = context;
        this.spinnerLayout = R.layout.layout_spinner;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Only item holders reach the wrapped adapter; the spinner holder and any other holder
        // type stop here.
        if (holder instanceof ItemsAdapter.ItemHolder) {
            super.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof ItemsAdapter.ItemHolder) {
            super.onViewDetachedFromWindow(holder);
        }
    }

    // 272 is the view type of the spinner footer
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 272 ?
                new SpinnerViewHolder(LayoutInflater.from(context).inflate(spinnerLayout, parent, false))
                : super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // With five wrapped items, position 5 is the footer; getItemCount only reaches that
        // position while the flag is set.
        return position == super.getItemCount() ? 272 : super.getItemViewType(position);
    }

    /**
     * Binds every item except the spinner, which needs no binding
     *
     * @param holder   - an instance of {@link RecyclerView.ViewHolder}
     * @param position - an adapter position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType != 272) {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        // Adds one for the footer only while it is visible; an empty wrapped adapter then shows
        // just the spinner at position 0.
        return itemCount + (footerVisible.get() ? 1 : 0);
    }

    @Override
    public void hide() {
        footerVisible.set(false);
        // A full refresh is needed because the row count itself changes.
        super.notifyDataSetChanged();
    }

    @Override
    public void show() {
        footerVisible.set(true);
        super.notifyDataSetChanged();
    }

    static final class SpinnerViewHolder extends RecyclerView.ViewHolder {

        public SpinnerViewHolder(final View itemView) {
            super(itemView);
        }

    }

}
