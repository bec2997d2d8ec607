/*
 * Robolectric tests for the share centre: the referral reward and its details, team income and
 * school rank for a partner, the QR invite link and its sharing, and waking referred or
 * public-pool users. openShareCentre opens the centre from the Mine tab. Most tests first have the
 * second account buy and pay through MineApiCalls.buyAndPay, so a reward exists before the default
 * user signs in. Screens are asserted after idleUntil has waited for their asynchronous loads.
 * Some cases open a second instance of the same screen to compare stale and freshly loaded state.
 */
package com.pelvinia.xyhuser.mine;

import static com.pelvinia.xyhuser.JobHarness.click;
import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.login;
import static com.pelvinia.xyhuser.JobHarness.next;
import static com.pelvinia.xyhuser.JobHarness.start;
import static com.pelvinia.xyhuser.JobHarness.text;
import static com.pelvinia.xyhuser.JobHarness.token;
import static com.pelvinia.xyhuser.mine.MineApiCalls.row;
import static com.pelvinia.xyhuser.mine.MineApiCalls.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.mine.MineSchoolRankActivity;
import com.pelvinia.xyhuser.module.mine.MineShareActivity;
import com.pelvinia.xyhuser.module.mine.MoneyDetilsActivity;

import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.module.mine.MineQRcodeActivity;
import com.pelvinia.xyhuser.module.mine.MineRecommendActivity;
import com.pelvinia.xyhuser.module.mine.MineSharePublicPersonActivity;
import com.pelvinia.xyhuser.module.mine.MineShareRecommendPersonDetailsActivity;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MineShareTest {

    static MineShareActivity openShareCentre() {
        HomeActivity home = start(HomeActivity.class, new Intent().putExtra("jump", 4));
        click(home, R.id.ll_mine_share);
        return next(home, MineShareActivity.class);
    }

    /** 小红 (invited by 小明) pays an order; 小明's share centre shows the reward and its list. */
    @Test
    public void shareCentreShowsReferralReward() {
        // The second account's paid order is created through the API before login, so the reward
        // already exists when the centre first loads.
        MineApiCalls.buyAndPay(token("13600000000"));
        login();
        MineShareActivity share = openShareCentre();
        // Waits for the reward amount to load. The student count and the 15.00 consume figure are
        // asserted after it.
        idleUntil(() -> text(share, R.id.tv_mine_share_recommend_money).equals("¥ 0.30"));
        assertEquals("1", text(share, R.id.tv_mine_share_student_count));
        assertEquals("15.00", text(share, R.id.tv_mine_share_consume));
        // an ordinary student sees neither team income nor the school rank
        assertEquals(View.GONE, share.findViewById(R.id.cv_mine_share_group_money).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.rl_mine_share_school_rank).getVisibility());

        click(share, R.id.cv_mine_share_recommend_money);
        MoneyDetilsActivity md = next(share, MoneyDetilsActivity.class);
        RecyclerView rv = md.findViewById(R.id.rv_mine_md);
        // The reward details list loads two rows, and the reward entry is checked at position 1.
        idleUntil(() -> rows(rv) == 2);
        View entry = row(rv, 1);
        assertEquals("小红", ((TextView) entry.findViewById(R.id.tv_mine_waallet_item_title)).getText().toString());
        assertTrue(((TextView) entry.findViewById(R.id.tv_mine_waallet_item_money)).getText().toString().contains("0.30"));
    }

    /** A partner (type 23) sees team income and the school rank, ordered by income on the first tab and by orders on the second. */
    @Test
    public void partnerSeesTeamIncomeAndSchoolRank() {
        MineApiCalls.buyAndPay(token("13600000000"));
        String t = token("13800000000");
        // The default account joins a team as type 23, and reviewJoin approves request "1". Both
        // happen before login, so the centre opens with the partner role already granted.
        MineApiCalls.call("orderSend/joinTeam", t, "userTypes", "23", "name", "小明", "mobile", "13800000000");
        com.pelvinia.xyhuser.JobHarness.backend().reviewJoin("1", true, null);
        login();
        MineShareActivity share = openShareCentre();
        // The team income card becomes visible and shows ¥ 0.00.
        idleUntil(() -> text(share, R.id.tv_mine_share_group_money).equals("¥ 0.00"));
        assertEquals(View.VISIBLE, share.findViewById(R.id.cv_mine_share_group_money).getVisibility());

        click(share, R.id.cv_mine_share_group_money);
        MoneyDetilsActivity md = next(share, MoneyDetilsActivity.class);
        // Waits until the fl view is gone, which shows loading has finished, before tapping
        // withdraw. The toast refuses the withdrawal because this user is not the one in charge.
        idleUntil(() -> md.findViewById(R.id.fl).getVisibility() == View.GONE);
        click(md, R.id.btn_mine_md_getmoney);
        assertEquals("你不是负责人，不能提现。", com.pelvinia.xyhuser.JobHarness.toast());

        click(share, R.id.rl_mine_share_school_rank);
        MineSchoolRankActivity rank = next(share, MineSchoolRankActivity.class);
        RecyclerView rv = rank.findViewById(R.id.rv_mine_share_rank);
        idleUntil(() -> rows(rv) > 0);
        View first = row(rv, 0);
        // The first tab lists schools by income: the top row is the school with ¥ 12.00.
        assertEquals("示例大学", ((TextView) first.findViewById(R.id.tv_school_rank_name)).getText().toString());
        assertEquals("¥ 12.00", ((TextView) first.findViewById(R.id.tv_school_rank_money)).getText().toString());
        android.view.ViewGroup pages = rank.findViewById(R.id.vp_mine_share_rank);
        // The rank pager must hold both pages before the second page's list can be looked up. That
        // list shows the same school by order count, "1个".
        idleUntil(() -> pages.getChildCount() == 2);
        RecyclerView byOrders = pages.getChildAt(1).findViewById(R.id.rv_mine_share_rank);
        idleUntil(() -> rows(byOrders) == 1);
        assertEquals("1个", ((TextView) row(byOrders, 0).findViewById(R.id.tv_school_rank_money)).getText().toString());
    }

    /** My QR code holds my invite link; sharing hands that link to ShareSDK; long press saves the card. */
    @Test
    public void qrCodeCarriesInviteLinkAndShares() throws Exception {
        login();
        MineShareActivity share = openShareCentre();
        click(share, R.id.rl_mine_share_to_qrcode);
        MineQRcodeActivity qr = next(share, MineQRcodeActivity.class);
        ImageView code = qr.findViewById(R.id.iv_mine_qr_code);
        // The QR bitmap is made asynchronously, so the test waits for a BitmapDrawable before
        // reading it.
        idleUntil(() -> code.getDrawable() instanceof BitmapDrawable);
        assertEquals("邀请码    U1", text(qr, R.id.tv_mine_qr_invitation));
        assertEquals("小明", text(qr, R.id.tv_mine_qr_code));
        // The text encoded in the QR image must be the backend's base URL followed by share?code=
        // and the invite code U1.
        String link = JobHarness.qrText(code);
        assertEquals(JobHarness.backend().baseUrl() + "share?code=U1", link);

        click(qr, R.id.tv_right_control);
        // OnekeyShare's static sLastShared map holds what the last share was given, and its "url"
        // must be the same invite link.
        HashMap<String, Object> shared = ReflectionHelpers.getStaticField(OnekeyShare.class, "sLastShared");
        assertEquals(link, shared.get("url"));

        // A long press opens a bottom sheet. Its first item saves the card, which is confirmed by
        // the toast.
        code.performLongClick();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        android.view.ViewGroup items = sheet.findViewById(R.id.ll_dialog_bottom_sheet);
        items.getChildAt(0).performClick();
        assertEquals("已保存到相册", JobHarness.toast());
    }

    /** Wake 小红 from my referrals; once she has come back her reward detail opens. */
    @Test
    public void referredPersonIsWokenThenShowsRewardDetail() {
        String xiaohong = token("13600000000");
        MineApiCalls.buyAndPay(xiaohong);
        login();
        MineShareActivity share = openShareCentre();
        click(share, R.id.rl_mine_share_myrecommend);
        MineRecommendActivity rec = next(share, MineRecommendActivity.class);
        RecyclerView rv = rec.findViewById(R.id.rv_mine_recommend_list);
        // The public-pool frame needs two children as well as the list's single row, so both loads
        // must have finished.
        idleUntil(() -> rows(rv) == 1 && ((FrameLayout) rec.findViewById(R.id.fl_mine_recommend_public)).getChildCount() == 2);
        assertEquals("小红", ((TextView) row(rv, 0).findViewById(R.id.tv_mine_recommend_nickname)).getText().toString());
        assertEquals("待唤醒", ((TextView) row(rv, 0).findViewById(R.id.tv_mine_recommend_isok)).getText().toString());
        // Tapping a row in the "待唤醒" state sends a wake. The same row then shows "唤醒中" without a
        // reload.
        row(rv, 0).performClick();
        idleUntil(() -> "唤醒成功".equals(JobHarness.toast()));
        assertEquals("唤醒中", ((TextView) row(rv, 0).findViewById(R.id.tv_mine_recommend_isok)).getText().toString());

        token("13600000000"); // 小红 comes back
        click(share, R.id.rl_mine_share_myrecommend);
        // A new instance reloads the list, so the status now reads "已唤醒" from the backend.
        MineRecommendActivity again = next(share, MineRecommendActivity.class);
        RecyclerView rv2 = again.findViewById(R.id.rv_mine_recommend_list);
        idleUntil(() -> rows(rv2) == 1);
        assertEquals("已唤醒", ((TextView) row(rv2, 0).findViewById(R.id.tv_mine_recommend_isok)).getText().toString());
        // Tapping a row that has been woken opens the reward details instead of waking again.
        row(rv2, 0).performClick();
        MineShareRecommendPersonDetailsActivity details = next(again, MineShareRecommendPersonDetailsActivity.class);
        idleUntil(() -> text(details, R.id.tv_mine_md_showmoney).equals("返现总额 ¥0.30"));
        assertEquals("小红", text(details, R.id.tv_title));
        RecyclerView list = details.findViewById(R.id.rv_mine_md);
        // The details list is already filled once the total has loaded: one entry of 0.30.
        assertEquals(1, rows(list));
        assertEquals("0.30", ((TextView) row(list, 0).findViewById(R.id.tv_mine_waallet_item_money)).getText().toString());
    }

    /** The public pool: wake one classmate; a second wake of the same one today (from a stale screen) is refused and the row stays. */
    @Test
    public void publicPoolWakeOncePerDay() {
        login();
        MineShareActivity share = openShareCentre();
        click(share, R.id.rl_mine_share_myrecommend);
        MineRecommendActivity rec = next(share, MineRecommendActivity.class);
        click(rec, R.id.rl_mine_recommend_public);
        MineSharePublicPersonActivity pool = next(rec, MineSharePublicPersonActivity.class);
        // A second pool screen is started at once and loads before any wake, so it keeps the old
        // state and acts as the stale screen.
        MineSharePublicPersonActivity stale = start(MineSharePublicPersonActivity.class, new Intent());
        RecyclerView rv = pool.findViewById(R.id.rv_mine_spp);
        RecyclerView rvStale = stale.findViewById(R.id.rv_mine_spp);
        idleUntil(() -> rows(rv) == 2 && rows(rvStale) == 2);
        assertEquals("去唤醒", ((TextView) row(rv, 0).findViewById(R.id.tv_mine_recommend_isok)).getText().toString());
        row(rv, 0).performClick();
        idleUntil(() -> "唤醒成功".equals(JobHarness.toast()));
        // After the wake, the fresh screen's row shows "唤醒中" in its registerdate field.
        assertEquals("唤醒中", ((TextView) row(rv, 0).findViewById(R.id.tv_mine_recommend_registerdate)).getText().toString());

        // The stale row still offers a wake, but the backend refuses a second wake of the same
        // person that day, and the row keeps "待唤醒".
        row(rvStale, 0).performClick();
        idleUntil(() -> "今天已经唤醒过了".equals(JobHarness.toast()));
        assertEquals("待唤醒", ((TextView) row(rvStale, 0).findViewById(R.id.tv_mine_recommend_registerdate)).getText().toString());
        // A third instance, loaded after the wake, shows the backend's state: "唤醒中".
        MineSharePublicPersonActivity fresh = start(MineSharePublicPersonActivity.class, new Intent());
        RecyclerView rvFresh = fresh.findViewById(R.id.rv_mine_spp);
        idleUntil(() -> rows(rvFresh) == 2);
        assertEquals("唤醒中", ((TextView) row(rvFresh, 0).findViewById(R.id.tv_mine_recommend_registerdate)).getText().toString());
    }
}
