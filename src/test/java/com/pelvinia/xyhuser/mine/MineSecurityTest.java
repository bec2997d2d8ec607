/*
 * Robolectric tests for the settings security flows: changing the login password, setting and
 * changing the pay password, and binding or unbinding third-party accounts. settings opens the
 * settings screen from the Mine tab. storedPayDigest reads the pay password cached in the "userVo"
 * preference. sha256 gives the expected digest of a plain entry. payCheck asks the backend
 * directly whether a plain pay password matches, which lets tests check the server side without a
 * screen. Every test signs in before opening screens, and some prepare backend state first through
 * MineApiCalls.
 */
package com.pelvinia.xyhuser.mine;

import static com.pelvinia.xyhuser.JobHarness.click;
import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.login;
import static com.pelvinia.xyhuser.JobHarness.next;
import static com.pelvinia.xyhuser.JobHarness.start;
import static com.pelvinia.xyhuser.JobHarness.text;
import static com.pelvinia.xyhuser.JobHarness.toast;
import static com.pelvinia.xyhuser.JobHarness.type;
import static com.pelvinia.xyhuser.JobHarness.token;
import static com.pelvinia.xyhuser.mine.MineApiCalls.me;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.mine.MineModifyPasswordActivity;
import com.pelvinia.xyhuser.module.mine.MineModifyPayPasswordActivity;
import com.pelvinia.xyhuser.module.mine.MineModifyPayPasswordOKActivity;
import com.pelvinia.xyhuser.module.mine.MineSetPayPasswordActivity;
import com.pelvinia.xyhuser.module.mine.MineSettingActivity;
import com.pelvinia.xyhuser.module.mine.ThirdPartyAccountActivity;
import com.pelvinia.xyhuser.module.shopping.BalacnePayActivity;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.DesUtil;
import com.pelvinia.xyhuser.util.PreferenceUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MineSecurityTest {

    static MineSettingActivity settings() {
        HomeActivity home = start(HomeActivity.class, new Intent().putExtra("jump", 4));
        click(home, R.id.iv_mine_settings);
        return next(home, MineSettingActivity.class);
    }

    static String storedPayDigest() {
        // The cached user is kept as JSON under "userVo" in the default preferences and is read
        // back with Gson to get its payPassword field.
        return new Gson().fromJson(PreferenceUtils.getDefaultSharedPreferences().getString("userVo", ""), UserVo.class).getPayPassword();
    }

    static String sha256(String s) throws Exception {
        // Digests the UTF-8 bytes with SHA-256 and turns them into text with DesUtil.encodeHex.
        // Tests compare the result with storedPayDigest, so the cached pay password must be this
        // digest of the plain entry.
        return new String(DesUtil.encodeHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    static int payCheck(String plain) {
        // Encrypts the plain entry with DesUtil under the same key string the login calls use and
        // returns the response's numeric "code". The tests read 200 as a match and 500 as a
        // mismatch.
        return MineApiCalls.raw("user/payPassswordcheck", ApiProvider.getToken(), "payPassword", DesUtil.encrypt(plain, "DES_KEY_PASSWORD")).get("code").getAsInt();
    }

    /** SMS code and a new password; a wrong code is refused, then the new password logs in and the old one doesn't. */
    @Test
    public void changeLoginPassword() {
        login();
        MineSettingActivity setting = settings();
        click(setting, R.id.rl_mine_setting_modify_password);
        MineModifyPasswordActivity mp = next(setting, MineModifyPasswordActivity.class);
        type(mp, R.id.et_mine_setting_mp_phone, "13800000000");
        click(mp, R.id.btn_mine_setting_mp_getvcode);
        idleUntil(() -> "手机验证码发送成功".equals(toast()));
        // The code is read only after the success toast, once the backend has recorded it.
        String code = JobHarness.backend().lastCode("13800000000");
        type(mp, R.id.et_mine_setting_mp_newpassword, "abc12345");
        // Types a code that is sure to be wrong: "000001" if the real code is "000000", otherwise
        // "000000".
        type(mp, R.id.et_mine_setting_mp_vcode, code.equals("000000") ? "000001" : "000000");
        click(mp, R.id.tv_right_control);
        idleUntil(() -> "验证码错误".equals(toast()));
        // A refused code leaves the screen open, so the same screen is reused for the correct
        // attempt.
        assertFalse(mp.isFinishing());
        type(mp, R.id.et_mine_setting_mp_vcode, code);
        click(mp, R.id.tv_right_control);
        idleUntil(() -> "密码修改成功".equals(toast()));
        assertTrue(mp.isFinishing());

        // After the change, the old password returns code 500 for the same number.
        assertEquals(500, MineApiCalls.raw("user/login", null, "mobile", "13800000000", "password", DesUtil.encrypt("123456", "DES_KEY_PASSWORD")).get("code").getAsInt());
        login("13800000000", "abc12345");
        assertEquals("1", me().get("userid").getAsString());
    }

    /** Setting the pay password: 小红 has none; two different entries are refused, matching ones are set with the SMS code. */
    @Test
    public void setPayPassword() throws Exception {
        // Signs in the second account, which has no pay password, so the pay-password row opens
        // the set screen instead of the change flow.
        login("13600000000", "123456");
        MineSettingActivity setting = settings();
        click(setting, R.id.rl_mine_setting_pay_password);
        MineSetPayPasswordActivity set = next(setting, MineSetPayPasswordActivity.class);
        // The phone field is filled in with the signed-in number, so no number is typed before
        // asking for a code.
        assertEquals("13600000000", text(set, R.id.et_mine_setting_spp_phone));
        click(set, R.id.btn_mine_setting_spp_getvcode);
        idleUntil(() -> "手机验证码发送成功".equals(toast()));
        type(set, R.id.et_mine_setting_spp_vcode, JobHarness.backend().lastCode("13600000000"));
        type(set, R.id.et_mine_setting_spp_newpassword, "112233");
        type(set, R.id.et_mine_setting_spp_newpassword2, "112234");
        click(set, R.id.tv_right_control);
        // The mismatch toast is read at once, with no wait, so two different entries are refused
        // on the screen.
        assertEquals("两次输入密码不一致，请重新输入。", toast());
        // After a short settle the backend still rejects "112233", which shows the mismatched
        // entries sent nothing.
        JobHarness.settle(200);
        assertEquals(500, payCheck("112233"));

        type(set, R.id.et_mine_setting_spp_newpassword2, "112233");
        click(set, R.id.tv_right_control);
        idleUntil(() -> "设置支付密码成功".equals(toast()));
        assertTrue(set.isFinishing());
        // Both the cached digest and the backend check must agree with the new password.
        assertEquals(sha256("112233"), storedPayDigest());
        assertEquals(200, payCheck("112233"));
        // now the setting leads to the change flow
        click(setting, R.id.rl_mine_setting_pay_password);
        next(setting, MineModifyPayPasswordActivity.class);
    }

    /** Changing the pay password: the old one is checked (a wrong one refused), the new one is set, and balance pay takes the new one only. */
    @Test
    public void changePayPasswordThenBalancePayUsesIt() throws Exception {
        login();
        MineSettingActivity setting = settings();
        click(setting, R.id.rl_mine_setting_pay_password);
        MineModifyPayPasswordActivity check = next(setting, MineModifyPayPasswordActivity.class);
        // No button is pressed: once the hidden field holds six digits, the check runs by itself.
        type(check, R.id.et_mine_modify_paypass_editText_hide, "111111");
        idleUntil(() -> "支付密码错误".equals(toast()));
        // A wrong old password must not open the next screen.
        assertTrue(shadowOf(check).getNextStartedActivity() == null);
        type(check, R.id.et_mine_modify_paypass_editText_hide, "123456");
        idleUntil(() -> "支付密码正确".equals(toast()));
        MineModifyPayPasswordOKActivity ok = next(check, MineModifyPayPasswordOKActivity.class);
        // Four digits are refused at once with the incomplete-password toast, before any request.
        type(ok, R.id.et_mine_modify_paypass_editText_hide, "6543");
        click(ok, R.id.tv_right_control);
        assertEquals("请输入完整的支付密码", toast());
        type(ok, R.id.et_mine_modify_paypass_editText_hide, "654321");
        click(ok, R.id.tv_right_control);
        idleUntil(() -> "修改成功".equals(toast()));
        assertEquals(sha256("654321"), storedPayDigest());
        assertEquals(200, payCheck("654321"));

        // The order is placed through the API. BalacnePayActivity is then started for it with an
        // amount of "15.00" and a last argument of 0.
        String order = MineApiCalls.placeOrder(ApiProvider.getToken());
        BalacnePayActivity.start(ok, order, "15.00", 0);
        BalacnePayActivity pay = next(ok, BalacnePayActivity.class);
        // The old password's refusal is read at once from the toast.
        type(pay, R.id.et_mine_balance_pay_editText_hide, "123456");
        assertEquals("支付密码错误", toast());
        type(pay, R.id.et_mine_balance_pay_editText_hide, "654321");
        // The order's orderCycStatus turns to 1 only after the new password has been typed, which
        // shows the balance payment went through.
        idleUntil(() -> MineApiCalls.call("order/findOrderByOrderNo", ApiProvider.getToken(), "orderNo", order)
                .get("orderCycStatus").getAsInt() == 1);
    }

    /** Bind QQ through ShareSDK, see it bound (also on a fresh screen), unbind it. */
    @Test
    public void bindAndUnbindQq() {
        login();
        MineSettingActivity setting = settings();
        click(setting, R.id.rl_mine_setting_bind_acc);
        ThirdPartyAccountActivity third = next(setting, ThirdPartyAccountActivity.class);
        // The QQ label reading "绑定" shows the bind state has loaded; clicking earlier could act on
        // a stale label.
        idleUntil(() -> "绑定".equals(text(third, R.id.tv_bind_qq)));
        click(third, R.id.tv_bind_qq);
        idleUntil(() -> "已绑定".equals(text(third, R.id.tv_bind_qq)));
        // The QQ openid is stored in the user's qqacc field. The WeChat row stays unbound, so only
        // the chosen platform changed.
        assertEquals("qq_openid_0001", me().get("qqacc").getAsString());
        assertEquals("绑定", text(third, R.id.tv_bind_wechat));

        // A new screen instance reloads the state from the backend instead of reusing the first
        // screen's labels.
        ThirdPartyAccountActivity again = start(ThirdPartyAccountActivity.class, new Intent());
        idleUntil(() -> "已绑定".equals(text(again, R.id.tv_bind_qq)));
        click(again, R.id.tv_bind_qq);
        // Tapping a bound row asks for confirmation in an AlertDialog; its message is checked
        // before the positive button is pressed.
        AlertDialog confirm = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("确认解绑QQ？", ((android.widget.TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "绑定".equals(text(again, R.id.tv_bind_qq)));
        // Unbinding removes the qqacc field from the user record entirely.
        assertFalse(me().has("qqacc"));
    }

    /** A WeChat account already bound to another user is refused; a cancelled authorisation binds nothing. */
    @Test
    public void bindRefusedForAccountOfAnotherUserOrCancelled() {
        // Before the default user signs in, the WeChat openid is saved through the API for userId
        // "4" with the second account's token, so it already belongs to another user.
        String xiaohong = token("13600000000");
        MineApiCalls.call("userThreeAcount/threeAccountSave", xiaohong, "threeAccount", "wechat_openid_0001",
                "thridAccounType", "weichat", "userId", "4");
        login();
        ThirdPartyAccountActivity third = start(ThirdPartyAccountActivity.class, new Intent());
        idleUntil(() -> "绑定".equals(text(third, R.id.tv_bind_wechat)));
        click(third, R.id.tv_bind_wechat);
        idleUntil(() -> "该账号已绑定其他用户".equals(toast()));
        // After the refusal the WeChat row still reads "绑定".
        assertEquals("绑定", text(third, R.id.tv_bind_wechat));

        // This preference makes the Weibo authorisation report a cancel. It is committed before
        // the click so the bind attempt sees it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("host.sharesdk.SinaWeibo.result", "cancel").commit();
        click(third, R.id.tv_bind_weibo);
        JobHarness.settle(300);
        assertEquals("绑定", text(third, R.id.tv_bind_weibo));
        // Neither refused attempt may leave a WeChat or Weibo account on the user record.
        assertFalse(me().has("weichatacc") || me().has("sinaacc"));
    }
}
