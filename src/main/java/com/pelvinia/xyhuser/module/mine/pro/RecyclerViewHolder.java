package com.pelvinia.xyhuser.module.mine.pro;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holder of the sticky grouped list: finds child views by id once and keeps them.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public Context mContext;

    private final SparseArray<View> mViews = new SparseArray<>();

    public RecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    public View getView(@IdRes int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }

    public RecyclerViewHolder setText(@IdRes int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }
}
