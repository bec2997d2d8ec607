/*
 * Switches among three status views, loading, error and empty, so that exactly one is visible, or
 * none after hideAll. Each show method sets all three visibilities, so all three views must be
 * non-null before any of them is called. The message variants set text only when that view is
 * itself a TextView.
 */
package com.pelvinia.xyhuser.util;

import android.view.View;
import android.widget.TextView;

/**
 * 状态view帮助类
 */
public class StatusViewHolder {

    /** 加载中 */
    private View mStatusLoading;
    /** 错误重试 */
    private View mStatusError;
    /** 没有数据 */
    private View mStatusEmpty;

    /**
     * Views are held as given; the setters swap them later without changing any current
     * visibility.
     */
    public StatusViewHolder(View StatusLoading, View StatusError, View StatusEmpty) {
        mStatusLoading = StatusLoading;
        mStatusError = StatusError;
        mStatusEmpty = StatusEmpty;
    }

    public View getStatusLoading() {
        return mStatusLoading;
    }

    public void setStatusLoading(View statusLoading) {
        mStatusLoading = statusLoading;
    }

    public View getStatusError() {
        return mStatusError;
    }

    public void setStatusError(View statusError) {
        mStatusError = statusError;
    }

    public View getStatusEmpty() {
        return mStatusEmpty;
    }

    public void setStatusEmpty(View statusEmpty) {
        mStatusEmpty = statusEmpty;
    }


    public void showLoading(){
        mStatusLoading.setVisibility(View.VISIBLE);
        mStatusEmpty.setVisibility(View.GONE);
        mStatusError.setVisibility(View.GONE);
    }

    public void showError(){
        mStatusError.setVisibility(View.VISIBLE);
        mStatusLoading.setVisibility(View.GONE);
        mStatusEmpty.setVisibility(View.GONE);
    }

    public void showError(CharSequence errorMessage){
        showError();
        // When the error view is not a TextView, the message is not shown.
        if (mStatusError instanceof TextView){
            ((TextView)mStatusError).setText(errorMessage);
        }
    }

    public void showEmpty(){
        mStatusEmpty.setVisibility(View.VISIBLE);
        mStatusLoading.setVisibility(View.GONE);
        mStatusError.setVisibility(View.GONE);
    }

    public void showEmpty(CharSequence errorMessage){
        showEmpty();
        // Same rule as the error variant: the text is set only on a TextView.
        if (mStatusEmpty instanceof TextView){
            ((TextView)mStatusEmpty).setText(errorMessage);
        }

    }

    /**
     * Hides all three, for when none of the states applies.
     */
    public void hideAll(){
        mStatusLoading.setVisibility(View.GONE);
        mStatusEmpty.setVisibility(View.GONE);
        mStatusError.setVisibility(View.GONE);
    }
}
