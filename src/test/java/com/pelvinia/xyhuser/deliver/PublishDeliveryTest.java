package com.pelvinia.xyhuser.deliver;

import static com.pelvinia.xyhuser.JobHarness.backend;
import static com.pelvinia.xyhuser.JobHarness.click;
import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.login;
import static com.pelvinia.xyhuser.JobHarness.next;
import static com.pelvinia.xyhuser.JobHarness.text;
import static com.pelvinia.xyhuser.JobHarness.toast;
import static com.pelvinia.xyhuser.JobHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.deliver.SendDeliverActivity;
import com.pelvinia.xyhuser.module.mine.AddressManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 25: publish a delivery request from the home "配送" tile. */
@RunWith(RobolectricTestRunner.class)
public class PublishDeliveryTest {

    static SendDeliverActivity openForm() {
        HomeActivity home = Ui.home(0);
        idleUntil(() -> Ui.shows(Ui.root(home), "配送"));
        Ui.clickText(Ui.root(home), "配送");
        SendDeliverActivity send = next(home, SendDeliverActivity.class);
        // the default address becomes the pickup
        idleUntil(() -> text(send, R.id.tv_send_deliver_pickup_info).startsWith("小明"));
        return send;
    }

    /** Fills the form: one product, the receiver picked in AddressManagerActivity, style, fee. */
    static void fill(SendDeliverActivity send, String product, int styleId, String fee) {
        ViewGroup rows = send.findViewById(R.id.ll_send_deliver_commodity);
        ((EditText) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).setText(product);
        click(send, R.id.tv_send_deliver_receipt_address);
        Ui.forResult(send, AddressManagerActivity.class, a -> {
            RecyclerView rv = a.findViewById(R.id.rv_address_manager);
            idleUntil(() -> rv.getChildCount() > 0);
            rv.getChildAt(0).performClick();
        });
        assertTrue(text(send, R.id.tv_send_deliver_receipt_info).contains("13800000000"));
        click(send, styleId);
        type(send, R.id.et_send_deliver_price, fee);
    }

    @Test
    public void publishesRequestThatRidersCanGrab() {
        login();
        SendDeliverActivity send = openForm();
        fill(send, "一箱书", R.id.rb_send_deliver_method_room, "4.50");
        click(send, R.id.btn_send_deliver_submit);
        idleUntil(send::isFinishing);
        assertEquals("发布成功", toast());
        // it is listed under 我的 → 我的发布 (未完成), waiting to be grabbed
        RecyclerView mine = MyPublishTest.list(MyPublishTest.open(), "0", "一箱书");
        assertTrue(Ui.shows(mine, "待抢单"));

        // the rider sees it in the grab list
        login("13900000001", "123456");
        HomeActivity home = Ui.home(0);
        idleUntil(() -> Ui.shows(Ui.root(home), "配送"));
        Ui.clickText(Ui.root(home), "配送");
        android.app.Activity hall = next(home, com.pelvinia.xyhuser.module.deliver.DeliverActivity.class);
        idleUntil(() -> Ui.shows(Ui.root(hall), "一箱书"));
        assertTrue(Ui.shows(Ui.root(hall), "呼叫骑手 ¥4.50"));
        assertTrue(Ui.shows(Ui.root(hall), "示例大学 1号楼 101"));
    }

    /** The harmless mistake: a fee under the configured minimum of the chosen style (10000: 2.00). */
    @Test
    public void feeUnderStyleMinimumIsRefused() {
        login();
        SendDeliverActivity send = openForm();
        fill(send, "一袋水果", R.id.rb_send_deliver_method_room, "1.50");
        click(send, R.id.btn_send_deliver_submit);
        idleUntil(() -> toast() != null && toast().contains("2.00"));
        assertFalse(send.isFinishing());
        // 1.50 is enough for 配送到楼 (10001: 1.00)
        click(send, R.id.rb_send_deliver_method_floor);
        click(send, R.id.btn_send_deliver_submit);
        idleUntil(send::isFinishing);
        assertEquals("发布成功", toast());
    }
}
