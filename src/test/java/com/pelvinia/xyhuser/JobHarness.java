package com.pelvinia.xyhuser;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinia.xyhuser.base.AppConfig;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.module.shopping.PayResultActivity;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.BaseAppManager;
import com.pelvinia.xyhuser.util.DesUtil;
import com.pelvinia.xyhuser.util.PreferenceUtils;
import com.pelvinia.xyhuser.util.Toaster;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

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
     * event bus (a LoginEvent recreates every old HomeActivity), nested fragments included: clear
     * the default bus, so App installs a fresh one without them, empty BaseAppManager, drop the
     * last test's token, the pay result screen's "already open" flag and Toaster's last text (it
     * drops a text repeated within 2 s, which would hide this test's toast). TestApp calls it as
     * each test starts, before App starts.
     */
    static void forgetEarlierScreens() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        for (Activity a : new ArrayList<>(BaseAppManager.getInstance().getActivities())) {
            BaseAppManager.getInstance().removeActivity(a);
        }
        ApiProvider.setToken(null);
        ReflectionHelpers.setStaticField(PayResultActivity.class, "started", false);
        ReflectionHelpers.setStaticField(Toaster.class, "lastText", null);
    }

    /**
     * An answer of the backend replacement to a request sent as another party's app would send it
     * (form fields k1, v1, k2, v2 ... in the body of a POST, else in the query), whatever its code.
     */
    public static JsonObject envelope(String method, String path, String token, String... kv) {
        try {
            StringBuilder q = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) {
                q.append(q.length() == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            boolean body = method.equals("POST");
            URL url = new URL(backend().baseUrl() + path + (body || q.length() == 0 ? "" : "?" + q));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod(method);
            if (token != null) {
                c.setRequestProperty("token", token);
            }
            if (body) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream o = c.getOutputStream()) {
                    o.write(q.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    out.write(b, 0, n);
                }
            }
            return JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The token of a seed account (password 123456), logged in as its own app would. */
    public static String token(String mobile) {
        return envelope("POST", "user/login", null, "mobile", mobile, "password", DesUtil.encrypt("123456", "DES_KEY_PASSWORD"))
                .getAsJsonObject("object").get("token").getAsString();
    }

    /** A table of the backend replacement's state, live (change it only while the app waits for nothing). */
    public static List<JsonObject> table(String name) {
        return ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(backend(), "db"), "t", ClassParameter.from(String.class, name));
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

    /** The app as the launcher starts it, on bottom tab `tab` (0 home .. 2 钱包 .. 4 我的). */
    public static HomeActivity home(int tab) {
        Context ctx = RuntimeEnvironment.getApplication();
        HomeActivity home = start(HomeActivity.class, ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.navi_main_bottom)).getChildAt(0)).getChildAt(tab).performClick();
        settle(300);
        return home;
    }

    /** The first shown view of class cls under root that cond accepts, or null. */
    public static <T> T find(View root, Class<T> cls, Predicate<T> cond) {
        if (cls.isInstance(root) && root.isShown() && cond.test(cls.cast(root))) {
            return cls.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T t = find(((ViewGroup) root).getChildAt(i), cls, cond);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    public static boolean shows(View root, String s) {
        return find(root, TextView.class, t -> s.equals(t.getText().toString())) != null;
    }

    public static boolean shows(Activity a, String s) {
        return shows(a.getWindow().getDecorView(), s);
    }

    /** Lays root out and clicks the shown view with text s, or its nearest clickable parent. */
    public static void clickText(View root, String s) {
        root.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        View v = find(root, TextView.class, t -> s.equals(t.getText().toString()));
        if (v == null) {
            fail("no view shows \"" + s + "\"");
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void clickText(Activity a, String s) {
        clickText(a.getWindow().getDecorView(), s);
    }

    /** The text of the QR code an ImageView shows, read back with zxing (a generated code: PURE_BARCODE, else 1 to 2% of them miss their finder patterns). */
    public static String qrText(ImageView v) {
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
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

    /** Drags a finger up over a pull-to-refresh layout whose list is at its end: asks for more, as a user does. */
    public static void pullUp(View layout) {
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        float far = 200 * layout.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - far / 4, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - far, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y - far, 0));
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
