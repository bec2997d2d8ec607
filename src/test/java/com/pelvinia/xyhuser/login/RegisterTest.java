/*
 * Robolectric tests for the registration screen reached from LoginActivity's register link.
 * openRegister opens the screen. fill requests an SMS code and waits for the success toast, then
 * types the code the backend issued for MOBILE, a fixed password and the given invitation code.
 * Success is judged by the stored "userVo" preference and ApiProvider's token. The second test
 * covers unticking the agreement box, the refused re-tick, re-ticking through the agreement page,
 * and a refused invitation code.
 */
package com.pelvinia.xyhuser.login;

import static com.pelvinia.xyhuser.JobHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.WebViewActivity;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.module.login.RegisterActivity;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * One mobile shared by fill and by the login that later proves the account exists.
     */
    private static final String MOBILE = "13512345678";

    /**
     * Clicks the register link and fails unless the activity started next is RegisterActivity.
     */
    private static Activity openRegister() {
        Activity login = start(LoginActivity.class, new Intent());
        click(login, R.id.tv_login_register);
        return next(login, RegisterActivity.class);
    }

    private static void fill(Activity reg, String invitation) {
        type(reg, R.id.et_register_phone, MOBILE);
        click(reg, R.id.tv_register_get_code);
        // The code has to be requested and answered before backend().lastCode(MOBILE) has a value
        // to type.
        idleUntil(() -> "手机验证码发送成功".equals(toast()));
        type(reg, R.id.et_register_code, backend().lastCode(MOBILE));
        type(reg, R.id.et_register_password, "abc123");
        type(reg, R.id.et_register_invitation_code, invitation);
    }

    /** SMS code, mobile, password and invitation code register the account and log it in. */
    @Test
    public void registersAndIsLoggedIn() {
        Activity reg = openRegister();
        fill(reg, "U1");
        // The box starts ticked, so the success path needs no click on it.
        assertTrue(((CheckBox) reg.findViewById(R.id.cb_register_protocol)).isChecked());
        click(reg, R.id.btn_register_register);
        idleUntil(() -> !Session.stored().isEmpty());
        UserVo vo = Session.user();
        assertEquals(MOBILE, vo.getMobile());
        assertEquals(vo.getToken(), ApiProvider.getToken());
        assertTrue(reg.isFinishing());
        // the account exists with that password
        PreferenceUtils.remove("userVo");
        login(MOBILE, "abc123");
        assertEquals(MOBILE, Session.user().getMobile());
    }

    /** Agreement unticked: refused on the screen and can't be ticked back unread; the link shows the CLAUS_REGIST clause and ticks it again. A bad invitation code shows the server's message. */
    @Test
    public void agreementMustBeTickedAndBadInvitationIsRefused() {
        Activity reg = openRegister();
        // The invitation code is left empty; the first refusal comes from the unticked box, and a
        // bad code is tried only at the end.
        fill(reg, "");
        CheckBox box = reg.findViewById(R.id.cb_register_protocol);
        box.performClick();
        assertFalse(box.isChecked());
        click(reg, R.id.btn_register_register);
        assertEquals("请先同意注册协议", toast());
        // ticking it again needs the agreement read first
        long t = SystemClock.uptimeMillis();
        // A raw ACTION_DOWN at (5, 5) is dispatched instead of a click; the expected toast shows
        // that the touch itself is refused while the agreement is unread.
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals("请先阅读用户注册协议", toast());
        settle(200);
        assertEquals("", Session.stored());

        // The protocol link starts WebViewActivity with the agreement text in its "content" extra,
        // and it leaves the box ticked again.
        click(reg, R.id.tv_register_protocol);
        idleUntil(() -> shadowOf(reg).peekNextStartedActivity() != null);
        Intent web = shadowOf(reg).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("content").contains("注册协议"));
        assertTrue(box.isChecked());

        type(reg, R.id.et_register_invitation_code, "NOPE");
        click(reg, R.id.btn_register_register);
        // With the agreement ticked, "NOPE" reaches the server, whose message is shown, and no
        // session is stored.
        idleUntil(() -> "邀请码不存在".equals(toast()));
        assertEquals("", Session.stored());
    }
}
