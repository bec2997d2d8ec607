package com.pelvinia.xyhuser;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import android.support.v4.app.FragmentActivity;

import com.pelvinia.xyhuser.base.AppConfig;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.BaseAppManager;
import com.pelvinia.xyhuser.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared by the job tests: the backend replacement on one fixed loopback port for the whole run,
 * started afresh (seed state) for every test, and a way to wait for its answers under Robolectric.
 */
public final class JobHarness {
    private static BackendServer backend;
    private static int port;

    private JobHarness() {
    }

    /** A fresh backend on the port the app was pointed at (the app's Retrofit keeps its base URL). */
    public static synchronized BackendServer freshBackend() {
        if (backend != null) {
            backend.stop();
        }
        backend = BackendServer.start(port);
        port = backend.port();
        return backend;
    }

    public static synchronized BackendServer backend() {
        return backend == null ? freshBackend() : backend;
    }

    /**
     * Screens of earlier tests are never destroyed by Robolectric and would still hear the shared
     * event bus (a LoginEvent recreates every old HomeActivity): take them out of the bus and of
     * BaseAppManager, and drop the last test's token. TestApp calls it as each test starts.
     */
    static void forgetEarlierScreens() {
        EventBus bus = EventBus.getDefault();
        for (Activity a : new ArrayList<>(BaseAppManager.getInstance().getActivities())) {
            List<Object> subscribers = new ArrayList<>();
            subscribers.add(a);
            if (a instanceof FragmentActivity) {
                subscribers.addAll(((FragmentActivity) a).getSupportFragmentManager().getFragments());
            }
            for (Object s : subscribers) {
                if (bus.isRegistered(s)) {
                    bus.unregister(s);
                }
            }
            BaseAppManager.getInstance().removeActivity(a);
        }
        ApiProvider.setToken(null);
    }

    /** Runs the main looper until cond holds; the test thread is Robolectric's main thread. */
    public static void idleUntil(BooleanSupplier cond) {
        long deadline = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending answers arrive for a short while. */
    public static void settle(long ms) {
        long deadline = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity that the last one started, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + cls.getSimpleName() + " to be started, got " + intent);
        }
        return start(cls, intent);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through LoginActivity as a user would; returns once the session is stored. */
    public static void login(String mobile, String password) {
        Activity login = start(LoginActivity.class, new Intent());
        type(login, R.id.et_login_phone, mobile);
        type(login, R.id.et_forget_code, password);
        click(login, R.id.btn_login);
        idleUntil(() -> !PreferenceUtils.getDefaultSharedPreferences().getString(AppConfig.userKey, "").isEmpty());
    }

    /** The seed's main user (balance 500.00, pay password 123456). */
    public static void login() {
        login("13800000000", "123456");
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
