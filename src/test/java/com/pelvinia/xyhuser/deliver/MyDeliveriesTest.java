/*
 * Follows orders through the hall's 我的配送 tab and DeliverDetailActivity, pairing on-screen presses
 * with state that is set up or checked directly on the backend. put sends an orderSend PUT step
 * and returns the code, so steps nest inside out: put(t, "senderPickup", put(t, "grabOrder",
 * SEED)) grabs first, then picks up. myDeliveries moves the pager to its second page and waits for
 * a status text. press asserts a button's label before clicking it. forwardedToXiaoming builds the
 * two-leg chain used by two tests, and results are read back through Api.send.
 */
package com.pelvinia.xyhuser.deliver;

import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.login;
import static com.pelvinia.xyhuser.JobHarness.next;
import static com.pelvinia.xyhuser.JobHarness.text;
import static com.pelvinia.xyhuser.JobHarness.toast;
import static com.pelvinia.xyhuser.JobHarness.clickText;
import static com.pelvinia.xyhuser.JobHarness.shows;
import static com.pelvinia.xyhuser.JobHarness.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.deliver.DeliverActivity;
import com.pelvinia.xyhuser.module.deliver.DeliverDetailActivity;
import com.pelvinia.xyhuser.module.deliver.SendDeliverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rider works the 我的配送 tab: pick up, deliver, cancel, forward, batch-forward, delete. */
@RunWith(RobolectricTestRunner.class)
public class MyDeliveriesTest {
    /**
     * The code of the seeded open request published by 小红, which all of these tests drive.
     */
    static final String SEED = "PS20260101000001";

    /** The hall's 我的配送 tab, once its list shows `until`. */
    static RecyclerView myDeliveries(DeliverActivity hall, String until) {
        ((ViewPager) hall.findViewById(R.id.vp_deliver)).setCurrentItem(1);
        RecyclerView rv = hall.findViewById(R.id.rv_my_deliver);
        // Waiting for the status text as well as a row matters because rows show before they are
        // refreshed, and after an action the old status may still be shown.
        idleUntil(() -> rv.getChildCount() > 0 && shows(rv, until));
        return rv;
    }

    /** The row's button `id` if shown, after asserting its label. */
    static void press(RecyclerView rv, int id, String label) {
        // Only the first row is used, so each test arranges for its target order to sit first. The
        // label assertion catches the wrong row.
        TextView b = rv.getChildAt(0).findViewById(id);
        assertEquals(View.VISIBLE, b.getVisibility());
        assertEquals(label, b.getText().toString());
        b.performClick();
        // Runs pending work for 20 ms so the click's effects have started before the caller's next
        // wait.
        JobHarness.settle(20);
    }

    static String put(String token, String step, String code) {
        Api.call("PUT", "orderSend/" + step, token, "sendOrdercode", code);
        // Returns the code so calls can be nested to chain steps.
        return code;
    }

    /** The rider's token; the rider is also logged in on the device. */
    static String rider() {
        // The device session and the token are both needed: the first for the screens, the second
        // for direct Api calls.
        login("13900000001", "123456");
        return token("13900000001");
    }

    @Test
    public void pickUpThenDeliver() {
        String t = rider();
        DeliverActivity hall = DeliverHallTest.hall();
        GrabTest.grabFirst(GrabTest.grabList(hall));
        RecyclerView rv = myDeliveries(hall, "待取货");
        press(rv, R.id.btn_my_deliver_confirm, "取货");
        // After pickup the row reads 配送中 and offers 发布配送 next to 送达.
        idleUntil(() -> shows(rv, "配送中") && shows(rv, "发布配送"));
        press(rv, R.id.btn_my_deliver_confirm, "送达");
        idleUntil(() -> shows(rv, "待发布人确认"));
        assertEquals("已送达", toast());
        // Delivery moves the order to status "93", which the row shows as 待发布人确认.
        assertEquals("93", Api.send(t, SEED).get("sendorderStatus").getAsString());
    }

    /** Only a shop's merged order can be given up (with a reason); it goes back to the grab list. */
    @Test
    public void cancelMergedOrderWithReason() {
        Api.merchantRequest();
        String t = rider();
        // The first entry of the rider's grab list is the new merchant request; SEED is then
        // grabbed by its known code.
        String code = Api.call("GET", "orderSend/grabOrderWithinList", t, "pageCurrent", "1", "pageSize", "10")
                .getAsJsonArray().get(0).getAsJsonObject().get("sendOrdercode").getAsString();
        put(t, "grabOrder", code);
        put(t, "grabOrder", SEED);
        DeliverActivity hall = DeliverHallTest.hall();
        RecyclerView rv = myDeliveries(hall, "校园超市");
        assertEquals(2, rv.getAdapter().getItemCount());
        // The merged shop order is row 0, the only row that offers 取消订单.
        press(rv, R.id.tv_my_deliver_send_deliver, "取消订单");
        View dialog = Ui.dialog(hall, "CancelDeliverOrderDialog");
        clickText(dialog, "无法联系商家");
        dialog.findViewById(R.id.tv_cancel_deliver_commit).performClick();
        // Both counts must reach 1 so that getChildAt(0) is the remaining order and not a stale
        // view.
        idleUntil(() -> rv.getAdapter().getItemCount() == 1 && rv.getChildCount() == 1);
        // the person-to-person order left offers no 取消订单
        assertFalse(shows(rv, "校园超市"));
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.tv_my_deliver_send_deliver).getVisibility());
        JsonObject back = Api.send(t, code);
        assertEquals("90", back.get("sendorderStatus").getAsString());
        // Cancelling makes the order grabbable again ("90") and stores the chosen reason in
        // extend3.
        assertEquals("无法联系商家", back.get("extend3").getAsString());
    }

    /** 发布配送 hands a picked-up order on to another courier at the locked 呼叫楼长 minimum. */
    @Test
    public void forwardPickedUpOrder() {
        String t = rider();
        // Grab and pickup go through the API, so the screen opens straight at 配送中.
        put(t, "senderPickup", put(t, "grabOrder", SEED));
        DeliverActivity hall = DeliverHallTest.hall();
        RecyclerView rv = myDeliveries(hall, "配送中");
        press(rv, R.id.tv_my_deliver_send_deliver, "发布配送");
        SendDeliverActivity send = next(hall, SendDeliverActivity.class);
        // The price is prefilled as 1.50, and the receipt address comes from the original order.
        assertEquals("1.50", text(send, R.id.et_send_deliver_price));
        assertTrue(text(send, R.id.tv_send_deliver_receipt_info).contains("示例大学 2号楼 202"));
        JobHarness.click(send, R.id.btn_send_deliver_submit);
        idleUntil(send::isFinishing);
        assertEquals("转发成功", toast());
        // Forwarding creates a child order, reached through sonSendOrderCodeEntity, that is open
        // at the given price.
        JsonObject child = Api.send(t, SEED).getAsJsonObject("sonSendOrderCodeEntity");
        assertEquals("90", child.get("sendorderStatus").getAsString());
        assertEquals("10002", child.get("sendOrderStyle").getAsString());
        assertEquals("1.50", child.get("sendMoney").getAsString());
        // the row no longer offers 送达 / 发布配送 while the next courier has it
        idleUntil(() -> rv.getChildCount() == 1 && rv.getChildAt(0).findViewById(R.id.btn_my_deliver_confirm).getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.tv_my_deliver_send_deliver).getVisibility());
    }

    /** 骑手小李 forwards SEED after pickup; 小明 joins (building manager) and grabs the second leg, returned. */
    static String forwardedToXiaoming(String t) {
        String other = token("13800000000");
        put(t, "senderPickup", put(t, "grabOrder", SEED));
        // Publishes the same forward the form would send, with the values forwardPickedUpOrder saw
        // prefilled.
        Api.call("POST", "orderSend/publishSendOrder", t, "sendOrdercode", SEED, "sendOrderStyle", "10002", "sendMoney", "1.50",
                "sendStartAddress", "示例大学 2号楼", "sendStartPersonName", "骑手小李", "sendStartPersonMobile", "13900000001");
        // The main user must join as building manager (26) and be approved before grabbing the
        // second leg.
        Api.call("POST", "orderSend/joinTeam", other, "userTypes", "26", "name", "小明");
        JobHarness.backend().reviewJoin("1", true, null);
        // The child's code comes from the parent's sonSendOrderCode, grabbed with the main user's
        // token.
        return put(other, "grabOrder", Api.send(t, SEED).get("sonSendOrderCode").getAsString());
    }

    static DeliverDetailActivity details(RecyclerView rv, DeliverActivity hall, String status) {
        rv.getChildAt(0).performClick();
        DeliverDetailActivity d = next(hall, DeliverDetailActivity.class);
        // The details load asynchronously, so the test waits until the status text matches.
        idleUntil(() -> status.equals(text(d, R.id.tv_deliver_detail_status)));
        return d;
    }

    /** The second courier picks up in the details, which map the first courier's position. */
    @Test
    public void nextCourierPicksUpInDetails() {
        String child = forwardedToXiaoming(token("13900000001"));
        // The chain is built with the rider's token alone, and then the main user, who holds the
        // child order, logs in on the device.
        login();
        DeliverActivity hall = DeliverHallTest.hall();
        RecyclerView rv = myDeliveries(hall, "待取货");
        DeliverDetailActivity d = details(rv, hall, "待取货");
        assertEquals(View.VISIBLE, d.findViewById(R.id.map_view).getVisibility());
        JobHarness.click(d, R.id.btn_rob_order_confirm);
        idleUntil(d::isFinishing);
        // Pickup in the details sets the child to "92", and the list then shows 配送中.
        assertEquals("92", Api.send(token("13800000000"), child).get("sendorderStatus").getAsString());
        idleUntil(() -> shows(rv, "配送中"));
    }

    /** Once the next courier has delivered a forwarded order, the first one confirms it in the details. */
    @Test
    public void confirmAfterNextCourierDelivered() {
        String t = rider(), other = token("13800000000");
        // The main user picks up and completes the child, so the rider's SEED row reads 下级配送员已送达.
        put(other, "changedToCompleted", put(other, "senderPickup", forwardedToXiaoming(t)));
        DeliverActivity hall = DeliverHallTest.hall();
        RecyclerView rv = myDeliveries(hall, "下级配送员已送达");
        DeliverDetailActivity d = details(rv, hall, "下级配送员已送达");
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_rob_order_confirm).getVisibility());
        JobHarness.click(d, R.id.btn_rob_order_confirm);
        idleUntil(d::isFinishing);
        assertEquals("已送达", toast());
        // The rider's confirmation moves SEED to "93", the same status a direct delivery gives.
        assertEquals("93", Api.send(t, SEED).get("sendorderStatus").getAsString());
        idleUntil(() -> shows(rv, "待发布人确认"));
    }

    @Test
    public void batchForwardToFloors() {
        String t = rider();
        put(t, "grabOrder", SEED);
        DeliverActivity hall = DeliverHallTest.hall();
        RecyclerView rv = myDeliveries(hall, "待取货");
        // nothing picked up yet: nothing to forward
        hall.findViewById(R.id.batch_send_order).performClick();
        // With only a 待取货 order there is nothing to forward, and no dialog opens.
        idleUntil(() -> "没有可转发的订单".equals(toast()));
        press(rv, R.id.btn_my_deliver_confirm, "取货");
        idleUntil(() -> shows(rv, "配送中"));
        hall.findViewById(R.id.batch_send_order).performClick();
        idleUntil(() -> Ui.dialog(hall, "BatchSendOrderDialog") != null);
        // The dialog is found once it exists, then settled for 50 ms and fetched again before its
        // buttons are used.
        JobHarness.settle(50);
        View dialog = Ui.dialog(hall, "BatchSendOrderDialog");
        dialog.findViewById(R.id.tv_batch_send).performClick();
        // Sending with no building chosen is refused with a toast.
        assertEquals("请选择楼栋", toast());
        clickText(dialog, "2号楼");
        dialog.findViewById(R.id.tv_batch_send).performClick();
        idleUntil(() -> "批量发单成功".equals(toast()));
        JsonObject child = Api.send(t, SEED).getAsJsonObject("sonSendOrderCodeEntity");
        assertEquals("10002", child.get("sendOrderStyle").getAsString());
        // The batch creates a forward child order and stores the chosen building in sendEndHotel.
        assertEquals("12", child.get("sendEndHotel").getAsString());
    }

    @Test
    public void deleteFinishedOrder() {
        String t = rider();
        put(t, "changedToCompleted", put(t, "senderPickup", put(t, "grabOrder", SEED)));
        // The rider's completion is followed by the publisher's, after which the row reads 已完成 and
        // offers 删除订单.
        put(token("13600000000"), "changedToCompleted", SEED);
        DeliverActivity hall = DeliverHallTest.hall();
        RecyclerView rv = myDeliveries(hall, "已完成");
        press(rv, R.id.tv_my_deliver_send_deliver, "删除订单");
        idleUntil(() -> rv.getAdapter().getItemCount() == 0);
        // Deletion empties the list on screen and the rider's order list on the server.
        assertEquals(0, Api.call("GET", "orderSend/sendorderList", t, "pageCurrent", "1", "pageSize", "10").getAsJsonArray().size());
    }
}
