package com.pelvinia.xyhuser.device;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Stand-in for host the home screen's widget service: Robolectric's AppWidgetManager shadow, plus the
 * update of every placed widget of one provider (updateAppWidget(ComponentName, RemoteViews)).
 */
@Implements(AppWidgetManager.class)
public class ShadowWidgetsByProvider extends ShadowAppWidgetManager {
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
