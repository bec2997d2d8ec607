/*
 * Callback reporting a tapped item with its view and position.
 */
package com.pelvinia.xyhuser.module.mine.pro;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, T item, int position);
}
