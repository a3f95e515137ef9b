/*
 * Makes one RecyclerView adapter stand in for another: the constructor subscribes to the wrapped
 * adapter's changes, and every override hands the same arguments to the wrapped adapter and
 * returns its result.
 */
package com.dradario.piano.ui.list;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Passes every call on to the adapter it wraps, and every change the wrapped adapter reports on
 * to its own observers, so subclasses can add rows around the wrapped ones.
 */
public class WrappingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Typed with RecyclerView.ViewHolder through an unchecked assignment of the raw constructor
     * argument, so holders of any subtype pass through.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped;

    @SuppressWarnings("unchecked")
    public WrappingAdapter(RecyclerView.Adapter adapter) {
        wrapped = adapter;
        // Every report, whatever its range, becomes one full notifyDataSetChanged, so no wrapped
        // position ever has to be shifted to account for added rows.
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions pass through unchanged; a subclass that adds rows must map them before they
        // get here.
        wrapped.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        wrapped.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        wrapped.onViewDetachedFromWindow(holder);
    }
}
