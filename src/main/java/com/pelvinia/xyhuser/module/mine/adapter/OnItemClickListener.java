package com.pelvinia.xyhuser.module.mine.adapter;

import android.view.View;

/**
 * Generic click callback; T is the type of the clicked item's data.
 */
public interface OnItemClickListener<T> {
    /**
     * Item Click
     *
     * @param v        View
     * @param data     数据源
     * @param position Item
     */
    void onItemClick(View v, T data, int position);
}
