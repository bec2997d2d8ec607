package com.pelvinia.xyhuser.module.mine.pro;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Base of the sticky grouped list: each entry is a head wrapping the row data T, and the head's
 * itemType is the view type. Subclasses give the layout per view type and bind the row data.
 */
public abstract class RecyclerViewAdapter<T, V extends MineProHead<T>> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected OnItemClickListener<T> mItemClickListener;

    private List<V> mData;

    public RecyclerViewAdapter(List<V> data) {
        mData = data;
    }

    public List<V> getData() {
        return mData;
    }

    public void setData(List<V> data) {
        mData = data;
    }

    public void setItemClickListener(OnItemClickListener<T> itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract void bindData(RecyclerViewHolder holder, int position, int viewType, T item);

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        return new RecyclerViewHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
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
