/*
 * Tests of balance recharge. The first follows the wallet tab through the balance screen to the
 * amount list and the pay screen, shows that neither Alipay nor WeChat marks the order paid, and
 * shows that the balance and history change only after the test writes the paid state into the
 * fake backend's tables. The second stops the backend so no amounts load and checks that the go
 * button then starts no screen.
 */
package com.pelvinia.xyhuser.wallet;

import static com.pelvinia.xyhuser.JobHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.mine.AccountBalanceActivity;
import com.pelvinia.xyhuser.module.mine.MineChargeActivity;
import com.pelvinia.xyhuser.module.shopping.PayActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recharge the balance (Alipay / WeChat only; both end unpaid here). */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Test
    public void rechargeStaysUnpaidUntilThePaymentIsNotified() {
        login();
        HomeActivity home = Screens.walletTab();
        click(home, R.id.tv_scan_account_balance);
        AccountBalanceActivity balance = next(home, AccountBalanceActivity.class);
        assertEquals("500.00", text(balance, R.id.tv_mine_balance_price));
        click(balance, R.id.btn_mine_balance_recharge);
        MineChargeActivity charge = next(balance, MineChargeActivity.class);
        RecyclerView prices = charge.findViewById(R.id.rv_mine_charge_prices);
        idleUntil(() -> prices.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("充50元", "充100元", "充200元"), Screens.rows(prices));
        // Screens.rows has just laid out the list, so child 1 exists; it is the 充100元 row that
        // becomes the 100.00 order.
        prices.getChildAt(1).findViewById(R.id.cl_charge_price_parent).performClick();
        click(charge, R.id.btn_mine_charge_go);
        idleUntil(() -> shadowOf(charge).peekNextStartedActivity() != null);
        PayActivity pay = next(charge, PayActivity.class);
        // The order id is kept to serve as the id of the wallet entry added below.
        String code = pay.getIntent().getStringExtra("orderId");
        assertEquals("¥100.00", text(pay, R.id.tv_pay_money));
        // Paying from the balance is hidden, since the money is going into the balance.
        assertEquals(View.GONE, pay.findViewById(R.id.rb_pay_balance).getVisibility());

        click(pay, R.id.rb_pay_ailpay);
        click(pay, R.id.btn_pay);
        // The long settle gives the Alipay attempt time to end; the WeChat check below then shows
        // that no screen was started.
        settle(2000);
        click(pay, R.id.rb_pay_wechat);
        click(pay, R.id.btn_pay);
        // WeChat is not installed in the test environment, so the app only shows a toast.
        idleUntil(() -> "未安装微信".equals(toast()));
        settle(300);
        assertNull(shadowOf(pay).peekNextStartedActivity());
        // Unpaid: the server still has 500.00 and no recharge record.
        HomeActivity again = Screens.walletTab();
        assertEquals("¥ 500.00", text(again, R.id.tv_scan_account_balance_money));

        // The payment provider's notification reaches the server (set in its state here): the recharge is credited.
        JsonObject paid = table("recharges").get(0), entry = table("wallet").get(0).deepCopy();
        paid.addProperty("state", "1");
        // The user's balance is set by hand to 500.00 plus the 100.00 recharge.
        table("users").get(0).addProperty("remaindermoney", "600.00");
        entry.addProperty("id", code);
        entry.addProperty("payRmb", "100.00");
        // The new entry takes the order's creation time, so it is dated like the recharge and sits
        // in the same month group.
        entry.add("createtime", paid.get("createtime"));
        table("wallet").add(entry);
        HomeActivity after = Screens.walletTab();
        assertEquals("¥ 600.00", text(after, R.id.tv_scan_account_balance_money));
        // The new recharge is listed above the seed's 500.00 recharge, and both must add up to
        // their month header.
        assertEquals(Arrays.asList("余额充值 +100.00", "余额充值 +500.00"),
                Screens.checkGrouped(Screens.rows(Screens.page(after, 0)), true, true, "元"));
    }

    /** An empty amount: with no amounts to pick (the server unreachable) 去充值 does nothing. */
    @Test
    public void emptyAmountMakesNoRechargeOrder() {
        login();
        // Stopping the backend before the screen opens leaves the amount list empty.
        backend().stop();
        // Started directly with an empty intent instead of through the balance screen.
        MineChargeActivity charge = start(MineChargeActivity.class, new Intent());
        settle(300);
        charge.findViewById(R.id.btn_mine_charge_go).performClick();
        settle(300);
        assertNull(shadowOf(charge).peekNextStartedActivity());
    }
}
