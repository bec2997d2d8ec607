/*
 * Robolectric tests checking that an order's detail screen shows the rider's position on a map and
 * the progress sheet only while the order is being delivered. Tests switch between the customer
 * and rider accounts with Orders.switchUser. In between, riderGrabsAndPicksUp drives the rider's
 * hall to grab and pick up an order. markerAt finds a map marker by latitude through reflection on
 * the map's overlay list. progress opens the progress sheet and returns its rows. Order states are
 * set or read through the backend, so the customer's screens are asserted against known states.
 */
package com.pelvinia.xyhuser.order;

import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.order.Orders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.dialog.DeliverProgressDialog;
import com.pelvinia.xyhuser.module.deliver.DeliverActivity;
import com.pelvinia.xyhuser.module.home.myorder.BaseOrderFragment;
import com.pelvinia.xyhuser.module.home.myorder.OrderDetailActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** An order being delivered shows the rider's latest trace point on the map and the progress sheet. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryWatchTest {

    /** On the rider's phone (logged in as the rider, where the rider is): the hall grabs the shop's request, 我的配送 picks it up. */
    static void riderGrabsAndPicksUp(String shop, String lat, String lng) {
        // Stores the rider's location under the host.trace.2 keys before the hall starts, so the
        // trace point reported for the rider is the given latitude and longitude.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("host.trace.2.latitude", lat).putString("host.trace.2.longitude", lng).commit();
        DeliverActivity hall = JobHarness.start(DeliverActivity.class, new Intent());
        RecyclerView grab = hall.findViewById(R.id.rv_rob_order);
        // Goes through the hall's two grab rows and grabs only the one whose title is the given
        // shop.
        for (View row : Orders.rows(grab, 2)) {
            if (shop.equals(text(row, R.id.tv_rob_order_title))) {
                row.findViewById(R.id.btn_rob_order_confirm).performClick();
            }
        }
        // One grab row left shows the grab has gone through.
        idleUntil(() -> grab.getAdapter().getItemCount() == 1);
        ((ViewPager) hall.findViewById(R.id.vp_deliver)).setCurrentItem(1);
        // The hall's second page lists the rider's own deliveries, and its single row's confirm
        // button picks the order up.
        Orders.rows(hall.findViewById(R.id.rv_my_deliver), 1).get(0).findViewById(R.id.btn_my_deliver_confirm).performClick();
        // Pickup is done once any send order in the backend table has status "92".
        idleUntil(() -> JobHarness.table("sendOrders").stream().anyMatch(x -> "92".equals(x.get("sendorderStatus").getAsString())));
    }

    static Marker markerAt(MapView map, double lat) {
        // The map's overlays are read by reflection from its mOverlays field. A marker matches
        // when its latitude is within 1e-6 of the given value; if none matches, null is returned.
        List<Overlay> overlays = ReflectionHelpers.getField(map.getMap(), "mOverlays");
        for (Overlay o : overlays) {
            if (o instanceof Marker && Math.abs(((Marker) o).getPosition().latitude - lat) < 1e-6) {
                return (Marker) o;
            }
        }
        return null;
    }

    /** Taps the top info and returns the progress sheet's rows. */
    static List<View> progress(Activity detail) {
        detail.findViewById(R.id.tv_order_detail_top_info).performClick();
        // A 50 ms settle lets the sheet fragment attach before it is looked up by its
        // "DeliverProgressDialog" tag.
        JobHarness.settle(50);
        DeliverProgressDialog sheet = (DeliverProgressDialog) ((FragmentActivity) detail).getSupportFragmentManager()
                .findFragmentByTag("DeliverProgressDialog");
        RecyclerView steps = sheet.getView().findViewById(R.id.rv_order_detail_order_progress);
        // Every step is returned, since the row count is taken from the adapter.
        return Orders.rows(steps, steps.getAdapter().getItemCount());
    }

    @Test
    public void deliveringOrderShowsRiderOnMapAndProgress() {
        JobHarness.login();
        String code = Orders.paid(7);
        JobHarness.backend().setOrderState(code, 11, true); // the shop accepts and publishes the delivery
        // The rider account grabs the order, and then the customer account is restored before the
        // order is checked.
        Orders.switchUser("13900000001");
        riderGrabsAndPicksUp("水果鲜生", "30.5311", "114.3622");
        Orders.switchUser("13800000000");
        // Pickup moves the order to state 12.
        assertEquals(12, Orders.state(code));

        // A one-item array lets openOrderTab hand back the home activity as well as the pages it
        // returns.
        Activity[] home = new Activity[1];
        BaseOrderFragment[] pages = Orders.openOrderTab(home);
        Orders.selectTab(home[0], 1);
        View row = Orders.rows(pages[1], 1).get(0);
        assertEquals("配送中", text(row, R.id.tv_my_order_status));
        row.performClick();
        Activity detail = JobHarness.next(home[0], OrderDetailActivity.class);
        assertEquals("配送中", JobHarness.text(detail, R.id.tv_order_detail_order_status));
        MapView map = detail.findViewById(R.id.map_view);
        assertEquals(View.VISIBLE, map.getVisibility());
        // The rider marker appears after a load, and its longitude must equal the stored trace
        // point's.
        idleUntil(() -> markerAt(map, 30.5311) != null);
        assertEquals(114.3622, markerAt(map, 30.5311).getPosition().longitude, 1e-6);

        List<View> steps = progress(detail);
        // The sheet has three steps, with the rider's name and number first and the shop's step
        // last.
        assertEquals(3, steps.size());
        assertTrue(text(steps.get(0), R.id.tv_deliver_progress_info).startsWith("骑手小李  13900000001"));
        assertTrue(text(steps.get(2), R.id.tv_deliver_progress_info).startsWith("商家  "));
    }

    /** Waiting for a rider: no map yet. The shop delivering itself: only the receiver on the map, the shop's step in progress. */
    @Test
    public void mapOnlyWhileDelivering() {
        JobHarness.login();
        String waiting = Orders.paid(7);
        // The first order is only published for riders; the second is moved through states 11 and
        // 12 with false, for the shop delivering it itself.
        JobHarness.backend().setOrderState(waiting, 11, true);
        String self = Orders.paid(1);
        JobHarness.backend().setOrderState(self, 11, false);
        JobHarness.backend().setOrderState(self, 12, false);

        Activity a = JobHarness.start(OrderDetailActivity.class, Orders.byCode(waiting));
        idleUntil(() -> "待骑手抢单".equals(JobHarness.text(a, R.id.tv_order_detail_order_status)));
        // While the order waits for a rider, the map view is still an uninflated ViewStub.
        assertTrue(a.findViewById(R.id.map_view) instanceof ViewStub);

        Activity b = JobHarness.start(OrderDetailActivity.class, Orders.byCode(self));
        // For the self-delivered order the stub is replaced by a MapView after loading.
        idleUntil(() -> b.findViewById(R.id.map_view) instanceof MapView);
        MapView map = b.findViewById(R.id.map_view);
        idleUntil(() -> markerAt(map, 30.31) != null);
        // After the receiver's marker appears, a 200 ms settle gives any further overlay time to
        // show, yet only one overlay exists.
        JobHarness.settle(200);
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(map.getMap(), "mOverlays")).size());
        List<View> steps = progress(b);
        // A single progress step is shown: the shop's own, still being prepared.
        assertEquals(1, steps.size());
        assertEquals("商家  13700000000  准备中", text(steps.get(0), R.id.tv_deliver_progress_info));
    }
}
