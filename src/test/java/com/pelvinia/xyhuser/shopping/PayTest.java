/*
 * Drives PayActivity and the balance, result and recharge screens it leads to, then checks each
 * outcome on the server by reading back the order's cycle status and the user's balance.
 * payScreenFor places a service order directly and opens PayActivity with the extras that checkout
 * would pass, so most tests skip the cart screens. One test instead reaches the pay screen from
 * the orders tab, to check where back leads. The assertions rely on the logged-in user starting
 * with a balance of 500.00.
 */
package com.pelvinia.xyhuser.shopping;

import static com.pelvinia.xyhuser.JobHarness.click;
import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.text;
import static com.pelvinia.xyhuser.JobHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.flyco.tablayout.CommonTabLayout;
import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.OrderVo;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.mine.MineChargeActivity;
import com.pelvinia.xyhuser.module.shopping.BalacnePayActivity;
import com.pelvinia.xyhuser.module.shopping.PayActivity;
import com.pelvinia.xyhuser.module.shopping.PayResultActivity;
import com.pelvinia.xyhuser.net.ApiProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pay an order. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static String balance() {
        // Blocks for the remaining balance of user 1 as text, such as 500.00.
        return ApiProvider.getUserApi().findUserByIdUsingPOST("1").blockingFirst().getRemaindermoney();
    }

    private static OrderVo order(String code) {
        return ApiProvider.getOrderApi().findOrderByIdUsingGET(code).blockingFirst();
    }

    /** A service order of the logged-in user placed through the server, opened on PayActivity as checkout does. */
    private static PayActivity payScreenFor(long productId, int n) {
        Shop.serverAdd(productId, n);
        List<Long> ids = new ArrayList<>();
        // Takes the first line of the first store, so the cart must hold only this product when
        // the helper is called.
        ids.add(Shop.serverCart().get(0).getCartVos().get(0).getId());
        OrderVo o = ApiProvider.getOrderApi().placeServiceOrder(ids, "", false).blockingFirst();
        // A failureTime of 900000 ms is 15 minutes of payment time; money is the server's price as
        // plain text.
        return JobHarness.start(PayActivity.class, new Intent().putExtra("from", 3).putExtra("orderId", o.getOrdercode())
                .putExtra("money", o.getUserPayMoney().toPlainString()).putExtra("failureTime", "900000"));
    }

    @Test
    public void payFromTheBalanceWithThePayPassword() {
        JobHarness.login();
        PayActivity pay = payScreenFor(10, 1); // 衣物清洗 20.00
        String code = pay.getIntent().getStringExtra("orderId");
        // Balance comes preselected here because it covers the 20.00 price; the too-low-balance
        // test shows it is not preselected otherwise.
        assertTrue(((RadioButton) pay.findViewById(R.id.rb_pay_balance)).isChecked());

        click(pay, R.id.btn_pay);
        BalacnePayActivity bal = JobHarness.next(pay, BalacnePayActivity.class);
        assertEquals("¥ 20.00", text(bal, R.id.tv_bp_showmoney));
        // Typing the sixth digit submits on its own; no button is pressed.
        type(bal, R.id.et_mine_balance_pay_editText_hide, "123456");
        idleUntil(() -> Shop.lastStartedIs(bal, PayResultActivity.class));
        PayResultActivity result = JobHarness.next(bal, PayResultActivity.class);
        assertEquals("支付成功", text(result, R.id.tv_pay_result_text));
        assertEquals(3, (int) order(code).getOrderCycStatus()); // a paid service order is ready
        // 500.00 − 20.00 = 480.00.
        assertEquals("480.00", balance());

        // paid: leaving the pay screen no longer sends the user to the unpaid orders
        pay.onBackPressed();
        assertFalse(Shop.lastStartedIs(pay, HomeActivity.class));
    }

    /** Back on the result of a balance payment started from the orders tab closes the pay screens and shows the orders tab again. */
    @Test
    public void backOnThePayResultReturnsToTheOrdersTab() {
        JobHarness.login();
        Shop.serverAdd(10, 1); // 衣物清洗 20.00
        List<Long> ids = new ArrayList<>();
        ids.add(Shop.serverCart().get(0).getCartVos().get(0).getId());
        String code = ApiProvider.getOrderApi().placeServiceOrder(ids, "", false).blockingFirst().getOrdercode();
        HomeActivity home = JobHarness.home(1); // 订单, on its 待付款 page
        // Waits for the unpaid order's pay button to appear in the list.
        idleUntil(() -> JobHarness.shows(home, "去付款"));
        JobHarness.clickText(home, "去付款");
        PayActivity pay = JobHarness.next(home, PayActivity.class);
        click(pay, R.id.btn_pay);
        BalacnePayActivity bal = JobHarness.next(pay, BalacnePayActivity.class);
        type(bal, R.id.et_mine_balance_pay_editText_hide, "123456");
        idleUntil(() -> Shop.lastStartedIs(bal, PayResultActivity.class));
        PayResultActivity result = JobHarness.next(bal, PayResultActivity.class);
        assertEquals(3, (int) order(code).getOrderCycStatus());

        // Sends a real back key-down to the result screen. It must close that screen and the two
        // pay screens under it, while the home screen stays on the orders tab (index 1).
        result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("back left the pay result open", result.isFinishing());
        assertTrue(bal.isFinishing());
        assertTrue(pay.isFinishing());
        assertFalse(home.isFinishing());
        assertEquals(1, ((CommonTabLayout) home.findViewById(R.id.navi_main_bottom)).getCurrentTab());
    }

    @Test
    public void wrongPayPasswordIsRefusedOnTheDevice() {
        JobHarness.login();
        PayActivity pay = payScreenFor(9, 1);
        String code = pay.getIntent().getStringExtra("orderId");
        click(pay, R.id.btn_pay);
        BalacnePayActivity bal = JobHarness.next(pay, BalacnePayActivity.class);
        // A wrong password is refused on the device: the toast shows at once and the hidden field
        // and first digit box are cleared for retyping. After 300 ms no result screen has opened
        // and nothing has been charged.
        type(bal, R.id.et_mine_balance_pay_editText_hide, "654321");
        assertEquals("支付密码错误", JobHarness.toast());
        assertEquals("", text(bal, R.id.et_mine_balance_pay_editText_hide));
        assertEquals("", text(bal, R.id.tv_mine_balance_pay_pass1));
        JobHarness.settle(300);
        assertFalse(Shop.lastStartedIs(bal, PayResultActivity.class));
        assertEquals(0, (int) order(code).getOrderCycStatus());
        assertEquals("500.00", balance());
    }

    /** 100002 from walletPay opens the recharge screen; the order stays unpaid. */
    @Test
    public void tooLowABalanceOpensRecharge() {
        JobHarness.login();
        // 30 × 20.00 = 600.00 exceeds the 500.00 balance, so balance is not preselected and is
        // checked by hand.
        PayActivity pay = payScreenFor(10, 30); // 600.00 > 500.00
        String code = pay.getIntent().getStringExtra("orderId");
        RadioButton byBalance = pay.findViewById(R.id.rb_pay_balance);
        assertFalse(byBalance.isChecked());
        byBalance.setChecked(true);
        click(pay, R.id.btn_pay);
        BalacnePayActivity bal = JobHarness.next(pay, BalacnePayActivity.class);
        type(bal, R.id.et_mine_balance_pay_editText_hide, "123456");
        // The server answers 100002, and the app opens the recharge screen instead of a result;
        // nothing is charged.
        idleUntil(() -> Shop.lastStartedIs(bal, MineChargeActivity.class));
        assertEquals(0, (int) order(code).getOrderCycStatus());
        assertEquals("500.00", balance());
    }

    /** Alipay and WeChat can't complete here: the order stays unpaid, and leaving goes to the orders tab. */
    @Test
    public void alipayAndWechatEndUnpaidAndLeavingGoesToOrders() {
        JobHarness.login();
        PayActivity pay = payScreenFor(9, 1);
        String code = pay.getIntent().getStringExtra("orderId");

        ((RadioButton) pay.findViewById(R.id.rb_pay_ailpay)).setChecked(true);
        // Remembers the current toast, so the wait below ends on any new toast.
        String before = JobHarness.toast();
        click(pay, R.id.btn_pay);
        idleUntil(() -> !Objects.equals(before, JobHarness.toast())); // the SDK's answer is not 9000
        assertFalse(Shop.lastStartedIs(pay, PayResultActivity.class));
        assertEquals(0, (int) order(code).getOrderCycStatus());

        ((RadioButton) pay.findViewById(R.id.rb_pay_wechat)).setChecked(true);
        click(pay, R.id.btn_pay);
        idleUntil(() -> "未安装微信".equals(JobHarness.toast()));
        assertFalse(Shop.lastStartedIs(pay, PayResultActivity.class));
        assertEquals(0, (int) order(code).getOrderCycStatus());

        // Backing out of an unpaid pay screen opens HomeActivity on the orders tab, and leaving
        // neither pays nor changes the order.
        pay.onBackPressed();
        HomeActivity home = JobHarness.next(pay, HomeActivity.class);
        assertEquals(1, ((CommonTabLayout) home.findViewById(R.id.navi_main_bottom)).getCurrentTab());
        assertEquals(0, (int) order(code).getOrderCycStatus());
    }
}
