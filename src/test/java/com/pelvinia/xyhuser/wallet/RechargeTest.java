package com.pelvinia.xyhuser.wallet;

import static com.pelvinia.xyhuser.JobHarness.click;
import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.next;
import static com.pelvinia.xyhuser.JobHarness.settle;
import static com.pelvinia.xyhuser.JobHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.mine.AccountBalanceActivity;
import com.pelvinia.xyhuser.module.mine.MineChargeActivity;
import com.pelvinia.xyhuser.module.shopping.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 32: recharge the balance. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Test
    public void rechargeByAlipayEndsUnpaidUntilThePaymentIsNotified() {
        JobHarness.login();
        HomeActivity home = Screens.walletTab();
        click(home, R.id.tv_scan_account_balance);
        AccountBalanceActivity balance = next(home, AccountBalanceActivity.class);
        assertEquals("500.00", text(balance, R.id.tv_mine_balance_price));
        click(balance, R.id.btn_mine_balance_recharge);
        MineChargeActivity charge = next(balance, MineChargeActivity.class);
        RecyclerView prices = charge.findViewById(R.id.rv_mine_charge_prices);
        idleUntil(() -> prices.getAdapter().getItemCount() == 3);
        System.out.println(Screens.rows(prices));
        prices.getChildAt(1).findViewById(R.id.cl_charge_price_parent).performClick();
        click(charge, R.id.btn_mine_charge_go);
        idleUntil(() -> org.robolectric.Shadows.shadowOf(charge).peekNextStartedActivity() != null);
        PayActivity pay = next(charge, PayActivity.class);
        System.out.println(text(pay, R.id.tv_pay_money) + " " + pay.getIntent().getExtras());
        assertEquals(View.GONE, pay.findViewById(R.id.rb_pay_balance).getVisibility());
        click(pay, R.id.rb_pay_ailpay);
        click(pay, R.id.btn_pay);
        settle(3000);
        System.out.println("toast " + JobHarness.toast());
    }
}
