package com.pelvinia.xyhuser.module.mine.pro;

import android.content.Context;
import android.view.View;

import com.pelvinia.xyhuser.module.mine.adapter.StickyListAdapter;

import java.util.List;

/**
 * Base of the sticky grouped majors list: the sticky list on this package's holder, with a row click callback.
 */
public abstract class RecyclerViewAdapter<T, V extends MineProHead<T>> extends StickyListAdapter<T, V, RecyclerViewHolder> {

    protected OnItemClickListener<T> mItemClickListener;

    public RecyclerViewAdapter(List<V> data) {
        super(data);
    }

    public void setItemClickListener(OnItemClickListener<T> itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    protected RecyclerViewHolder createHolder(Context context, View view) {
        return new RecyclerViewHolder(context, view);
    }
}
