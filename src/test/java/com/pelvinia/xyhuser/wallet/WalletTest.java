/*
 * Drives the wallet screens under Robolectric against the seeded account and checks the amounts
 * and records they show. Two tests log in first and read the home wallet tab or the 我的 → 我的钱包
 * screen. One test opens 我的钱包 with no login. Each history check passes the rows through
 * Screens.checkGrouped with flags that follow the tab: (true, true) for the all tab 0, (true,
 * false) for tab 1 and (false, true) for tab 2.
 */
package com.pelvinia.xyhuser.wallet;

import static com.pelvinia.xyhuser.JobHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.WebViewActivity;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.mine.MineJifenDetailsActivity;
import com.pelvinia.xyhuser.module.mine.MineWalletActivity;
import com.pelvinia.xyhuser.net.ApiProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wallet (tab 2 and 我的 → 我的钱包): balance, points and the month-grouped history. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Test
    public void walletTabShowsBalancePointsAndHistory() {
        login();
        HomeActivity home = Screens.walletTab();
        // The texts must match exactly, including the "¥ " prefix and two decimals. 500.00 is the
        // seed balance, and 20.00 matches the one 注册奖励 points record checked at the end of this
        // test.
        assertEquals("¥ 500.00", text(home, R.id.tv_scan_account_balance_money));
        assertEquals("¥ 20.00", text(home, R.id.tv_scan_account_rebate_money));
        // The seed's one balance record: the 500.00 recharge.
        assertEquals(Collections.singletonList("余额充值 +500.00"), Screens.checkGrouped(Screens.rows(Screens.page(home, 0)), true, true, "元"));
        Screens.tab(home.findViewById(R.id.tl_mine_wallet_change), 2);
        // Tab 2 has no rows yet because the account's only balance record is the recharge.
        assertEquals(0, Screens.rows(Screens.page(home, 2)).size());
        Screens.tab(home.findViewById(R.id.tl_mine_wallet_change), 1);
        assertEquals(Collections.singletonList("余额充值 +500.00"), Screens.checkGrouped(Screens.rows(Screens.page(home, 1)), true, false, "元"));

        click(home, R.id.tv_scan_account_rule);
        // Waits until a started activity is queued, so that next() finds the WebViewActivity the
        // click opens.
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("返现规则", next(home, WebViewActivity.class).getIntent().getStringExtra("title"));
        click(home, R.id.tv_scan_account_rebate_detail);
        MineJifenDetailsActivity points = next(home, MineJifenDetailsActivity.class);
        RecyclerView list = points.findViewById(R.id.rv_mine_jifen_details);
        // The points list fills after the screen opens, so the rows are read only once the adapter
        // has at least one item.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        List<String> rows = Screens.rows(list);
        assertEquals(1, rows.size());
        // The date is matched as a pattern because it is the record's creation day, not a fixed
        // value.
        assertTrue(rows.get(0), rows.get(0).matches("注册奖励 \\d{4}-\\d{2}-\\d{2} \\+20.00元"));
    }

    /** After a withdrawal (an expense), each tab of 我的钱包 shows its own records and totals. */
    @Test
    public void myWalletTabsSplitIncomeAndExpenseByMonth() {
        login();
        // Withdraws 100 through the API rather than the UI, and blockingFirst holds the test until
        // the call returns, so 500.00 - 100 = 400.00 before the screen opens.
        ApiProvider.getWalletApi().withdrawUsingPOST("100", "13800000000", "小明").blockingFirst();
        // Tab index 4 is the 我的 page that holds the 我的钱包 entry.
        HomeActivity mine = home(4);
        click(mine, R.id.ll_mine_my_purse);
        MineWalletActivity wallet = next(mine, MineWalletActivity.class);
        RecyclerView list = wallet.findViewById(R.id.rv_mine_wallet);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("¥ 400.00", text(wallet, R.id.tv_mine_wallet_money));
        assertEquals("¥ 20.00", text(wallet, R.id.tv_mine_wallet_fanli));
        // The withdrawal is listed before the older recharge. This screen shows no unit suffix,
        // unlike the "元" on the wallet tab.
        assertEquals(Arrays.asList("提现到支付宝 -100.00", "余额充值 +500.00"), Screens.checkGrouped(Screens.rows(list), true, true, ""));
        TabLayout tabs = wallet.findViewById(R.id.tl_mine_wallet_change);
        Screens.tab(tabs, 2);
        assertEquals(Collections.singletonList("提现到支付宝 -100.00"), Screens.checkGrouped(Screens.rows(list), false, true, ""));
        Screens.tab(tabs, 1);
        assertEquals(Collections.singletonList("余额充值 +500.00"), Screens.checkGrouped(Screens.rows(list), true, false, ""));
    }

    /** Logged out, 我的钱包's 收入 tab shows an empty list instead of crashing. */
    @Test
    public void loggedOutIncomeTabShowsAnEmptyList() {
        // The screen is started with an empty Intent and no login() call.
        MineWalletActivity wallet = start(MineWalletActivity.class, new Intent());
        TabLayout tabs = wallet.findViewById(R.id.tl_mine_wallet_change);
        Screens.tab(tabs, 1);
        // The tab must really switch to 1 while the list stays empty and the activity stays open.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(0, ((RecyclerView) wallet.findViewById(R.id.rv_mine_wallet)).getAdapter().getItemCount());
        assertFalse(wallet.isFinishing());
    }
}
