/*
 * Binds each PoiKeyword's text and checked flag onto its row, which drives the single-selection
 * drop-down list.
 */
package com.pelvinia.xyhuser.module.poi;

import android.widget.CheckedTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvinia.xyhuser.R;

public class PoiFilterAdapter extends BaseQuickAdapter<PoiKeyword, BaseViewHolder> {

    public PoiFilterAdapter() {
        super(R.layout.item_store_category);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiKeyword item) {
        // The row layout's root view must be a CheckedTextView for this cast to work.
        CheckedTextView itemView = (CheckedTextView) helper.itemView;
        itemView.setText(item.getKeyword());
        itemView.setChecked(item.isChecked());
    }
}
