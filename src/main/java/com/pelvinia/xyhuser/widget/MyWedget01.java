/*
 * Home-screen widget provider that writes a fixed text into tv_test of layout_widget and pushes it
 * to every instance of this provider at once. It refreshes on update callbacks and again on any
 * broadcast the provider receives.
 */
package com.pelvinia.xyhuser.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.pelvinia.xyhuser.R;

/**
 * 自定义桌面插件
 */

public class MyWedget01 extends AppWidgetProvider {

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        updateMywidget(context, appWidgetManager);
    }

    private void updateMywidget(Context context, AppWidgetManager appWidgetManager) {

        // Addressing the provider by ComponentName updates all its instances, so the appWidgetIds
        // passed in are not needed.
        ComponentName componentName = new ComponentName(context, MyWedget01.class);
        // 创建RemoteViews对象
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.layout_widget);
        // 找到对应的控件 设置内容
        view.setTextViewText(R.id.tv_test, "成功");
        // 更新AppWidgetManager
        appWidgetManager.updateAppWidget(componentName,view);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * 收到任何广播时都刷新插件内容
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class routes widget broadcasts such as updates to onUpdate first, so an update
        // broadcast writes the same text twice.
        super.onReceive(context, intent);

        //得到APPwigetManager
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        updateMywidget(context, appWidgetManager);
    }
}
