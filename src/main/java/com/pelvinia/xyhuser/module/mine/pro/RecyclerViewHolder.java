package com.pelvinia.xyhuser.module.mine.pro;

import android.content.Context;
import android.view.View;

/**
 * Holder of the sticky grouped majors list: the wallet list's holder, under the name this package uses.
 */
public class RecyclerViewHolder extends com.pelvinia.xyhuser.module.mine.adapter.RecyclerViewHolder {

    public RecyclerViewHolder(Context context, View itemView) {
        super(context, itemView);
    }
}
