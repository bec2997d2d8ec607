package com.pelvinia.xyhuser.deliver;

import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.login;
import static com.pelvinia.xyhuser.JobHarness.next;
import static com.pelvinia.xyhuser.JobHarness.clickText;
import static com.pelvinia.xyhuser.JobHarness.home;
import static com.pelvinia.xyhuser.JobHarness.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.deliver.DeliverActivity;
import com.pelvinia.xyhuser.module.deliver.SendDeliverActivity;
import com.pelvinia.xyhuser.net.ApiProvider;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home "配送" tile opens the delivery hall for a team member, the publish form for others. */
@RunWith(RobolectricTestRunner.class)
public class DeliverHallTest {

    /** Taps the home tile 配送 and starts what it opens. */
    static <T extends Activity> T tile(Class<T> cls) {
        HomeActivity home = home(0);
        idleUntil(() -> shows(home, "配送"));
        clickText(home, "配送");
        return next(home, cls);
    }

    static DeliverActivity hall() {
        return tile(DeliverActivity.class);
    }

    @Test
    public void riderOpensHallWithGrabAndMyDeliveriesTabs() {
        login("13900000001", "123456");
        DeliverActivity hall = hall();
        View root = Ui.root(hall);
        assertTrue(shows(root, "抢单") && shows(root, "我的配送"));
        assertEquals(2, ((ViewPager) hall.findViewById(R.id.vp_deliver)).getAdapter().getCount());
        // the seed's open request (published by 小红) is listed for grabbing
        idleUntil(() -> shows(root, "快递包裹"));
        assertTrue(shows(root, "呼叫骑手 ¥3.00"));
        assertTrue(shows(root, "示例大学 快递点")); // where the sender hands it over
        clickText(root, "发布配送");
        next(hall, SendDeliverActivity.class);
    }

    /** With no connection the grab tab shows the error view; its retry, once the server is back, lists the open request. */
    @Test
    public void grabListRecoversThroughRetry() {
        RxJavaPlugins.setErrorHandler(e -> { });
        try {
            login("13900000001", "123456");
            HomeActivity home = home(0);
            idleUntil(() -> shows(home, "配送"));
            JobHarness.backend().stop();
            clickText(home, "配送");
            DeliverActivity hall = next(home, DeliverActivity.class);
            View error = hall.findViewById(R.id.eev_rob_order);
            idleUntil(() -> error.getVisibility() == View.VISIBLE);
            JobHarness.freshBackend();
            ApiProvider.setToken(JobHarness.token("13900000001"));
            error.findViewById(R.id.btn__empty_error_refresh).performClick();
            idleUntil(() -> shows(Ui.root(hall), "快递包裹"));
            assertEquals(View.GONE, error.getVisibility());
        } finally {
            RxJavaPlugins.setErrorHandler(null);
            JobHarness.freshBackend();
        }
    }

    @Test
    public void ordinaryUserTileOpensPublishForm() {
        login();
        tile(SendDeliverActivity.class);
    }
}
