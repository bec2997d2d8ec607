package com.pelvinia.xyhuser.device;

import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.pelvinia.serverswitcher.ServerSwitcher;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.util.ServerTimeUtils;
import com.pelvinia.xyhuser.widget.MyWedget01;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/** The home-screen widget's update and the device's time change. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBroadcastsTest {

    @Test
    @Config(shadows = ShadowWidgetsByProvider.class)
    public void widgetUpdateFillsLayout() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
        // the user places the widget: the host inflates layout_widget and sends the update
        int id = home.createWidget(MyWedget01.class, R.layout.layout_widget);
        TextView text = home.getViewFor(id).findViewById(R.id.tv_test);
        assertEquals("成功", text.getText().toString());

        // a later update broadcast from the system reaches the provider named in the manifest
        text.setText("旧文字");
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, MyWedget01.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        settle(50);
        assertEquals("成功", ((TextView) home.getViewFor(id).findViewById(R.id.tv_test)).getText().toString());
    }

    /** How far the app's server time is from the backend's clock (the same machine clock here). */
    private static long error() {
        return ServerTimeUtils.getServerTime() - System.currentTimeMillis();
    }

    /** The offset taken before the user moved the device clock an hour back. */
    private static void staleOffset() {
        for (int i = 0; i < 10 && Math.abs(error() - 3_600_000) > 1000; i++) {
            // (again if App's own first reading comes after it)
            ReflectionHelpers.setStaticField(ServerTimeUtils.class, "timeDifference", 3_600_000L);
            settle(500);
        }
        assertEquals(3_600_000, error(), 1000);
    }

    @Test
    public void timeSetTakesTheServerOffsetAgain() {
        staleOffset();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        idleUntil(() -> Math.abs(error()) < 2000);
    }

    /** Server unreachable (nothing listens there) at the time change: the last offset stays and nothing fails. */
    @Test
    public void timeSetWithoutServerKeepsOffset() throws IOException {
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(failures::add);
        try {
            staleOffset();
            int closed;
            try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                closed = s.getLocalPort();
            }
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(ServerSwitcher.KEY_BASE_URL, "http://127.0.0.1:" + closed + "/shop/api/").commit();
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
            settle(1500);
            assertEquals(3_600_000, error(), 1000);
            assertEquals(Collections.emptyList(), failures);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
    }
}
