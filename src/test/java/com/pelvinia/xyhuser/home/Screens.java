package com.pelvinia.xyhuser.home;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.entity.SchoolVo;
import com.pelvinia.xyhuser.module.home.HomeFragment;

import java.util.List;

import io.paperdb.Paper;

/** Helpers of the browsing tests: views found by part of their text, rows of lists, the search box. */
final class Screens {
    private Screens() {
    }

    /** The seed's school saved as the home school (as a pick on the map leaves it). */
    static SchoolVo saveSchool() {
        SchoolVo s = new SchoolVo();
        s.setId("1");
        s.setName("示例大学");
        Paper.book().write("last_school", s);
        HomeFragment.mSchoolVo = null;
        return s;
    }

    static boolean showsPart(Activity a, String part) {
        return JobHarness.find(a.getWindow().getDecorView(), TextView.class, t -> t.getText().toString().contains(part)) != null;
    }

    /** Lets the window lay out (the test classes run on a tall screen, so lists bind all their rows). */
    static void layout(Activity a) {
        a.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like JobHarness.next, keeping the controller (to destroy the screen later). */
    static <T extends Activity> org.robolectric.android.controller.ActivityController<T> nextController(Activity from, Class<T> cls) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + cls.getSimpleName() + " to be started, got " + intent);
        }
        return org.robolectric.Robolectric.buildActivity(cls, intent).setup();
    }

    /** Clicks the row of the list that shows the first item of that class. */
    static void clickRow(Activity a, RecyclerView rv, Class<?> cls) {
        layout(a);
        List<?> items = ((me.drakeet.multitype.MultiTypeAdapter) rv.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (cls.isInstance(items.get(i))) {
                rv.scrollToPosition(i);
                layout(a);
                rv.findViewHolderForAdapterPosition(i).itemView.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row of " + cls.getSimpleName());
    }

    /** Types the words into the screen's search box and submits them. */
    static void query(Activity a, String words) {
        android.support.v7.widget.SearchView sv = JobHarness.find(a.getWindow().getDecorView(), android.support.v7.widget.SearchView.class, v -> true);
        sv.setQuery(words, true);
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }
}
