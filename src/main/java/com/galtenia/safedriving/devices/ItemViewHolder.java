/*
 * Holds a row view and returns it with its specific type, so adapters can bind it without casting.
 */
package com.galtenia.safedriving.devices;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemViewHolder<V extends View> extends RecyclerView.ViewHolder {
    private V view;

    public ItemViewHolder(V itemView) {
        super(itemView);
        view = itemView;
    }

    public V getView() {
        return view;
    }
}
