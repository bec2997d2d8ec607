package com.pelvinia.xyhuser.wallet;

import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.HomeActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 31: the wallet tab, its balance, points and history. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Test
    public void walletTabShowsBalancePointsAndHistory() {
        JobHarness.login();
        HomeActivity home = Screens.walletTab();
        assertEquals("¥ 500.00", text(home, R.id.tv_scan_account_balance_money));
        assertEquals("¥ 20.00", text(home, R.id.tv_scan_account_rebate_money));
        RecyclerView all = home.findViewById(R.id.rv_scan_account_money_details);
        idleUntil(() -> all.getAdapter().getItemCount() > 0);
        List<String> rows = Screens.rows(all);
        System.out.println(rows);
    }
}
