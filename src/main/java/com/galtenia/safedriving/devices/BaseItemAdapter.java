/*
 * Gives RecyclerView adapters a list-backed item count and wraps each view from createItemView in
 * an ItemViewHolder, leaving binding to subclasses.
 */
package com.galtenia.safedriving.devices;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAdapter<T, V extends View> extends RecyclerView.Adapter {
    /**
     * Subclasses fill and replace this list, and getItemCount reads it directly.
     */
    protected List<T> items = new ArrayList<>();

    protected abstract V createItemView(ViewGroup viewGroup, int i);

    public final ItemViewHolder<V> createItemHolder(ViewGroup viewGroup, int i) {
        return new ItemViewHolder<>(createItemView(viewGroup, i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
