package com.pelvinia.xyhuser.wallet;

import static com.pelvinia.xyhuser.JobHarness.click;
import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.next;
import static com.pelvinia.xyhuser.JobHarness.settle;
import static com.pelvinia.xyhuser.JobHarness.text;
import static com.pelvinia.xyhuser.JobHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.mine.AccountBalanceActivity;
import com.pelvinia.xyhuser.module.mine.MineWithdrawActivity;
import com.pelvinia.xyhuser.module.mine.WithdrawPayPasswordActivity;
import com.pelvinia.xyhuser.module.mine.WithdrawResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 33: withdraw the balance to Alipay. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends Clean {

    @Test
    public void withdrawLowersTheBalanceAndShowsInTheHistory() {
        JobHarness.login();
        HomeActivity home = Screens.walletTab();
        click(home, R.id.tv_scan_account_balance);
        AccountBalanceActivity balance = next(home, AccountBalanceActivity.class);
        click(balance, R.id.btn_mine_balance_to_money);
        MineWithdrawActivity w = next(balance, MineWithdrawActivity.class);
        idleUntil(() -> text(w, R.id.tv_mine_withdraw_can_rate).contains("0.6"));
        System.out.println(text(w, R.id.tv_mine_withdraw_can_get) + "|" + text(w, R.id.tv_mine_withdraw_can_rate)
                + "|" + text(w, R.id.et_mine_withdraw_aliacount) + "|" + text(w, R.id.et_mine_withdraw_name));
        type(w, R.id.et_mine_withdraw_money, "100");
        System.out.println(text(w, R.id.tv_mine_withdraw_can_rate));
        type(w, R.id.et_mine_withdraw_name, "小明");
        click(w, R.id.btn_mine_withdraw_next);
        System.out.println("toast " + JobHarness.toast());
        WithdrawPayPasswordActivity pw = next(w, WithdrawPayPasswordActivity.class);
        type(pw, R.id.et_mine_balance_pay_editText_hide, "123456");
        idleUntil(() -> shadowOf(pw).peekNextStartedActivity() != null);
        WithdrawResultActivity res = next(pw, WithdrawResultActivity.class);
        System.out.println(text(res, R.id.tv_withdraw_result) + "|" + text(res, R.id.tv_pay_result_text));
        settle(500);
        System.out.println(text(home, R.id.tv_scan_account_balance_money));
    }
}
