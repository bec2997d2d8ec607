/*
 * Shows a loading dialog with the LoadingDialogStyle theme and a changeable message; the back key
 * and taps outside cannot close it.
 */
package com.pelvinia.xyhuser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;

/**
 * @文件描述： 正在加载对话框
 */
public class LoadingDialogs extends Dialog {

    private TextView mTvDialogAlertMessage;

    public LoadingDialogs(@NonNull Context context) {
        super(context, R.style.LoadingDialogStyle);
        // 设置内容
        setContentView(R.layout.dialog_loading);
        mTvDialogAlertMessage = (TextView) findViewById(R.id.tv_dialog_loading_message);
        // Because the user cannot cancel it, whoever shows it must call dismiss() or it stays on
        // screen.
        this.setCancelable(false);//设置点击对话框以外和点击返回键不取消对话框
    }


    public void setMessage(CharSequence msg) {
        mTvDialogAlertMessage.setText(msg);
    }
}
