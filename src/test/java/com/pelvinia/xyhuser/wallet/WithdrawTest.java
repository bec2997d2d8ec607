/*
 * Runs withdrawals through the app's screens under Robolectric: wallet tab → balance → withdraw
 * form → pay password → result. Two helpers shared by the tests open the withdraw form and the
 * team income screen, and both wait for loaded text before returning. The tests cover a normal
 * withdrawal with the balance and history updating afterwards, a set of refused inputs plus a
 * wrong pay password, and team income. Team income is refused for a rider and allowed for a leader
 * above the personal balance.
 */
package com.pelvinia.xyhuser.wallet;

import static com.pelvinia.xyhuser.JobHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.mine.AccountBalanceActivity;
import com.pelvinia.xyhuser.module.mine.MineShareActivity;
import com.pelvinia.xyhuser.module.mine.MineWithdrawActivity;
import com.pelvinia.xyhuser.module.mine.MoneyDetilsActivity;
import com.pelvinia.xyhuser.module.mine.WithdrawPayPasswordActivity;
import com.pelvinia.xyhuser.module.mine.WithdrawResultActivity;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Withdraw the balance to Alipay. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    /**
     * The helper returns only after the fee line reads ¥0.00 at rate 0.6%, which is the form's
     * state before any amount is typed. Callers therefore start from a settled form.
     */
    private static MineWithdrawActivity openWithdraw(HomeActivity home) {
        click(home, R.id.tv_scan_account_balance);
        AccountBalanceActivity balance = next(home, AccountBalanceActivity.class);
        click(balance, R.id.btn_mine_balance_to_money);
        MineWithdrawActivity w = next(balance, MineWithdrawActivity.class);
        idleUntil(() -> text(w, R.id.tv_mine_withdraw_can_rate).equals("手续费¥0.00（费率0.6%）"));
        return w;
    }

    /** 我的 → 分享 (once it shows the team income) → 团队收益. */
    private static MoneyDetilsActivity openTeamIncome(String teamIncome) {
        HomeActivity mine = home(4);
        click(mine, R.id.ll_mine_share);
        MineShareActivity share = next(mine, MineShareActivity.class);
        // Clicks the card only after it shows the expected team income, so the detail screen opens
        // on loaded data.
        idleUntil(() -> text(share, R.id.tv_mine_share_group_money).equals(teamIncome));
        click(share, R.id.cv_mine_share_group_money);
        MoneyDetilsActivity team = next(share, MoneyDetilsActivity.class);
        // The record list becomes visible after loading, and the helper returns only after that
        // happens.
        idleUntil(() -> team.findViewById(R.id.rv_mine_md).getVisibility() == View.VISIBLE);
        return team;
    }

    @Test
    public void withdrawLowersTheBalanceAndShowsInTheHistory() {
        login();
        HomeActivity home = Screens.walletTab();
        MineWithdrawActivity w = openWithdraw(home);
        assertEquals("可提现金额：¥500.00", text(w, R.id.tv_mine_withdraw_can_get));
        assertEquals("13800000000", text(w, R.id.et_mine_withdraw_aliacount));
        type(w, R.id.et_mine_withdraw_money, "100");
        // The fee is 0.6% of the typed amount: 100 × 0.006 = 0.60.
        assertEquals("手续费¥0.60（费率0.6%）", text(w, R.id.tv_mine_withdraw_can_rate));
        type(w, R.id.et_mine_withdraw_name, "小明");
        click(w, R.id.btn_mine_withdraw_next);
        WithdrawPayPasswordActivity pw = next(w, WithdrawPayPasswordActivity.class);
        // The pay screen echoes the amount as typed, with no decimals.
        assertEquals("¥ 100", text(pw, R.id.tv_bp_showmoney));
        // 123456 is the seed pay password. No extra click follows, so entering the six digits
        // alone must lead to the result screen.
        type(pw, R.id.et_mine_balance_pay_editText_hide, "123456");
        idleUntil(() -> shadowOf(pw).peekNextStartedActivity() != null);
        WithdrawResultActivity res = next(pw, WithdrawResultActivity.class);
        assertEquals("提现成功", text(res, R.id.tv_withdraw_result));

        // The open wallet tab refreshes from the server: balance and history.
        idleUntil(() -> text(home, R.id.tv_scan_account_balance_money).equals("¥ 400.00"));
        // The refreshed history puts the new withdrawal first, above the 500.00 recharge.
        assertEquals(Arrays.asList("提现到支付宝 -100.00", "余额充值 +500.00"),
                Screens.checkGrouped(Screens.rows(Screens.page(home, 0)), true, true, "元"));
        // The name is remembered for the next withdrawal.
        assertEquals("小明", text(openWithdraw(home), R.id.et_mine_withdraw_name));
    }

    /** More than the balance, under the minimum, missing fields and a wrong pay password: nothing is withdrawn. */
    @Test
    public void badWithdrawalsAreRefused() {
        login();
        HomeActivity home = Screens.walletTab();
        MineWithdrawActivity w = openWithdraw(home);
        // Each row is {amount, Alipay account, expected toast}. 500.01 is one cent above the
        // 500.00 balance, 9.99 is below the 10.00 minimum, a blank account or empty amount is
        // refused, and "0" is not a valid amount.
        String[][] cases = {
                {"500.01", "13800000000", "输入金额超过可提现金额"},
                {"9.99", "13800000000", "最少提现 10.00 元"},
                {"", "13800000000", "请输入提现金额"},
                {"50", " ", "请输入支付宝账户"},
                {"0", "13800000000", "请输入有效金额"},
        };
        for (String[] c : cases) {
            type(w, R.id.et_mine_withdraw_money, c[0]);
            type(w, R.id.et_mine_withdraw_aliacount, c[1]);
            click(w, R.id.btn_mine_withdraw_next);
            // The amount serves as the assertion message, so a failure names its case.
            assertEquals(c[0], c[2], toast());
            assertNull(shadowOf(w).peekNextStartedActivity());
        }
        // After the refusals, the whole balance of 500 is accepted; only amounts above it are
        // refused.
        type(w, R.id.et_mine_withdraw_money, "500");
        type(w, R.id.et_mine_withdraw_aliacount, "13800000000");
        click(w, R.id.btn_mine_withdraw_next);
        WithdrawPayPasswordActivity pw = next(w, WithdrawPayPasswordActivity.class);
        // 654321 differs from the seed pay password 123456.
        type(pw, R.id.et_mine_balance_pay_editText_hide, "654321");
        assertEquals("支付密码错误", toast());
        assertEquals("", text(pw, R.id.et_mine_balance_pay_editText_hide));
        // Gives any late activity start 300 ms to appear before asserting that none happened.
        settle(300);
        assertNull(shadowOf(pw).peekNextStartedActivity());
        // The balance stays at 500.00, so the refused password moved no money.
        assertEquals("¥ 500.00", text(Screens.walletTab(), R.id.tv_scan_account_balance_money));
    }

    /** Team income (我的 → 分享 → 团队收益): a rider sees the records, but only a leader (type 22) may withdraw it. */
    @Test
    public void teamIncomeIsWithdrawnOnlyByLeaders() {
        // Logs in with the second account 13900000001, which stays a rider in this test.
        login("13900000001", "123456");
        MoneyDetilsActivity team = openTeamIncome("¥ 12.00");
        idleUntil(() -> !Screens.rows(team.findViewById(R.id.rv_mine_md)).isEmpty());
        assertEquals("¥ 12.00", text(team, R.id.tv_mine_md_showmoney));
        List<String> rows = Screens.rows(team.findViewById(R.id.rv_mine_md));
        assertEquals(2, rows.size());
        // The second row is the seeded 12.00 delivery income, with its date matched as a pattern.
        assertTrue(rows.get(1), rows.get(1).matches("配送收入 PS-SEED \\d{4}-\\d{2}-\\d{2} \\+12.00"));
        click(team, R.id.btn_mine_md_getmoney);
        // The click only toasts the refusal; no withdraw screen is started.
        assertEquals("你不是负责人，不能提现。", toast());
        assertNull(shadowOf(team).peekNextStartedActivity());
    }

    /** A leader's team income (1,200.00) may be withdrawn beyond his personal balance (50.00). */
    @Test
    public void teamIncomeAboveTheBalanceIsWithdrawn() {
        // Sets userTypes 22 and teamIncome 1200.00 on the 13900000001 row returned by
        // table("users"), before login, so every screen below sees the leader.
        for (JsonObject u : table("users")) {
            if (u.get("mobile").getAsString().equals("13900000001")) {
                u.addProperty("userTypes", "22");
                u.addProperty("teamIncome", "1200.00");
            }
        }
        login("13900000001", "123456");
        // The team income is shown with a grouping separator: 1200.00 appears as "¥ 1,200.00".
        MoneyDetilsActivity team = openTeamIncome("¥ 1,200.00");
        click(team, R.id.btn_mine_md_getmoney);
        MineWithdrawActivity w = next(team, MineWithdrawActivity.class);
        idleUntil(() -> text(w, R.id.tv_mine_withdraw_can_rate).equals("手续费¥0.00（费率0.6%）"));
        // The withdrawable amount is the team income, not the personal balance.
        assertEquals("可提现金额：¥1,200.00", text(w, R.id.tv_mine_withdraw_can_get));
        type(w, R.id.et_mine_withdraw_money, "100");
        click(w, R.id.btn_mine_withdraw_next);
        WithdrawPayPasswordActivity pw = next(w, WithdrawPayPasswordActivity.class);
        assertEquals("¥ 100", text(pw, R.id.tv_bp_showmoney));
        type(pw, R.id.et_mine_balance_pay_editText_hide, "123456");
        idleUntil(() -> shadowOf(pw).peekNextStartedActivity() != null);
        assertEquals("提现成功", text(next(pw, WithdrawResultActivity.class), R.id.tv_withdraw_result));
    }
}
