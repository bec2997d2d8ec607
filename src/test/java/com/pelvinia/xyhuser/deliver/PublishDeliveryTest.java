/*
 * Publishes delivery requests through SendDeliverActivity, opened from the home tile. fill waits
 * for the default address to become the pickup and types one product into the first commodity row.
 * It then picks the receiver by running AddressManagerActivity through Ui.forResult, selects a
 * style radio button and types the fee. One test submits and follows the request into the
 * publisher's list and the riders' hall. The other checks that a fee below the style minimum is
 * refused and then accepted under a cheaper style.
 */
package com.pelvinia.xyhuser.deliver;

import static com.pelvinia.xyhuser.JobHarness.click;
import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.login;
import static com.pelvinia.xyhuser.JobHarness.text;
import static com.pelvinia.xyhuser.JobHarness.toast;
import static com.pelvinia.xyhuser.JobHarness.type;
import static com.pelvinia.xyhuser.JobHarness.clickText;
import static com.pelvinia.xyhuser.JobHarness.shows;
import static com.pelvinia.xyhuser.JobHarness.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.deliver.SendDeliverActivity;
import com.pelvinia.xyhuser.module.mine.AddressManagerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Publish a delivery request from the home "配送" tile. */
@RunWith(RobolectricTestRunner.class)
public class PublishDeliveryTest {

    /** The form with one product, the receiver picked in AddressManagerActivity, a style and a fee. */
    static SendDeliverActivity fill(String product, int styleId, String fee) {
        // DeliverHallTest.tile opens the form from the home tile; the pickup fills in
        // asynchronously, so fill waits before editing.
        SendDeliverActivity send = DeliverHallTest.tile(SendDeliverActivity.class);
        // the default address becomes the pickup
        idleUntil(() -> text(send, R.id.tv_send_deliver_pickup_info).startsWith("小明"));
        // Each commodity row is a ViewGroup whose first child is the product EditText; only row 0
        // is filled.
        ViewGroup rows = send.findViewById(R.id.ll_send_deliver_commodity);
        ((EditText) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).setText(product);
        click(send, R.id.tv_send_deliver_receipt_address);
        // The address picker is run in-process: its first address row is tapped, and its result
        // goes back to the form.
        Ui.forResult(send, AddressManagerActivity.class, a -> {
            RecyclerView rv = a.findViewById(R.id.rv_address_manager);
            idleUntil(() -> rv.getChildCount() > 0);
            rv.getChildAt(0).performClick();
        });
        // The receiver's phone shows up in the form only after the picked address came back as the
        // result.
        assertTrue(text(send, R.id.tv_send_deliver_receipt_info).contains("13800000000"));
        // styleId is a radio button id, so fill works with either delivery style.
        click(send, styleId);
        type(send, R.id.et_send_deliver_price, fee);
        return send;
    }

    @Test
    public void publishesRequestThatRidersCanGrab() {
        login();
        SendDeliverActivity send = fill("一箱书", R.id.rb_send_deliver_method_room, "4.50");
        // the expected time from the time picker (at least 20 minutes ahead)
        click(send, R.id.ll_send_deliver_delivery_time);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Keeps only the hour and minute inside the brackets: a label ending in "(14时35分)" becomes
        // "14:35".
        String when = text(send, R.id.tv_send_deliver_delivery_time).replaceAll(".*\\((\\d\\d)时(\\d\\d)分\\)", "$1:$2");
        click(send, R.id.btn_send_deliver_submit);
        idleUntil(send::isFinishing);
        assertEquals("发布成功", toast());
        JsonObject sent = Api.call("GET", "orderSend/allPublishList", token("13800000000"), "sendorderStatus", "2",
                "pageCurrent", "1", "pageSize", "10").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("10000", sent.get("sendOrderStyle").getAsString());
        assertEquals("[\"一箱书\"]", sent.get("productName").getAsString());
        // Both strings use the "yyyy-MM-dd HH:mm:ss" layout, so comparing them as text orders them
        // by time.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), e1 = sent.get("extend1").getAsString();
        assertTrue(e1.compareTo(now) > 0);
        // Characters 11 to 15 of that layout are HH:mm, the part the picker showed.
        assertEquals(when, e1.substring(11, 16)); // a pick past midnight is sent for the next day
        // listed under 我的 → 我的发布 (未完成), waiting to be grabbed
        assertTrue(shows(MyPublishTest.list(MyPublishTest.open(), "0", "一箱书"), "待抢单"));
        // and in the riders' grab list
        login("13900000001", "123456");
        // The hall is searched from its window's root view so any list inside it counts.
        View hall = Ui.root(DeliverHallTest.hall());
        idleUntil(() -> shows(hall, "一箱书"));
        // The rider sees the fee and the default pickup address of the new request.
        assertTrue(shows(hall, "呼叫骑手 ¥4.50") && shows(hall, "示例大学 1号楼 101"));
    }

    /** The harmless mistake: a fee under the configured minimum of the chosen style (10000: 2.00). */
    @Test
    public void feeUnderStyleMinimumIsRefused() {
        // login() with no arguments uses the harness's default account, whose default address is
        // the pickup.
        login();
        SendDeliverActivity send = fill("一袋水果", R.id.rb_send_deliver_method_room, "1.50");
        click(send, R.id.btn_send_deliver_submit);
        // The toast names the style's minimum fee; the poll waits until it appears.
        idleUntil(() -> toast() != null && toast().contains("2.00"));
        // A refused submit leaves the form open with its entries, so the same form can be
        // resubmitted.
        assertFalse(send.isFinishing());
        // 1.50 is enough for 配送到楼 (10001: 1.00)
        click(send, R.id.rb_send_deliver_method_floor);
        click(send, R.id.btn_send_deliver_submit);
        idleUntil(send::isFinishing);
        assertEquals("发布成功", toast());
    }
}
