/*
 * Dialog for choosing a cancel reason, either by picking one of two fixed reasons in a list or by
 * typing a personal one. Confirming dismisses the dialog and passes the trimmed typed text to
 * OnCommitListener. If that text is blank, it passes the selected fixed reason instead. The
 * listener is set in newInstance and kept only in a field, not in the arguments Bundle, so an
 * instance built any other way has none, and onClick then skips the callback.
 */
package com.pelvinia.xyhuser.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvinia.xyhuser.R;

import java.util.Arrays;
import java.util.List;

/**
 * 取消订单dialog
 */

public class CancelDeliverOrderDialog extends DialogFragment implements View.OnClickListener {

    private BaseQuickAdapter<String, BaseViewHolder> adapter;

    private EditText mEtCancelDeliverPersonlReason;
    /**
     * Always one of the String objects from defultValues; it starts at the first one.
     */
    private String checkedValue;

    private OnCommitListener onCommitListener;

    public static CancelDeliverOrderDialog newInstance(OnCommitListener onCommitListener) {

        CancelDeliverOrderDialog fragment = new CancelDeliverOrderDialog();
        fragment.setOnCommitListener(onCommitListener);
        return fragment;
    }

    private void initView(View view) {
        mEtCancelDeliverPersonlReason = (EditText) view.findViewById(R.id.et_cancel_deliver_personl_reason);
        TextView tvCancelDeliverCancel = (TextView) view.findViewById(R.id.tv_cancel_deliver_cancel);
        tvCancelDeliverCancel.setOnClickListener(this);
        TextView mTvCancelDelierCommit = (TextView) view.findViewById(R.id.tv_cancel_deliver_commit);
        mTvCancelDelierCommit.setOnClickListener(this);

        RecyclerView rvCancelDeliverReason = (RecyclerView) view.findViewById(R.id.rv_cancel_deliver_reason);
        final List<String> defultValues = Arrays.asList("商家出餐慢", "无法联系商家");
        checkedValue = defultValues.get(0);
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_cancel_deliver_defult, defultValues) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_building_name, item);
                // Reference comparison is enough here because checkedValue is always taken from
                // the same list that supplies item.
                helper.setVisible(R.id.iv_checked, item == checkedValue);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Moves the selection and redraws every row, so only the newly chosen row shows its
            // check mark.
            checkedValue = defultValues.get(position);
                adapter.notifyDataSetChanged();
            }
        });
        rvCancelDeliverReason.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_deliver_cancel: //取消按钮
                dismiss();
                break;
            case R.id.tv_cancel_deliver_commit: //确定按钮
                // Dismisses before reporting, so the callback runs with the dialog already
                // closing.
                dismiss();
                if (onCommitListener != null) {
                    String txt = mEtCancelDeliverPersonlReason.getText().toString().trim();
                    // A blank field falls back to the list choice. For example, "   " trims to
                    // empty and the untouched default "商家出餐慢" is sent instead.
                    if (TextUtils.isEmpty(txt)) {
                        txt = checkedValue;
                    }
                    onCommitListener.onCommit(txt);
                }
                break;
        }
    }

    public void setOnCommitListener(OnCommitListener onCommitListener) {
        this.onCommitListener = onCommitListener;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_cancel_deliver, container, false);
        initView(inflate);
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog window to full width, with height following its content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface OnCommitListener {
        void onCommit(String content);
    }
}
