package com.pelvinia.xyhuser.module.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Base of the sticky grouped lists (wallet and majors): each entry is a head wrapping the row data T, and the head's
 * itemType is the view type. Subclasses make the holder H, give the layout per view type and bind the row data.
 */
public abstract class StickyListAdapter<T, V extends MineWalletHead<T>, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H> {

    private List<V> mData;

    public StickyListAdapter(List<V> data) {
        mData = data;
    }

    public List<V> getData() {
        return mData;
    }

    public void setData(List<V> data) {
        mData = data;
    }

    protected abstract H createHolder(Context context, View view);

    public abstract int getItemLayoutId(int viewType);

    public abstract void bindData(H holder, int position, int viewType, T item);

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        return createHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
        bindData(holder, position, getItemViewType(position), mData.get(position).getData());
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
