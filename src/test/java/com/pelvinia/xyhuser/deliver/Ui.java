/*
 * View and activity helpers for Robolectric tests. root and dialog return views to search for
 * text. dialog finds a dialog fragment by tag anywhere in the fragment tree. forResult plays a
 * whole start-for-result round trip: it takes the pending intent, starts the target, lets the
 * caller act in it and returns the result to the starter. started only peeks at the next started
 * intent.
 */
package com.pelvinia.xyhuser.deliver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.pelvinia.xyhuser.JobHarness;

import java.util.function.Consumer;

import org.robolectric.shadows.ShadowActivity;

/** View helpers of the delivery / team job tests. */
final class Ui {
    /**
     * Static helpers only; no instances.
     */
    private Ui() {
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The window of the dialog fragment shown under tag (searched through nested fragment managers), or null. */
    static View dialog(FragmentActivity a, String tag) {
        DialogFragment f = find(a.getSupportFragmentManager(), tag);
        // Null covers three cases: no such fragment, a fragment without a dialog, or a dialog not
        // showing. Callers can therefore poll until a dialog appears.
        return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f.getDialog().getWindow().getDecorView();
    }

    /**
     * Checks the manager's own tag first, then descends depth-first into each fragment's child
     * manager and returns the first match.
     */
    private static DialogFragment find(FragmentManager fm, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        if (f instanceof DialogFragment) {
            return (DialogFragment) f;
        }
        for (Fragment x : fm.getFragments()) {
            // Null entries and fragments not added are skipped rather than searched.
            DialogFragment d = x == null || !x.isAdded() ? null : find(x.getChildFragmentManager(), tag);
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    /** Starts the activity `from` started for a result, lets `pick` choose, and hands the result back. */
    static <T extends Activity> void forResult(Activity from, Class<T> cls, Consumer<T> pick) {
        // Takes the pending for-result intent off the queue. A missing one, or one aimed at
        // another activity, fails the test instead of starting the wrong screen.
        ShadowActivity.IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
        if (req == null || !cls.getName().equals(req.intent.getComponent().getClassName())) {
            fail("expected " + cls.getSimpleName() + " for a result");
        }
        // Starts the target with the very intent the starter sent, so its extras arrive as in the
        // app.
        T a = JobHarness.start(cls, req.intent);
        pick.accept(a);
        // Hands the target's result code and intent to the starter, then runs the main looper so
        // work posted from its result handling completes before the caller checks.
        shadowOf(from).receiveResult(req.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Peeking leaves the intent queued, so it can still be started afterwards.
     */
    static boolean started(Activity from, Class<?> cls) {
        Intent i = shadowOf(from).peekNextStartedActivity();
        return i != null && cls.getName().equals(i.getComponent().getClassName());
    }
}
