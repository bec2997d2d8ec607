/*
 * Drives the 我的发布 screen of a logged-in publisher against the backend that Api and JobHarness
 * reach. open goes from home(4) to MinePublishActivity. list moves the ViewPager to a tab and
 * waits for that tab's MinePublishFragment list to show a given text. button reads one row's
 * button label. Each test first shapes the orders with rider-side or publisher-side API calls,
 * then logs in and acts through the screens. It ends by checking the outcome again through the
 * API.
 */
package com.pelvinia.xyhuser.deliver;

import static com.pelvinia.xyhuser.JobHarness.envelope;
import static com.pelvinia.xyhuser.JobHarness.click;
import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.login;
import static com.pelvinia.xyhuser.JobHarness.next;
import static com.pelvinia.xyhuser.JobHarness.text;
import static com.pelvinia.xyhuser.JobHarness.toast;
import static com.pelvinia.xyhuser.JobHarness.home;
import static com.pelvinia.xyhuser.JobHarness.shows;
import static com.pelvinia.xyhuser.JobHarness.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.mine.MinePublishActivity;
import com.pelvinia.xyhuser.module.mine.MinePublishFragment;
import com.pelvinia.xyhuser.module.mine.MyPublishDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 我的 → 我的发布: the requests I published, unfinished and finished. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp") // rows show the sender and pickup: a tall screen binds them all
public class MyPublishTest {
    /**
     * Shared with MyDeliveriesTest, so the rider calls made there and here act on the same seeded
     * order code.
     */
    static final String SEED = MyDeliveriesTest.SEED;

    /**
     * Taps the 我的发布 entry on the home screen and returns the activity that tap started, so callers
     * always begin on the unfinished tab's host.
     */
    static MinePublishActivity open() {
        com.pelvinia.xyhuser.module.HomeActivity home = home(4);
        click(home, R.id.ll_mine_release_delivery);
        return next(home, MinePublishActivity.class);
    }

    /** The list of tab "0" (未完成) or "1" (已完成), once it shows `until`. */
    static RecyclerView list(MinePublishActivity a, String tab, String until) {
        ((ViewPager) a.findViewById(R.id.vp_mine_public)).setCurrentItem(Integer.parseInt(tab));
        // A one-element array lets the polling lambda hand the found list back out, since a
        // captured local must be effectively final.
        RecyclerView[] rv = new RecyclerView[1];
        idleUntil(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // Both tab fragments live in the same manager, so the "Key" argument tells them
                // apart. getView is null until the fragment has been created, which is why it
                // stays in the poll.
                if (f instanceof MinePublishFragment && tab.equals(f.getArguments().getString("Key")) && f.getView() != null) {
                    rv[0] = f.getView().findViewById(R.id.rv_mine_publish);
                }
            }
            // Polling covers two waits at once: the pager creating the tab's fragment, and the
            // fragment's request filling the list with the expected text.
            return rv[0] != null && shows(rv[0], until);
        });
        return rv[0];
    }

    /**
     * row is a child index of the RecyclerView, so it only means an adapter position when every
     * row is laid out, which the tall-screen config provides. A hidden button yields "" so tests
     * can assert that no button is offered.
     */
    static String button(RecyclerView rv, int row, int id) {
        TextView b = rv.getChildAt(row).findViewById(id);
        return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
    }

    @Test
    public void confirmDeliveredThenDeleteFinished() {
        String rider = token("13900000001");
        // The nested calls run inside-out (grabOrder, then senderPickup, then changedToCompleted),
        // each result passed to the next call, which walks the seed order through the rider's
        // steps.
        MyDeliveriesTest.put(rider, "changedToCompleted", MyDeliveriesTest.put(rider, "senderPickup", MyDeliveriesTest.put(rider, "grabOrder", SEED)));
        login("13600000000", "123456");
        MinePublishActivity a = open();
        // Waits for the rider-confirmed row before the publisher confirms delivery.
        RecyclerView open = list(a, "0", "配送员已确认");
        assertTrue(shows(open, "配送员：骑手小李 13900000001"));
        assertTrue(shows(open, "示例大学 快递点"));
        assertEquals("送达", button(open, 0, R.id.btn_my_deliver_confirm));
        open.getChildAt(0).findViewById(R.id.btn_my_deliver_confirm).performClick();
        // A confirmed order leaves the unfinished tab, so the poll waits for both the toast and an
        // empty list.
        idleUntil(() -> "已送达".equals(toast()) && open.getAdapter().getItemCount() == 0);
        // Reads the order back as the rider to check the status the backend now stores for it.
        assertEquals("94", Api.send(rider, SEED).get("sendorderStatus").getAsString());

        // The same order must now appear on the finished tab, where its only action is deletion.
        RecyclerView done = list(a, "1", "已完成");
        assertEquals("删除订单", button(done, 0, R.id.tv_my_deliver_send_deliver));
        done.getChildAt(0).findViewById(R.id.tv_my_deliver_send_deliver).performClick();
        idleUntil(() -> done.getAdapter().getItemCount() == 0);
        String mine = token("13600000000");
        // After deletion, the publisher's list queried with sendorderStatus 3 comes back empty.
        assertEquals(0, Api.call("GET", "orderSend/allPublishList", mine, "sendorderStatus", "3",
                "pageCurrent", "1", "pageSize", "10").getAsJsonArray().size());
    }

    /** Only a request nobody has grabbed can be cancelled; the details screen cancels it. */
    @Test
    public void cancelBeforePickupFromDetails() {
        // Two accounts are involved: the publisher creates and cancels, the rider grabs.
        String mine = token("13600000000"), rider = token("13900000001");
        // Publishes a second request with an empty code. Its code is then read back from the
        // publisher's list rather than from this response.
        Api.call("POST", "orderSend/publishSendOrder", mine, "sendOrdercode", "", "sendOrderStyle", "10001",
                "productName", "[\"雨伞\"]", "productNumber", "1", "sendStartAddress", "示例大学 南门",
                "sendStartPersonName", "小红", "sendStartPersonMobile", "13600000000", "sendEndAddress", "示例大学 2号楼 202",
                "sendEndPersonName", "小红", "sendEndPersonMobile", "13600000000", "sendMoney", "1.00", "sendEndHotel", "12");
        // Takes the first entry of the status-2 list as the new request, which relies on the list
        // being newest first.
        String umbrella = Api.call("GET", "orderSend/allPublishList", mine, "sendorderStatus", "2", "pageCurrent", "1", "pageSize", "10")
                .getAsJsonArray().get(0).getAsJsonObject().get("sendOrdercode").getAsString();
        // Once grabbed, the umbrella request is the one that cannot be cancelled, while the seed
        // stays ungrabbed.
        MyDeliveriesTest.put(rider, "grabOrder", umbrella);
        // the server refuses to cancel a grabbed request
        JsonObject refused = envelope("DELETE", "orderSend/deleteWaitSendOrder", mine, "sendOrdercode", umbrella);
        // The envelope is read instead of the unwrapped data so the error code itself can be
        // asserted.
        assertEquals(500, refused.get("code").getAsInt());

        login("13600000000", "123456");
        MinePublishActivity a = open();
        RecyclerView open = list(a, "0", "待抢单");
        // Two rows are expected: the grabbed umbrella request and the still-open seed order.
        assertEquals(2, open.getAdapter().getItemCount());
        // newest first: the grabbed one offers no button, the open one 取消订单
        assertEquals("待取货", ((TextView) open.getChildAt(0).findViewById(R.id.tv_delive_status)).getText().toString());
        assertEquals("", button(open, 0, R.id.tv_my_deliver_send_deliver));
        assertEquals("取消订单", button(open, 1, R.id.tv_my_deliver_send_deliver));

        // Row 1 is the older seed order; tapping the row body, not its button, opens the details
        // screen.
        open.getChildAt(1).performClick();
        MyPublishDetailsActivity d = next(a, MyPublishDetailsActivity.class);
        idleUntil(() -> "待抢单".equals(text(d, R.id.tv_publish_details_status)));
        // Confirms the details belong to the seed order before cancelling.
        assertTrue(text(d, R.id.tv_publish_details_order_id).contains(SEED));
        click(d, R.id.btn_publish_details_function);
        // Cancelling closes the details screen, and the list behind it then reloads down to the
        // grabbed request only.
        idleUntil(d::isFinishing);
        idleUntil(() -> open.getAdapter().getItemCount() == 1);
        // The cancelled order no longer has details on the server.
        assertEquals(500, envelope("GET", "orderSend/sendorderDetail", mine, "sendOrdercode", SEED).get("code").getAsInt());
    }
}
