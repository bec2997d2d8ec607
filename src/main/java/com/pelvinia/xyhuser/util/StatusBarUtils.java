/*
 * Sizes a placeholder view to the status bar height so that content laid out under the status bar
 * starts below it.
 */
package com.pelvinia.xyhuser.util;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * 状态栏帮助类
 */
public class StatusBarUtils {

    /**
     * 设置假view高度为状态的高度
     */
    public static void setFakeViewHeight(@NonNull View view) {
        //noinspection ConstantConditions
        view.getLayoutParams().height = DisplayUtils.getStatusBarHeight(view.getContext());
        // Changing the params field alone does not relayout the view.
        view.requestLayout();
    }

}
