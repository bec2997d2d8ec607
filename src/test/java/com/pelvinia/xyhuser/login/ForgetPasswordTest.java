/*
 * Robolectric tests of the password-reset screen opened from the login screen. A code is requested
 * for a mobile, read back from the test backend, and submitted with a new password. Logins
 * afterwards show whether the stored password changed, for the right code and for a wrong one.
 */
package com.pelvinia.xyhuser.login;

import static com.pelvinia.xyhuser.JobHarness.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.login.ForgetPasswordActivity;
import com.pelvinia.xyhuser.module.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    /**
     * The seed account's mobile; its password is "123456" until a reset changes it.
     */
    private static final String MOBILE = "13800000000";

    private static Activity openForget() {
        Activity login = start(LoginActivity.class, new Intent());
        click(login, R.id.tv_login_forget_password);
        return next(login, ForgetPasswordActivity.class);
    }

    /**
     * Types the account and a password into the login screen and waits until the given message is
     * shown as a toast.
     */
    private static void tryLogin(String password, String expectToast) {
        Activity login = start(LoginActivity.class, new Intent());
        type(login, R.id.et_login_phone, MOBILE);
        type(login, R.id.et_forget_code, password);
        click(login, R.id.btn_login);
        idleUntil(() -> expectToast.equals(toast()));
    }

    /** Reset by SMS code: the new password logs in, the old one no longer does. */
    @Test
    public void resetsPasswordThenNewOneLogsIn() {
        Activity forget = openForget();
        type(forget, R.id.et_forget_password_phone, MOBILE);
        click(forget, R.id.tv_forget_password_get_code);
        // The code only exists after the request reaches the backend, so the test waits for it
        // before typing it in.
        idleUntil(() -> backend().lastCode(MOBILE) != null);
        type(forget, R.id.et_forget_password_code, backend().lastCode(MOBILE));
        type(forget, R.id.et_forget_password_new, "654321");
        click(forget, R.id.btn_forget_password_commit);
        idleUntil(forget::isFinishing);
        assertEquals("密码重置成功，请重新登录", toast());

        tryLogin("123456", "账号或密码错误");
        // A refused login leaves no stored session.
        assertEquals("", Session.stored());
        login(MOBILE, "654321");
        assertEquals(MOBILE, Session.user().getMobile());
    }

    /** An unregistered mobile gets no code; a wrong code changes nothing. */
    @Test
    public void unknownMobileAndWrongCodeAreRefused() {
        Activity forget = openForget();
        type(forget, R.id.et_forget_password_phone, "13512345678");
        click(forget, R.id.tv_forget_password_get_code);
        idleUntil(() -> "该手机号未注册".equals(toast()));
        // No code is recorded for an unregistered mobile.
        assertNull(backend().lastCode("13512345678"));

        type(forget, R.id.et_forget_password_phone, MOBILE);
        click(forget, R.id.tv_forget_password_get_code);
        idleUntil(() -> backend().lastCode(MOBILE) != null);
        // Picks a code sure to differ from the one sent: "111111" if the sent code is "000000",
        // otherwise "000000".
        String wrong = backend().lastCode(MOBILE).equals("000000") ? "111111" : "000000";
        type(forget, R.id.et_forget_password_code, wrong);
        type(forget, R.id.et_forget_password_new, "654321");
        click(forget, R.id.btn_forget_password_commit);
        idleUntil(() -> "验证码错误".equals(toast()));
        // The screen stays open after the refusal.
        assertFalse(forget.isFinishing());
        // The old password still logs in, so the wrong code changed nothing.
        login(MOBILE, "123456");
    }
}
