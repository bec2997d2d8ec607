/*
 * Robolectric tests that drive logout two ways: the settings screen's logout button, and server
 * answers that make the token invalid (codes 101 and 232, the latter handed straight to
 * ErrorHandlers.handlerError). Each test logs in through the harness first. Afterwards it checks
 * that the stored "userVo" preference and ApiProvider's token are both empty. home() asks
 * BaseAppManager for the current activity to find the recreated HomeActivity, and
 * assertLoggedOutToLogin checks that the screen left behind is finishing and started
 * LoginActivity.
 */
package com.pelvinia.xyhuser.login;

import static com.pelvinia.xyhuser.JobHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.flyco.tablayout.CommonTabLayout;
import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.module.mine.AddressManagerActivity;
import com.pelvinia.xyhuser.module.mine.MineSettingActivity;
import com.pelvinia.xyhuser.net.ApiException;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.net.ErrorHandlers;
import com.pelvinia.xyhuser.util.BaseAppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    /**
     * Fails with the current activity's description unless it is a HomeActivity. It is needed
     * after logout because the home checked earlier has been replaced by a new instance.
     */
    private static HomeActivity home() {
        Activity a = BaseAppManager.getInstance().currentActivity();
        assertTrue("current: " + a, a instanceof HomeActivity);
        return (HomeActivity) a;
    }

    /** Settings' logout clears the user; home comes back on its first tab, logged out. */
    @Test
    public void settingsLogoutClearsUserAndReturnsHome() {
        login();
        // Qualified with JobHarness because this class's own no-argument home() hides the
        // statically imported home(int); unqualified, the call would not compile. Tab 4 is 我的.
        Activity home = JobHarness.home(4); // 我的
        assertEquals("小明", text(home, R.id.tv_mine_username));
        click(home, R.id.iv_mine_settings);
        Activity setting = next(home, MineSettingActivity.class);
        click(setting, R.id.btn_mine_setting_logout);
        settle(200);
        // Both the stored session and the token held by ApiProvider must be cleared; checking only
        // one could pass on a half-done logout.
        assertEquals("", Session.stored());
        assertEquals("", ApiProvider.getToken());
        assertTrue(setting.isFinishing());
        HomeActivity again = home();
        // A different instance proves home was recreated rather than brought back to the front.
        assertNotSame(home, again);
        assertEquals(0, ((CommonTabLayout) again.findViewById(R.id.navi_main_bottom)).getCurrentTab());
        // the server no longer sees a user on the app's calls
        try {
            // Without a token, the user-detail call must fail with ApiException code 101; reaching
            // fail() means the backend still accepted the call.
            ApiProvider.getUserApi().findUserByIdUsingPOST(null).blockingFirst();
            fail("still logged in");
        } catch (ApiException e) {
            assertEquals(101, e.getCode());
        }
    }

    /** Logging out from a home opened on 我的 by a "jump" shows the recreated home on its first tab, not 我的 again. */
    @Test
    public void logoutFromAHomeOpenedOnMineReturnsToTheFirstTab() {
        login();
        HomeActivity home = start(HomeActivity.class, new Intent().putExtra("jump", 4));
        // Confirming the start on tab 4 means the later tab-0 check proves a reset, not an
        // unchanged tab.
        assertEquals(4, ((CommonTabLayout) home.findViewById(R.id.navi_main_bottom)).getCurrentTab());
        click(home, R.id.iv_mine_settings);
        Activity setting = next(home, MineSettingActivity.class);
        click(setting, R.id.btn_mine_setting_logout);
        // The original home is also a HomeActivity, so the instance comparison is what makes this
        // wait for the recreated one.
        idleUntil(() -> BaseAppManager.getInstance().currentActivity() instanceof HomeActivity
                && BaseAppManager.getInstance().currentActivity() != home);
        assertEquals(0, ((CommonTabLayout) home().findViewById(R.id.navi_main_bottom)).getCurrentTab());
    }

    private static void assertLoggedOutToLogin(Activity from) {
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below still finds and consumes it.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        assertEquals("", Session.stored());
        assertEquals("", ApiProvider.getToken());
        assertTrue(from.isFinishing());
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
        // the login screen opens and, once left, may be opened again
        Robolectric.buildActivity(LoginActivity.class, open).setup().destroy();
    }

    /** A 101 answer (the server forgot the session) logs out and opens LoginActivity; so does 232. */
    @Test
    public void tokenInvalidAnswersLogOutAndOpenLogin() {
        login();
        // freshBackend() after login leaves the app holding a token the server no longer knows, so
        // the address screen's request is answered with 101.
        freshBackend();
        Activity setting = start(MineSettingActivity.class, new Intent());
        click(setting, R.id.rl_mine_setting_myaddress);
        Activity addresses = next(setting, AddressManagerActivity.class);
        // Opening the address list sends the request whose 101 answer must log out and lead from
        // that screen to login.
        assertLoggedOutToLogin(addresses);

        login();
        Activity again = start(MineSettingActivity.class, new Intent());
        // Code 232 is not produced by the backend here; it goes straight into the error handler
        // with the settings screen as the context.
        ErrorHandlers.handlerError(again, new ApiException(232, "token"));
        assertLoggedOutToLogin(again);
    }
}
