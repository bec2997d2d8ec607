package com.pelvinia.xyhuser.deliver;

import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.login;
import static com.pelvinia.xyhuser.JobHarness.next;
import static com.pelvinia.xyhuser.JobHarness.text;
import static com.pelvinia.xyhuser.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.deliver.DeliverActivity;
import com.pelvinia.xyhuser.module.deliver.DeliverDetailActivity;
import com.pelvinia.xyhuser.module.deliver.SendDeliverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 27: the rider works the 我的配送 tab: pick up, deliver, cancel, forward, batch-forward, delete. */
@RunWith(RobolectricTestRunner.class)
public class MyDeliveriesTest {
    static final String SEED = "PS20260101000001";

    /** The hall on its 我的配送 tab, once the list shows `until`. */
    static RecyclerView myDeliveries(DeliverActivity hall, String until) {
        ((ViewPager) hall.findViewById(R.id.vp_deliver)).setCurrentItem(1);
        RecyclerView rv = hall.findViewById(R.id.rv_my_deliver);
        idleUntil(() -> rv.getChildCount() > 0 && Ui.shows(rv, until));
        return rv;
    }

    static void press(RecyclerView rv, int row, int id) {
        View b = rv.getChildAt(row).findViewById(id);
        assertEquals(View.VISIBLE, b.getVisibility());
        b.performClick();
        JobHarness.settle(20);
    }

    static String rider() {
        String t = Api.token("13900000001");
        login("13900000001", "123456");
        return t;
    }

    @Test
    public void pickUpThenDeliver() {
        login("13900000001", "123456");
        DeliverActivity hall = GrabTest.hall();
        GrabTest.grabList(hall).getChildAt(0).findViewById(R.id.btn_rob_order_confirm).performClick();
        idleUntil(() -> "抢单成功，请尽快取货".equals(toast()));
        RecyclerView rv = myDeliveries(hall, "待取货");
        assertEquals("取货", ((android.widget.TextView) rv.getChildAt(0).findViewById(R.id.btn_my_deliver_confirm)).getText().toString());
        press(rv, 0, R.id.btn_my_deliver_confirm);
        idleUntil(() -> Ui.shows(rv, "配送中"));
        assertTrue(Ui.shows(rv, "送达") && Ui.shows(rv, "发布配送"));
        press(rv, 0, R.id.btn_my_deliver_confirm);
        idleUntil(() -> Ui.shows(rv, "待发布人确认"));
        assertEquals("已送达", toast());
        assertEquals("93", Api.send(Api.token("13600000000"), SEED).get("sendorderStatus").getAsString());
    }

    /** Only a shop's merged order can be given up (with a reason); it goes back to the grab list. */
    @Test
    public void cancelMergedOrderWithReason() {
        Api.merchantRequest();
        String t = rider();
        JsonObject shopOrder = Api.call("GET", "orderSend/grabOrderWithinList", t, "pageCurrent", "1", "pageSize", "10")
                .getAsJsonArray().get(0).getAsJsonObject();
        String code = shopOrder.get("sendOrdercode").getAsString();
        Api.call("PUT", "orderSend/grabOrder", t, "sendOrdercode", code);
        Api.call("PUT", "orderSend/grabOrder", t, "sendOrdercode", SEED);
        DeliverActivity hall = GrabTest.hall();
        RecyclerView rv = myDeliveries(hall, "校园超市");
        assertEquals(2, rv.getAdapter().getItemCount());
        // newest first: the shop order offers 取消订单 (the person-to-person one does not, below)
        assertEquals("取消订单", ((android.widget.TextView) rv.getChildAt(0).findViewById(R.id.tv_my_deliver_send_deliver)).getText().toString());
        press(rv, 0, R.id.tv_my_deliver_send_deliver);
        View dialog = Ui.dialog(hall, "CancelDeliverOrderDialog");
        Ui.clickText(dialog, "无法联系商家");
        dialog.findViewById(R.id.tv_cancel_deliver_commit).performClick();
        idleUntil(() -> rv.getAdapter().getItemCount() == 1 && rv.getChildCount() == 1);
        assertFalse(Ui.shows(rv, "校园超市"));
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.tv_my_deliver_send_deliver).getVisibility());
        JsonObject back = Api.send(t, code);
        assertEquals("90", back.get("sendorderStatus").getAsString());
        assertEquals("无法联系商家", back.get("extend3").getAsString());
    }

    /** 发布配送 hands a picked-up order on to another courier at the locked 呼叫楼长 minimum. */
    @Test
    public void forwardPickedUpOrder() {
        String t = rider();
        Api.call("PUT", "orderSend/grabOrder", t, "sendOrdercode", SEED);
        Api.call("PUT", "orderSend/senderPickup", t, "sendOrdercode", SEED);
        DeliverActivity hall = GrabTest.hall();
        RecyclerView rv = myDeliveries(hall, "配送中");
        press(rv, 0, R.id.tv_my_deliver_send_deliver);
        SendDeliverActivity send = next(hall, SendDeliverActivity.class);
        assertEquals("1.50", text(send, R.id.et_send_deliver_price));
        assertTrue(text(send, R.id.tv_send_deliver_receipt_info).contains("示例大学 2号楼 202"));
        JobHarness.click(send, R.id.btn_send_deliver_submit);
        idleUntil(send::isFinishing);
        assertEquals("转发成功", toast());
        JsonObject parent = Api.send(t, SEED);
        JsonObject child = parent.getAsJsonObject("sonSendOrderCodeEntity");
        assertEquals("90", child.get("sendorderStatus").getAsString());
        assertEquals("10002", child.get("sendOrderStyle").getAsString());
        assertEquals("1.50", child.get("sendMoney").getAsString());
        // the row no longer offers 送达 / 发布配送 while the next courier has it
        idleUntil(() -> rv.getChildCount() == 1
                && rv.getChildAt(0).findViewById(R.id.btn_my_deliver_confirm).getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.tv_my_deliver_send_deliver).getVisibility());
    }

    /** 骑手小李 forwards SEED after pickup; 小明 joins (building manager) and grabs the second leg. Returns its code. */
    static String forwardedToXiaoming(String t) {
        String other = Api.token("13800000000");
        Api.call("PUT", "orderSend/grabOrder", t, "sendOrdercode", SEED);
        Api.call("PUT", "orderSend/senderPickup", t, "sendOrdercode", SEED);
        Api.call("POST", "orderSend/publishSendOrder", t, "sendOrdercode", SEED, "sendOrderStyle", "10002", "sendMoney", "1.50",
                "sendStartAddress", "示例大学 2号楼", "sendStartPersonName", "骑手小李", "sendStartPersonMobile", "13900000001");
        String child = Api.send(t, SEED).get("sonSendOrderCode").getAsString();
        Api.call("POST", "orderSend/joinTeam", other, "userid", "1", "userTypes", "26", "name", "小明", "professional", "计算机",
                "extends1", "2301", "mobile", "13800000000");
        JobHarness.backend().reviewJoin("1", true, null);
        Api.call("PUT", "orderSend/grabOrder", other, "sendOrdercode", child);
        return child;
    }

    /** The second courier picks up in the details, which map the first courier's position. */
    @Test
    public void nextCourierPicksUpInDetails() {
        String child = forwardedToXiaoming(Api.token("13900000001"));
        login();
        DeliverActivity hall = GrabTest.hall();
        RecyclerView rv = myDeliveries(hall, "待取货");
        rv.getChildAt(0).performClick();
        DeliverDetailActivity d = next(hall, DeliverDetailActivity.class);
        idleUntil(() -> "待取货".equals(text(d, R.id.tv_deliver_detail_status)));
        assertEquals(View.VISIBLE, d.findViewById(R.id.map_view).getVisibility());
        JobHarness.click(d, R.id.btn_rob_order_confirm);
        idleUntil(d::isFinishing);
        assertEquals("92", Api.send(Api.token("13800000000"), child).get("sendorderStatus").getAsString());
        idleUntil(() -> Ui.shows(rv, "配送中"));
    }

    /** Once the next courier has delivered a forwarded order, the first one confirms it in the details. */
    @Test
    public void confirmAfterNextCourierDelivered() {
        String t = rider();
        String child = forwardedToXiaoming(t), other = Api.token("13800000000");
        Api.call("PUT", "orderSend/senderPickup", other, "sendOrdercode", child);
        Api.call("PUT", "orderSend/changedToCompleted", other, "sendOrdercode", child);
        DeliverActivity hall = GrabTest.hall();
        RecyclerView rv = myDeliveries(hall, "下级配送员已送达");
        rv.getChildAt(0).performClick();
        DeliverDetailActivity d = next(hall, DeliverDetailActivity.class);
        idleUntil(() -> "下级配送员已送达".equals(text(d, R.id.tv_deliver_detail_status)));
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_rob_order_confirm).getVisibility());
        JobHarness.click(d, R.id.btn_rob_order_confirm);
        idleUntil(d::isFinishing);
        assertEquals("已送达", toast());
        assertEquals("93", Api.send(t, SEED).get("sendorderStatus").getAsString());
        idleUntil(() -> Ui.shows(rv, "待发布人确认"));
    }

    @Test
    public void batchForwardToFloors() {
        String t = rider();
        Api.call("PUT", "orderSend/grabOrder", t, "sendOrdercode", SEED);
        DeliverActivity hall = GrabTest.hall();
        RecyclerView rv = myDeliveries(hall, "待取货");
        // nothing picked up yet: nothing to forward
        hall.findViewById(R.id.batch_send_order).performClick();
        idleUntil(() -> "没有可转发的订单".equals(toast()));
        press(rv, 0, R.id.btn_my_deliver_confirm);
        idleUntil(() -> Ui.shows(rv, "配送中"));
        hall.findViewById(R.id.batch_send_order).performClick();
        idleUntil(() -> Ui.showsDialog(hall, "BatchSendOrderDialog"));
        JobHarness.settle(50);
        View dialog = Ui.dialog(hall, "BatchSendOrderDialog");
        dialog.findViewById(R.id.tv_batch_send).performClick();
        assertEquals("请选择楼栋", toast());
        Ui.clickText(dialog, "2号楼");
        dialog.findViewById(R.id.tv_batch_send).performClick();
        idleUntil(() -> "批量发单成功".equals(toast()));
        JsonObject child = Api.send(t, SEED).getAsJsonObject("sonSendOrderCodeEntity");
        assertEquals("10002", child.get("sendOrderStyle").getAsString());
        assertEquals("12", child.get("sendEndHotel").getAsString());
    }

    @Test
    public void deleteFinishedOrder() {
        String t = rider(), publisher = Api.token("13600000000");
        Api.call("PUT", "orderSend/grabOrder", t, "sendOrdercode", SEED);
        Api.call("PUT", "orderSend/senderPickup", t, "sendOrdercode", SEED);
        Api.call("PUT", "orderSend/changedToCompleted", t, "sendOrdercode", SEED);
        Api.call("PUT", "orderSend/changedToCompleted", publisher, "sendOrdercode", SEED);
        DeliverActivity hall = GrabTest.hall();
        RecyclerView rv = myDeliveries(hall, "已完成");
        assertEquals("删除订单", ((android.widget.TextView) rv.getChildAt(0).findViewById(R.id.tv_my_deliver_send_deliver)).getText().toString());
        press(rv, 0, R.id.tv_my_deliver_send_deliver);
        idleUntil(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals(0, Api.call("GET", "orderSend/sendorderList", t, "pageCurrent", "1", "pageSize", "10").getAsJsonArray().size());
    }
}
