/*
 * Builds a centered alert dialog with a message and two text buttons. The constructor inflates the
 * layout, binds the three text views and attaches click handlers to both buttons. Callers set the
 * message and the button texts and listeners through setters that return the same dialog, so calls
 * can be chained before show(). Each handler reads its listener field when the click happens, runs
 * that listener if one is set, and then closes the dialog.
 */
package com.pelvinia.xyhuser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;

/**
 * @文件描述： IOS风格的警告对话框，居中，白色背景，左右两个按钮
 */

public class IOSAlertDialog extends Dialog {


    /**
     * Final because they are bound once in the constructor, after setContentView; findViewById
     * before that would find nothing.
     */
    private final TextView mTvDialogAlertMessage;
    private final TextView mTvDialogAlertCancel;
    private final TextView mTvDialogAlertOk;

    /**
     * Both listeners are optional; while null, a button only closes the dialog.
     */
    private View.OnClickListener mOnClickOkListener;
    private View.OnClickListener mOnClickCancelListener;

    public IOSAlertDialog(@NonNull Context context) {
        super(context);


        Window window = this.getWindow();
        // getWindow can return null, hence the guard; a transparent window background leaves only
        // what the layout itself draws.
        if (window != null)
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 设置内容
        setContentView(R.layout.dialog_ios_alert);

        //绑定控件
        mTvDialogAlertMessage = (TextView) findViewById(R.id.tv_dialog_alert_message);
        mTvDialogAlertCancel = (TextView) findViewById(R.id.tv_dialog_alert_cancel);
        mTvDialogAlertOk = (TextView) findViewById(R.id.tv_dialog_alert_ok);


        //设置监听
        mTvDialogAlertOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mOnClickOkListener) {
                    mOnClickOkListener.onClick(view);
                }
                // The caller's listener runs before dismiss, so it still sees the dialog as
                // showing.
                IOSAlertDialog.this.dismiss();
            }
        });

        mTvDialogAlertCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (null != mOnClickCancelListener) {
                    mOnClickCancelListener.onClick(view);
                }
                // cancel() rather than dismiss(), so a cancel listener registered on the Dialog
                // also fires, followed by the dismiss.
                IOSAlertDialog.this.cancel();
            }
        });

    }

    /**
     * 内容文字大小
     */
    public void setMessageTextSizeDp(int SizeDp) {
        // The one-argument TextView.setTextSize reads the value as scaled pixels (sp).
        mTvDialogAlertMessage.setTextSize(SizeDp);
    }

    /**
     * 内容文字
     */
    public IOSAlertDialog setMessage(CharSequence msg) {
        mTvDialogAlertMessage.setText(msg);
        return this;
    }

    /**
     * 确认按钮
     */
    public IOSAlertDialog setRightButton(CharSequence okBtn, View.OnClickListener listener) {
        mTvDialogAlertOk.setText(okBtn);
        // Passing null is allowed: the button then just dismisses.
        this.mOnClickOkListener = listener;
        return this;
    }

    /**
     * 取消按钮
     */
    public IOSAlertDialog setLeftButton(CharSequence cancelBtn, View.OnClickListener listener) {
        mTvDialogAlertCancel.setText(cancelBtn);
        this.mOnClickCancelListener = listener;
        return this;
    }
}
