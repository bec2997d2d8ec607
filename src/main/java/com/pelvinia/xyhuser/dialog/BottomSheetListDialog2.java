/*
 * Bottom sheet with the same layout as BottomSheetListDialog. Its rows are inflated from an item
 * layout, and a single OnItemClickListener receives each click as a position and the row's text.
 * mItems records rows in the order they are added, and the click handler uses that order to
 * compute the position. Every row click dismisses the sheet.
 */
package com.pelvinia.xyhuser.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * a dialog like IOS action sheet
 */
public class BottomSheetListDialog2 extends BottomSheetDialog implements View.OnClickListener {
    private List<View> mItems;
    private OnItemClickListener mListener;
    private LinearLayout mRoot;
    private TextView mTvDialogCancel;

    public BottomSheetListDialog2(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_bottom_sheet_list);
        initView();
        mTvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetListDialog2.this.cancel();
            }
        });
        mItems = new ArrayList<>();
    }

    public BottomSheetListDialog2 addItem(CharSequence title) {
        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.item_bottom_sheet, mRoot, false);
        textView.setText(title);
        textView.setOnClickListener(this);
        // Each row is inserted before the root's last child. mItems keeps the same order, so the
        // first row added reports position 0.
        mRoot.addView(textView, mRoot.getChildCount() - 1);
        mItems.add(textView);
        return this;
    }

    public BottomSheetListDialog2 setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    private void initView() {
        mRoot = (LinearLayout) findViewById(R.id.ll_dialog_bottom_sheet);
        mTvDialogCancel = (TextView) findViewById(R.id.tv_dialog_cancel);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // The position is the index in mItems, not the child index in the layout. The cast
            // holds because addItem registers this listener only on the inflated TextView rows.
            mListener.onItemClick(mItems.indexOf(v), ((TextView) v).getText().toString());
        }
        dismiss();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String item);
    }
}
