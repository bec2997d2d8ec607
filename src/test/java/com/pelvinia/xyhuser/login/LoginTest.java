package com.pelvinia.xyhuser.login;

import static com.pelvinia.xyhuser.JobHarness.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.BaseAppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Mobile + password on LoginActivity; the session is stored and the recreated home shows the user. */
    @Test
    public void logsInAndHomeShowsTheUser() {
        Activity home = start(HomeActivity.class, new Intent().putExtra("jump", 4));
        assertEquals("请登录", text(home, R.id.tv_mine_username));
        Activity login = start(LoginActivity.class, new Intent());
        type(login, R.id.et_login_phone, "13800000000");
        type(login, R.id.et_forget_code, "123456");
        click(login, R.id.btn_login);
        idleUntil(() -> !Session.stored().isEmpty());
        UserVo vo = Session.user();
        assertEquals("小明", vo.getUsername());
        assertEquals(vo.getToken(), ApiProvider.getToken());
        settle(200);
        assertTrue(login.isFinishing());
        assertTrue(home.isDestroyed());
        Activity again = BaseAppManager.getInstance().currentActivity();
        assertTrue(again instanceof HomeActivity);
        assertEquals("小明", text(again, R.id.tv_mine_username));
        // the backend knows the session: the user's own details answer with the token
        assertEquals("13800000000", ApiProvider.getUserApi().findUserByIdUsingPOST(null).blockingFirst().getMobile());
        // the next login screen offers the same mobile
        assertEquals("13800000000", text(start(LoginActivity.class, new Intent()), R.id.et_login_phone));
    }

    /** A mobile not starting with 1 is refused on the screen; a wrong password shows the server's message. */
    @Test
    public void badMobileAndWrongPasswordAreRefused() {
        Activity login = start(LoginActivity.class, new Intent());
        type(login, R.id.et_login_phone, "23800000000");
        type(login, R.id.et_forget_code, "123456");
        click(login, R.id.btn_login);
        assertEquals("手机号码格式不正确", toast());

        type(login, R.id.et_login_phone, "13800000000");
        type(login, R.id.et_forget_code, "1234567");
        click(login, R.id.btn_login);
        idleUntil(() -> "账号或密码错误".equals(toast()));
        assertEquals("", Session.stored());
        assertFalse(login.isFinishing());
    }
}
