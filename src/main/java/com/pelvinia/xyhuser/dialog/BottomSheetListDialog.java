/*
 * Bottom sheet that lists text rows built in code, with the layout's cancel view below them. Each
 * row sends its click to the dialog's own onClick. That method looks up the row's listener in a
 * map, calls it if there is one, and then dismisses the sheet. The cancel view cancels the dialog
 * instead. addItem returns the dialog so calls can be chained.
 */
package com.pelvinia.xyhuser.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * a dialog like IOS action sheet
 */
public class BottomSheetListDialog extends BottomSheetDialog implements View.OnClickListener {
    /**
     * Keyed by the row view itself. A row added with a null listener has no entry here, so
     * clicking it only dismisses.
     */
    private Map<View, View.OnClickListener> mViewOnClickListenerMap;
    private LinearLayout mRoot;
    private TextView mTvDialogCancel;

    public BottomSheetListDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_bottom_sheet_list);
        initView();
        mTvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetListDialog.this.cancel();
            }
        });
        mViewOnClickListenerMap = new HashMap<>();
    }

    public BottomSheetListDialog addItem(CharSequence title, @Nullable View.OnClickListener listener) {
        // The default index childCount - 1 puts each new row just before the root's last child.
        // Rows therefore stack in the order they are added, ahead of whatever ends the layout.
        return addItem(title, listener, mRoot.getChildCount() - 1);
    }

    public BottomSheetListDialog addItem(CharSequence title, @Nullable View.OnClickListener listener, int index) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        textView.setText(title);
        textView.setClickable(true);
        textView.setBackground(getContext().getResources().getDrawable(R.drawable.row_click_white));
        // Fixed 44dp row height converted to pixels.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(getContext(), 44)));
        textView.setOnClickListener(this);
        if (listener != null) {
            mViewOnClickListenerMap.put(textView, listener);
        }
        // index must lie between 0 and the current child count.
        mRoot.addView(textView, index);
        return this;
    }

    private void initView() {
        mRoot = (LinearLayout) findViewById(R.id.ll_dialog_bottom_sheet);
        mTvDialogCancel = (TextView) findViewById(R.id.tv_dialog_cancel);
    }

    @Override
    public void onClick(View v) {
        View.OnClickListener listener = mViewOnClickListenerMap.get(v);
        if (listener != null) {
            listener.onClick(v);
        }
        // Dismissal always follows the row's listener, whether or not one exists.
        dismiss();
    }
}
