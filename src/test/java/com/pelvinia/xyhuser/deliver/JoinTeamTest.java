/*
 * Exercises JoinUsActivity from the 我的 tab: picking a team in a sheet, filling and submitting the
 * form, and reading back what the server stored through orderSend/joinTeamInfo for 13800000000.
 * The backend approves or rejects with reviewJoin. The page is then reopened through open, and its
 * banner and button show the outcome. open waits until ll_content is visible, so the loaded state
 * is on screen before any assertion reads it.
 */
package com.pelvinia.xyhuser.deliver;

import static com.pelvinia.xyhuser.JobHarness.backend;
import static com.pelvinia.xyhuser.JobHarness.click;
import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.login;
import static com.pelvinia.xyhuser.JobHarness.next;
import static com.pelvinia.xyhuser.JobHarness.text;
import static com.pelvinia.xyhuser.JobHarness.toast;
import static com.pelvinia.xyhuser.JobHarness.type;
import static com.pelvinia.xyhuser.JobHarness.clickText;
import static com.pelvinia.xyhuser.JobHarness.home;
import static com.pelvinia.xyhuser.JobHarness.token;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import com.google.gson.JsonObject;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.mine.JoinUsActivity;
import com.pelvinia.xyhuser.module.mine.MineInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 我的 → 加入我们: apply to a team, see the review state, resubmit after a rejection. */
@RunWith(RobolectricTestRunner.class)
public class JoinTeamTest {

    static JoinUsActivity open(HomeActivity home) {
        click(home, R.id.ll_mine_my_join_us);
        JoinUsActivity j = next(home, JoinUsActivity.class);
        // ll_content turning visible marks the end of loading; before that the banner and fields
        // may still be empty.
        idleUntil(() -> j.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        return j;
    }

    static void pickTeam(JoinUsActivity j, String item) {
        click(j, R.id.rl_join_us_select_group);
        // The team sheet must be the latest dialog, and its item is found by its visible text.
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickText(sheet.getWindow().getDecorView(), item);
    }

    /**
     * Fills all four fields and submits, then waits for the page to close. A team must already be
     * picked, because the form checks the team before the fields.
     */
    static void form(JoinUsActivity j) {
        type(j, R.id.et_join_us_name, "王小明");
        type(j, R.id.et_join_us_major, "计算机");
        type(j, R.id.et_join_us_class, "2301");
        type(j, R.id.et_join_us_phoe, "13800000000");
        click(j, R.id.btn_join_us_commit);
        idleUntil(j::isFinishing);
    }

    /**
     * The application stored for the main user; an empty object means there is none.
     */
    static JsonObject info() {
        return Api.call("POST", "orderSend/joinTeamInfo", token("13800000000")).getAsJsonObject();
    }

    @Test
    public void applyThenApprovedMakesARider() {
        login();
        HomeActivity home = home(4);
        JoinUsActivity j = open(home);
        pickTeam(j, "加入骑手团队");
        assertEquals("骑手团队", text(j, R.id.tv_join_us_select_group));
        form(j);
        assertEquals("成功提交申请信息，待审核", toast());
        // extends1 reads "0" right after a submission. The rider team is stored as type 24.
        assertEquals("0", info().get("extends1").getAsString());
        assertEquals(24, info().get("teamUserTypes").getAsInt());

        // Reopening while the review is pending shows 审核中, hides the submit button, and fills the
        // form with the saved values.
        JoinUsActivity reviewing = open(home);
        assertEquals("审核中", text(reviewing, R.id.tv_join_us_banner));
        assertEquals(View.GONE, reviewing.findViewById(R.id.btn_join_us_commit).getVisibility());
        assertEquals("王小明", text(reviewing, R.id.et_join_us_name));

        // Sets the outcome on the backend instead of through any screen.
        backend().reviewJoin("1", true, null);
        JoinUsActivity approved = open(home);
        assertEquals("您已是 骑手 啦，快去配送吧~", text(approved, R.id.tv_join_us_banner));
        // back on 我的, the refreshed profile is a rider's: the duty switches appear
        HomeActivity again = home(4);
        idleUntil(() -> again.findViewById(R.id.ll_mine_release_horseman).getVisibility() == View.VISIBLE);
        assertEquals("骑手", text(again, R.id.tv_mine_username_worktype));
    }

    @Test
    public void rejectedApplicationIsResubmitted() {
        login();
        HomeActivity home = home(4);
        JoinUsActivity j = open(home);
        // the form's own checks: a team first, then every field
        click(j, R.id.btn_join_us_commit);
        assertEquals("请选择团队", toast());
        pickTeam(j, "加入骑手团队");
        click(j, R.id.btn_join_us_commit);
        assertEquals("请输入姓名", toast());
        form(j);
        // The id is kept to prove that the resubmission updates the same application instead of
        // adding one.
        long id = info().get("id").getAsLong();

        backend().reviewJoin("1", false, "照片不清晰");
        JoinUsActivity failed = open(home);
        // A rejection shows the team's failure line and the reviewer's reason, joined by a
        // newline.
        assertEquals("骑手申请失败\n照片不清晰", text(failed, R.id.tv_join_us_banner));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.btn_join_us_commit).getVisibility());
        // The fields keep their saved values, so picking 楼长 and pressing submit is enough to
        // resubmit.
        pickTeam(failed, "加入楼长团队");
        click(failed, R.id.btn_join_us_commit);
        idleUntil(failed::isFinishing);
        JsonObject again = info();
        assertEquals(id, again.get("id").getAsLong());
        assertEquals("0", again.get("extends1").getAsString());
        // The resubmission is pending again ("0") and now carries the building-manager type 26.
        assertEquals(26, again.get("teamUserTypes").getAsInt());
    }

    /** Without a building on the profile the entry sends the user to complete it first. */
    @Test
    public void profileWithoutBuildingGoesToProfile() {
        // This account's profile lacks a building, so the entry goes to MineInfoActivity instead
        // of the form.
        login("13700000000", "123456");
        HomeActivity home = home(4);
        click(home, R.id.ll_mine_my_join_us);
        next(home, MineInfoActivity.class);
        assertEquals("请先完善学校和楼栋信息", toast());
        // No application was created: the server returns an empty object.
        assertEquals(0, Api.call("POST", "orderSend/joinTeamInfo", token("13700000000")).getAsJsonObject().size());
    }
}
