/*
 * Checks both confirm-order screens end to end. Goods stores use ConfirmOrderActivity, with
 * address, delivery method, delivery time and points; service stores use ConfirmOrderActivity2.
 * Each test seeds the server cart, opens checkout from the cart tab through Shop.checkout, fills
 * in the form and submits. It then reads the placed order back through the order API and compares
 * it with what the screens showed. A refusal is proven by three absences: no PayActivity start, no
 * server order, and no change to the cart.
 */
package com.pelvinia.xyhuser.shopping;

import static com.pelvinia.xyhuser.JobHarness.click;
import static com.pelvinia.xyhuser.JobHarness.clickText;
import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.text;
import static com.pelvinia.xyhuser.JobHarness.type;
import static com.pelvinia.xyhuser.JobHarness.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Switch;

import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.OrderVo;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.mine.AddressManagerActivity;
import com.pelvinia.xyhuser.module.shopping.ConfirmOrderActivity;
import com.pelvinia.xyhuser.module.shopping.ConfirmOrderActivity2;
import com.pelvinia.xyhuser.module.shopping.PayActivity;
import com.pelvinia.xyhuser.net.ApiProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Check out a goods store and a service store. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    private static OrderVo order(PayActivity pay) {
        // Blocks until the server returns the order whose code the confirm screen passed to
        // PayActivity as the orderId extra.
        return ApiProvider.getOrderApi().findOrderByIdUsingGET(pay.getIntent().getStringExtra("orderId")).blockingFirst();
    }

    private static List<OrderVo> orders() {
        // Blocks for the first page of the user's orders, up to 50, with an empty filter list.
        return ApiProvider.getOrderApi().findOrderListUsingGET(new ArrayList<>(), 1, 50).blockingFirst();
    }

    @Test
    public void goodsStoreCheckoutPlacesTheOrderAndOpensPayment() {
        JobHarness.login();
        Shop.serverAdd(1, 2); // 薯片 7.50 x 2
        HomeActivity home = home(0);
        ConfirmOrderActivity c = Shop.checkout(home, "校园超市", ConfirmOrderActivity.class);
        // The receiver line filling in shows that the default address has loaded.
        idleUntil(() -> "收货人：小明".equals(text(c, R.id.tv_confirm_order_receiver)));
        assertEquals("共2件", text(c, R.id.tv_confirm_order_commodity_total_count));
        // 配送到寝 by default (fee 2.00); points take 10% of 15.00
        assertEquals("预付金额：¥ 15.50", text(c, R.id.tv_confirm_order_pay_price));

        // Delivery to the building costs 1.00: 15.00 + 1.00 − 1.50 = 14.50.
        click(c, R.id.tv_confirm_order_delivery_method);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "配送到楼");
        assertEquals("预付金额：¥ 14.50", text(c, R.id.tv_confirm_order_pay_price));
        click(c, R.id.tv_confirm_order_delivery_time);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's hour wheel is tagged hour; its last value picks the latest slot, and the
        // text this produces is kept so it can be compared with the stored time.
        NumberPicker hour = picker.getWindow().getDecorView().findViewWithTag("hour");
        hour.setValue(hour.getMaxValue());
        clickText(picker.getWindow().getDecorView(), "确定");
        String shown = text(c, R.id.tv_confirm_order_delivery_time);
        type(c, R.id.et_confirm_order_remark, "放门口");
        click(c, R.id.tv_confirm_order_submit);

        // Waits for the submit's server round trip to start PayActivity; the confirm screen
        // finishes once it has.
        idleUntil(() -> Shop.lastStartedIs(c, PayActivity.class));
        PayActivity pay = JobHarness.next(c, PayActivity.class);
        assertTrue(c.isFinishing());
        assertEquals("¥14.50", text(pay, R.id.tv_pay_money));
        idleUntil(() -> text(pay, R.id.tv_pay_count_down).startsWith("剩余支付时间14分"));

        OrderVo o = order(pay);
        // Status 0 is the unpaid state a new order starts in. The 1.50 relieve money is the points
        // deduction, and 10001 is the code stored for the delivery method chosen above.
        assertEquals(0, (int) o.getOrderCycStatus());
        assertEquals("14.50", o.getUserPayMoney().toPlainString());
        assertEquals("1.50", o.getOrderRelieveMoney().toPlainString());
        assertEquals("10001", o.getSendOrderType());
        assertEquals("放门口", o.getRemark());
        assertEquals("小明", o.getJoinProductUsername());
        // Characters 11 to 15 of the stored time string must appear in the shown time; the message
        // argument prints the shown text if they do not.
        assertTrue(shown, shown.contains(o.getSendOrderTime().substring(11, 16)));
        // Placing the order uses up the cart line.
        assertEquals(0, Shop.serverNum(1));
    }

    /** The receiver picked in AddressManagerActivity's picker mode is the one ordered to; points off, self pick-up. */
    @Test
    public void pickedAddressNoPointsSelfPickup() {
        JobHarness.login();
        // Adds a second address for the logged-in user through the API, so the picker lists two.
        ApiProvider.getUserRelatedApi().adressUpdateUsingPOST(null, "小刚", "13800000009", null, null, null, "示例大学", "1",
                "2号楼", "12", "202", "202", "0", null, "0").blockingFirst();
        Shop.serverAdd(7, 1); // 苹果 6.00
        HomeActivity home = home(0);
        ConfirmOrderActivity c = Shop.checkout(home, "水果鲜生", ConfirmOrderActivity.class);
        idleUntil(() -> "收货人：小明".equals(text(c, R.id.tv_confirm_order_receiver)));

        click(c, R.id.click_view_receiver);
        // The receiver row starts the picker for a result. The test starts the picker itself with
        // that same intent and then hands the picker's result back to the confirm screen by hand.
        Intent pickIntent = shadowOf(c).getNextStartedActivityForResult().intent;
        Activity picker = JobHarness.start(AddressManagerActivity.class, pickIntent);
        RecyclerView rv = picker.findViewById(R.id.rv_address_manager);
        idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        // Row 1 is the address added above; picking it finishes the picker with that address as
        // the result.
        Shop.row(rv, 1).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(c).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("收货人：小刚", text(c, R.id.tv_confirm_order_receiver));

        ((Switch) c.findViewById(R.id.switch_confirm_order_deduction)).setChecked(false);
        // With points off and self pick-up there is neither a fee nor a deduction, so the price is
        // the bare 6.00 and the fee line is hidden.
        click(c, R.id.tv_confirm_order_delivery_method);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "自取");
        assertEquals("预付金额：¥ 6.00", text(c, R.id.tv_confirm_order_pay_price));
        assertEquals(View.GONE, c.findViewById(R.id.tv_confirm_order_delivery_price).getVisibility());
        click(c, R.id.tv_confirm_order_submit);
        idleUntil(() -> Shop.lastStartedIs(c, PayActivity.class));
        OrderVo o = order(JobHarness.next(c, PayActivity.class));
        assertEquals("小刚", o.getJoinProductUsername());
        assertEquals("6.00", o.getUserPayMoney().toPlainString());
        assertEquals("10003", o.getSendOrderType());
    }

    /** Without any address the order is refused on the device and nothing reaches the server. */
    @Test
    public void noAddressNoOrder() {
        // Logs in with an account that has no saved address, so the receiver line shows the
        // add-address prompt.
        JobHarness.login("13600000000", "123456");
        Shop.serverAdd(7, 1);
        HomeActivity home = home(0);
        ConfirmOrderActivity c = Shop.checkout(home, "水果鲜生", ConfirmOrderActivity.class);
        idleUntil(() -> "添加收货地址".equals(text(c, R.id.tv_confirm_order_receiver_address)));
        // Submit is refused before any request is made: the toast is there right after the click,
        // and 300 ms later there is still no payment screen, no server order, and the cart line
        // remains.
        click(c, R.id.tv_confirm_order_submit);
        assertEquals("请选择收货地址", JobHarness.toast());
        JobHarness.settle(300);
        assertFalse(Shop.lastStartedIs(c, PayActivity.class));
        assertTrue(orders().isEmpty());
        assertEquals(1, Shop.serverNum(7));
    }

    @Test
    public void serviceStoreCheckoutPlacesAServiceOrder() {
        JobHarness.login();
        Shop.serverAdd(9, 2); // 黑白打印 3.00 x 2
        HomeActivity home = home(0);
        ConfirmOrderActivity2 c = Shop.checkout(home, "快印洗衣服务", ConfirmOrderActivity2.class);
        // 3.00 × 2 = 6.00, less a 10% points deduction of 0.60, gives 5.40; once the screen shows
        // that price it has loaded.
        idleUntil(() -> "预付金额：¥ 5.40".equals(text(c, R.id.tv_confirm_order_pay_price)));
        assertEquals("共2件", text(c, R.id.tv_confirm_order_commodity_total_count));
        type(c, R.id.et_confirm_order_remark, "双面");
        click(c, R.id.tv_confirm_order_submit);

        idleUntil(() -> Shop.lastStartedIs(c, PayActivity.class));
        PayActivity pay = JobHarness.next(c, PayActivity.class);
        assertEquals("¥5.40", text(pay, R.id.tv_pay_money));
        OrderVo o = order(pay);
        assertEquals(1, (int) o.getOrdertype());
        assertEquals("双面", o.getRemark());
        assertEquals("5.40", o.getUserPayMoney().toPlainString());
        assertEquals(0, Shop.serverNum(9));
    }

    /** The cart line was ordered on another device meanwhile: the server's 100008 is shown, no order, no payment. */
    @Test
    public void staleCartAtServiceCheckoutIsRefused() {
        JobHarness.login();
        Shop.serverAdd(9, 1);
        HomeActivity home = home(0);
        ConfirmOrderActivity2 c = Shop.checkout(home, "快印洗衣服务", ConfirmOrderActivity2.class);
        idleUntil(() -> text(c, R.id.tv_confirm_order_pay_price).startsWith("预付金额"));
        // Orders the same cart line directly through the API, so the line the open screen refers
        // to no longer exists in the cart.
        long line = Shop.serverCart().get(0).getCartVos().get(0).getId();
        List<Long> ids = new ArrayList<>();
        ids.add(line);
        ApiProvider.getOrderApi().placeServiceOrder(ids, "", false).blockingFirst();

        click(c, R.id.tv_confirm_order_submit);
        idleUntil(() -> "购物车已变化，请重新选择".equals(JobHarness.toast()));
        assertFalse(Shop.lastStartedIs(c, PayActivity.class));
        assertFalse(c.isFinishing());
        // Only the directly placed order exists: the refused submit added none, and the screen
        // stays open for a new choice.
        assertEquals(1, orders().size());
    }
}
