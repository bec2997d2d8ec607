package com.pelvinia.xyhuser.deliver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.HomeActivity;

import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** View helpers of the delivery / team job tests. */
final class Ui {
    private Ui() {
    }

    /** The app as the launcher starts it, on tab `tab` (0 home .. 4 我的). */
    static HomeActivity home(int tab) {
        Context ctx = RuntimeEnvironment.getApplication();
        HomeActivity home = JobHarness.start(HomeActivity.class, ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.navi_main_bottom)).getChildAt(0)).getChildAt(tab).performClick();
        JobHarness.settle(300);
        return home;
    }

    /** The first visible view under v showing exactly s, or null. */
    static View find(View v, String s) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), s);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    static boolean shows(View root, String s) {
        return find(root, s) != null;
    }

    /** Clicks the view showing s, or its nearest ancestor with a click listener. */
    static void clickText(View root, String s) {
        View v = find(root, s);
        if (v == null) {
            fail("no view shows \"" + s + "\"");
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The window of the dialog fragment shown under tag (searched through nested fragment managers), or null. */
    static View dialog(FragmentActivity a, String tag) {
        DialogFragment f = find(a.getSupportFragmentManager(), tag);
        return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f.getDialog().getWindow().getDecorView();
    }

    private static DialogFragment find(FragmentManager fm, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        if (f instanceof DialogFragment) {
            return (DialogFragment) f;
        }
        for (Fragment x : fm.getFragments()) {
            DialogFragment d = x == null || !x.isAdded() ? null : find(x.getChildFragmentManager(), tag);
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    /** Starts the activity `from` started for a result, lets `pick` choose, and hands the result back. */
    static <T extends Activity> void forResult(Activity from, Class<T> cls, Consumer<T> pick) {
        ShadowActivity.IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
        if (req == null || !cls.getName().equals(req.intent.getComponent().getClassName())) {
            fail("expected " + cls.getSimpleName() + " for a result");
        }
        T a = JobHarness.start(cls, req.intent);
        pick.accept(a);
        shadowOf(from).receiveResult(req.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean started(Activity from, Class<?> cls) {
        Intent i = shadowOf(from).peekNextStartedActivity();
        return i != null && cls.getName().equals(i.getComponent().getClassName());
    }
}
