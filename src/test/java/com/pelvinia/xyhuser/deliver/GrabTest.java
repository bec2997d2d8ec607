/*
 * Drives the 抢单 tab of DeliverActivity for three kinds of user: a rider who grabs from the list or
 * from DeliverDetailActivity, a merchant who is sent to JoinUsActivity, and an ordinary user who
 * must first accept a join dialog. grabList waits until rows are bound and grabFirst presses the
 * first row's grab button. MyDeliveriesTest reuses both helpers. A failed grab shows as the row
 * staying in the list and, for the merchant, as the seed request still reading status "90" on the
 * server.
 */
package com.pelvinia.xyhuser.deliver;

import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.login;
import static com.pelvinia.xyhuser.JobHarness.next;
import static com.pelvinia.xyhuser.JobHarness.text;
import static com.pelvinia.xyhuser.JobHarness.toast;
import static com.pelvinia.xyhuser.JobHarness.shows;
import static com.pelvinia.xyhuser.JobHarness.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.deliver.DeliverActivity;
import com.pelvinia.xyhuser.module.deliver.DeliverDetailActivity;
import com.pelvinia.xyhuser.module.mine.JoinUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Grab an open delivery request in the hall's 抢单 tab. */
@RunWith(RobolectricTestRunner.class)
public class GrabTest {

    static RecyclerView grabList(Activity hall) {
        RecyclerView rv = hall.findViewById(R.id.rv_rob_order);
        // The wait is on child views rather than the adapter count, because callers then use
        // getChildAt(0), which needs a row that has been laid out.
        idleUntil(() -> rv.getChildCount() > 0);
        return rv;
    }

    static void grabFirst(RecyclerView rv) {
        // Acts on the first row only, which in these tests is the seeded request.
        rv.getChildAt(0).findViewById(R.id.btn_rob_order_confirm).performClick();
    }

    @Test
    public void riderGrabsFromListAndItMovesToMyDeliveries() {
        login("13900000001", "123456");
        DeliverActivity hall = DeliverHallTest.hall();
        RecyclerView rv = grabList(hall);
        grabFirst(rv);
        idleUntil(() -> "抢单成功，请尽快取货".equals(toast()));
        // After the success toast the row is gone from the grab list at once.
        assertEquals(0, rv.getAdapter().getItemCount());
        // The grabbed order should now appear under 我的配送 as 待取货, still showing the 取货 action.
        RecyclerView mine = MyDeliveriesTest.myDeliveries(hall, "待取货");
        assertTrue(shows(mine, "快递包裹") && shows(mine, "取货"));
    }

    @Test
    public void riderOpensDetailsAndGrabsThere() {
        login("13900000001", "123456");
        DeliverActivity hall = DeliverHallTest.hall();
        RecyclerView rv = grabList(hall);
        rv.getChildAt(0).performClick();
        DeliverDetailActivity detail = next(hall, DeliverDetailActivity.class);
        // The order code showing up means the details have loaded, so the status and title can be
        // read.
        idleUntil(() -> text(detail, R.id.tv_rob_order_code).contains(MyDeliveriesTest.SEED));
        assertEquals("待抢单", text(detail, R.id.tv_deliver_detail_status));
        assertTrue(text(detail, R.id.tv_rob_order_title).contains("小红"));
        JobHarness.click(detail, R.id.btn_rob_order_confirm);
        // A successful grab closes the details. The list behind them is refreshed afterwards,
        // which is why the count is awaited instead of asserted.
        idleUntil(detail::isFinishing);
        assertEquals("抢单成功，请尽快取货", toast());
        idleUntil(() -> rv.getAdapter().getItemCount() == 0);
    }

    /** A logged-in user who is not a team member (the merchant, type "1") gets 100004 → JoinUsActivity. */
    @Test
    public void nonMemberIsSentToJoinUs() {
        login("13700000000", "123456");
        DeliverActivity hall = DeliverHallTest.hall();
        RecyclerView rv = grabList(hall);
        grabFirst(rv);
        // The merchant is not a team member, so the grab answer leads to JoinUsActivity instead of
        // a toast.
        idleUntil(() -> Ui.started(hall, JoinUsActivity.class));
        assertEquals(1, rv.getAdapter().getItemCount());
        // The publisher's token (小红, 13600000000) checks that the request is still open on the
        // server.
        assertEquals("90", Api.send(token("13600000000"), MyDeliveriesTest.SEED).get("sendorderStatus").getAsString());
    }

    /** An ordinary user (type "21", e.g. from a push tap) is asked to join first; nothing is sent. */
    @Test
    public void ordinaryUserIsAskedToJoinFirst() {
        login();
        // This account's home tile opens the publish form, so the hall is started directly with an
        // empty Intent.
        DeliverActivity hall = JobHarness.start(DeliverActivity.class, new Intent());
        // Non-members get only the grab page, with no 我的配送 tab.
        assertEquals(1, ((ViewPager) hall.findViewById(R.id.vp_deliver)).getAdapter().getCount());
        RecyclerView rv = grabList(hall);
        // phone numbers are masked for ordinary users
        assertTrue(shows(rv, "小红   136****0000"));
        grabFirst(rv);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the dialog click 50 ms to start JoinUsActivity before next looks for it. The row
        // stays because nothing was sent.
        JobHarness.settle(50);
        next(hall, JoinUsActivity.class);
        assertEquals(1, rv.getAdapter().getItemCount());
    }
}
