package com.pelvinia.xyhuser.module.mine.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Base of the wallet's sticky grouped lists: the sticky list on this package's holder.
 */
public abstract class RecyclerViewAdapter<T, V extends MineWalletHead<T>> extends StickyListAdapter<T, V, RecyclerViewHolder> {

    public RecyclerViewAdapter(List<V> data) {
        super(data);
    }

    @Override
    protected RecyclerViewHolder createHolder(Context context, View view) {
        return new RecyclerViewHolder(context, view);
    }
}
