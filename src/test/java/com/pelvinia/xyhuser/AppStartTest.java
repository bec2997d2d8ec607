/*
 * Starts the app from the manifest's launcher intent against the backend replacement. It checks
 * that the home screen has five bottom tabs, a location taken from the seed and a list of more
 * than three items.
 */
package com.pelvinia.xyhuser;

import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.pelvinia.xyhuser.module.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The launcher intent opens the five-tab home, filled from the backend's seed. */
    @Test
    public void launcherShowsHomeFilledFromBackend() {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // Fails before anything starts if the launcher entry names another activity.
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        Activity home = JobHarness.start(HomeActivity.class, launch);

        CommonTabLayout tabs = home.findViewById(R.id.navi_main_bottom);
        // The tab layout's first child holds one view per tab.
        assertEquals(5, ((android.view.ViewGroup) tabs.getChildAt(0)).getChildCount());
        // The location text comes from a backend answer, so the main looper runs until it arrives
        // or 8 seconds pass.
        idleUntil(() -> text(home, R.id.tv_home_location).startsWith("示例大学"));
        RecyclerView list = home.findViewById(R.id.rv_home);
        // The adapter may still be null while the first answer is pending, so the wait checks it
        // before counting.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3);
        assertTrue(list.getAdapter().getItemCount() > 3);
    }
}
