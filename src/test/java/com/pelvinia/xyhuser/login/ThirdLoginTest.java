/*
 * Robolectric tests for QQ and Weibo login on LoginActivity. An unbound account leads to
 * MineBindPhoneActivity, where a phone is bound with the SMS code read from backend().lastCode;
 * success shows as a stored "userVo" whose token matches ApiProvider's. The QQ test then clears
 * both and logs in again, checking that a bound account skips the bind screen. The Weibo test
 * types a code that cannot match and checks that the account stays unbound.
 */
package com.pelvinia.xyhuser.login;

import static com.pelvinia.xyhuser.JobHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.module.mine.MineBindPhoneActivity;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    /** An unbound QQ account binds a phone by SMS code and is logged in; next time it logs in at once. */
    @Test
    public void unboundQqBindsPhoneThenLogsInAtOnce() {
        Activity login = start(LoginActivity.class, new Intent());
        click(login, R.id.tv_login_qq);
        // The bind screen is started asynchronously after the tap, so next() must wait for it.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity bind = next(login, MineBindPhoneActivity.class);
        type(bind, R.id.et_mine_setting_bp_phone, "13800000000");
        click(bind, R.id.btn_mine_setting_bp_getvcode);
        // Polls until the backend has issued a code for this mobile, since it is typed on the next
        // line.
        idleUntil(() -> backend().lastCode("13800000000") != null);
        type(bind, R.id.et_mine_setting_bp_vcode, backend().lastCode("13800000000"));
        click(bind, R.id.tv_right_control);
        idleUntil(() -> !Session.stored().isEmpty());
        UserVo vo = Session.user();
        assertEquals("小明", vo.getUsername());
        assertEquals(vo.getToken(), ApiProvider.getToken());
        assertTrue(bind.isFinishing());

        PreferenceUtils.remove("userVo");
        // The session and the token are both cleared so the second QQ login starts logged out.
        ApiProvider.setToken("");
        Activity again = start(LoginActivity.class, new Intent());
        click(again, R.id.tv_login_qq);
        idleUntil(() -> !Session.stored().isEmpty());
        assertEquals("13800000000", Session.user().getMobile());
        settle(300);
        // Nothing was started, so no bind screen, and the login screen finishes: a bound account
        // logs in at once.
        assertNull(shadowOf(again).peekNextStartedActivity());
        assertTrue(again.isFinishing());
    }

    /** A wrong SMS code binds nothing: the Weibo account stays unbound and is asked to bind again. */
    @Test
    public void wrongCodeLeavesWeiboUnbound() {
        Activity login = start(LoginActivity.class, new Intent());
        click(login, R.id.tv_login_weibo);
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity bind = next(login, MineBindPhoneActivity.class);
        type(bind, R.id.et_mine_setting_bp_phone, "13600000000");
        click(bind, R.id.btn_mine_setting_bp_getvcode);
        idleUntil(() -> backend().lastCode("13600000000") != null);
        // Types a code that differs from the issued one: "111111" when the issued code is
        // "000000", otherwise "000000".
        type(bind, R.id.et_mine_setting_bp_vcode, backend().lastCode("13600000000").equals("000000") ? "111111" : "000000");
        click(bind, R.id.tv_right_control);
        idleUntil(() -> "验证码错误".equals(toast()));
        assertEquals("", Session.stored());
        assertFalse(bind.isFinishing());

        Activity again = start(LoginActivity.class, new Intent());
        click(again, R.id.tv_login_weibo);
        // The second Weibo tap must reach the bind screen again, showing that the failed attempt
        // bound nothing on the server.
        idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        next(again, MineBindPhoneActivity.class);
    }
}
