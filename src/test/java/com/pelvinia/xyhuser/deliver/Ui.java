package com.pelvinia.xyhuser.deliver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** View helpers shared by the delivery/team job tests. */
final class Ui {
    private Ui() {
    }

    /** The app as the launcher starts it, on tab `tab` (0 home .. 4 mine). */
    static HomeActivity home(int tab) {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        HomeActivity home = JobHarness.start(HomeActivity.class, launch);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.navi_main_bottom)).getChildAt(0);
        tabs.getChildAt(tab).performClick();
        JobHarness.settle(300);
        return home;
    }

    /** Visible views under root whose text is exactly s. */
    static List<TextView> withText(View root, String s) {
        List<TextView> out = new ArrayList<>();
        collect(root, s, out);
        return out;
    }

    private static void collect(View v, String s, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), s, out);
            }
        }
    }

    /** Every text under root with its visibility, for failure messages. */
    static String dump(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            b.append(v.getVisibility() == View.VISIBLE ? "" : "~").append('[').append(((TextView) v).getText()).append("] ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(dump(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    static boolean shows(View root, String s) {
        return !withText(root, s).isEmpty();
    }

    /** Clicks the first visible view showing s, or its nearest clickable ancestor. */
    static void clickText(View root, String s) {
        List<TextView> l = withText(root, s);
        if (l.isEmpty()) {
            fail("no view shows \"" + s + "\"");
        }
        View v = l.get(0);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The window root of the dialog fragment shown under tag (searched through nested fragment managers). */
    static View dialog(FragmentActivity a, String tag) {
        DialogFragment f = find(a.getSupportFragmentManager(), tag);
        if (f == null || f.getDialog() == null) {
            fail("dialog " + tag + " not shown");
        }
        return f.getDialog().getWindow().getDecorView();
    }

    static boolean showsDialog(FragmentActivity a, String tag) {
        DialogFragment f = find(a.getSupportFragmentManager(), tag);
        return f != null && f.getDialog() != null && f.getDialog().isShowing();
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
    static <T extends Activity> T forResult(Activity from, Class<T> cls, java.util.function.Consumer<T> pick) {
        org.robolectric.shadows.ShadowActivity.IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
        if (req == null || !cls.getName().equals(req.intent.getComponent().getClassName())) {
            fail("expected " + cls.getSimpleName() + " for a result");
        }
        T a = JobHarness.start(cls, req.intent);
        pick.accept(a);
        shadowOf(from).receiveResult(req.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
