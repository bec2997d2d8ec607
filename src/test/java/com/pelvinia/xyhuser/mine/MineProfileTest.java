/*
 * Robolectric tests that drive the profile and phone-binding screens through JobHarness and check
 * each change in the UI and in the user record that me() fetches from the test backend. mineTab
 * and openProfile open HomeActivity and then the profile screen, and wait until the nickname has
 * loaded, so each test starts from a filled-in profile. Sub-screens launched for a result are
 * caught with forResult, and their result goes back to the caller through answer. That return is
 * what refreshes the caller. Each test calls login before starting an activity, because the
 * screens read the signed-in account.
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
import static com.pelvinia.xyhuser.mine.MineApiCalls.answer;
import static com.pelvinia.xyhuser.mine.MineApiCalls.forResult;
import static com.pelvinia.xyhuser.mine.MineApiCalls.me;
import static com.pelvinia.xyhuser.mine.MineApiCalls.row;
import static com.pelvinia.xyhuser.mine.MineApiCalls.sheetItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.mine.MineBindPhoneActivity;
import com.pelvinia.xyhuser.module.mine.MineInfoActivity;
import com.pelvinia.xyhuser.module.mine.MineInfoEditActivity;
import com.pelvinia.xyhuser.module.mine.MineInfoProActivity;
import com.pelvinia.xyhuser.module.mine.MineSettingActivity;
import com.pelvinia.xyhuser.util.DesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MineProfileTest {

    static HomeActivity mineTab() {
        // HomeActivity is started with a "jump" extra of 4; callers then reach the username and
        // settings views from it.
        return start(HomeActivity.class, new Intent().putExtra("jump", 4));
    }

    static MineInfoActivity openProfile(HomeActivity home) {
        click(home, R.id.tv_mine_username);
        MineInfoActivity info = next(home, MineInfoActivity.class);
        // The nickname is filled in after an asynchronous load. Waiting until it is non-empty
        // stops later assertions from reading a blank field.
        idleUntil(() -> !text(info, R.id.tv_mine_info_nickname).isEmpty());
        return info;
    }

    /** Avatar, nickname, major, building and room edited on the profile screen reach the backend and the Mine tab. */
    @Test
    public void editProfile() throws Exception {
        // With no arguments, login signs in the default account, whose nickname is asserted just
        // below.
        login();
        HomeActivity home = mineTab();
        MineInfoActivity info = openProfile(home);
        assertEquals("小明", text(info, R.id.tv_mine_info_nickname));

        click(info, R.id.rl_mine_info_nick);
        // forResult captures the editor that was started for a result. answer later delivers that
        // result to the profile screen, and only then does the profile reload.
        MineInfoEditActivity edit = forResult(info, MineInfoEditActivity.class);
        type(edit, R.id.et_mininfo_edit, "明明");
        click(edit, R.id.tv_right_control);
        answer(info, edit);
        // The backend is checked before the Mine tab, which stays alive under the profile screen
        // and must pick the new name up on its own.
        idleUntil(() -> "明明".equals(me().get("username").getAsString()));
        idleUntil(() -> "明明".equals(text(home, R.id.tv_mine_username)));

        click(info, R.id.rl_mine_info_major);
        MineInfoProActivity pro = forResult(info, MineInfoProActivity.class);
        RecyclerView majors = pro.findViewById(R.id.rv_mine_pro);
        // The major list loads asynchronously and must show five rows before row index 2 is
        // tapped; that row is the major asserted after the result comes back.
        idleUntil(() -> MineApiCalls.rows(majors) == 5);
        row(majors, 2).findViewById(R.id.rl_mine_pro_item).performClick();
        answer(info, pro);
        assertEquals("软件工程", text(info, R.id.tv_mine_info_major));
        idleUntil(() -> "软件工程".equals(me().get("professional").getAsString()));

        click(info, R.id.rl_mine_info_floor);
        // The building choices appear in a bottom sheet after a load, so the test waits until the
        // named item is shown before picking it.
        idleUntil(() -> MineApiCalls.sheetShown("2号楼"));
        sheetItem("2号楼");
        idleUntil(() -> "12".equals(me().get("studyHotel").getAsString()));
        // Changing the building empties the room field, so the room sheet is opened only after
        // that reset has shown.
        idleUntil(() -> text(info, R.id.tv_mine_info_dormitory).isEmpty());
        click(info, R.id.rl_mine_info_dormitory);
        // The room sheet is asserted only once it is showing, and the building label must still
        // read the one just chosen.
        idleUntil(() -> MineApiCalls.sheetShown("201"));
        assertEquals("2号楼", text(info, R.id.tv_mine_info_floor));
        sheetItem("201");
        idleUntil(() -> "201".equals(me().get("studyHotelRoomNum").getAsString()));

        click(info, R.id.rl_mine_info_head);
        // Choosing the album option starts PictureSelectorActivity for a result. The test never
        // runs that activity; it builds the result itself.
        sheetItem("从相册中选取");
        // A real 8x8 PNG is written to the cache directory so the upload has a readable image
        // file.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        // The selection points at the PNG through its compressPath field, which is set by
        // reflection.
        ReflectionHelpers.setField(media, "compressPath", png.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>(Collections.singletonList(media));
        // The pending request is taken from the shadow, checked to target PictureSelectorActivity,
        // and then answered with RESULT_OK. The answer carries a one-item selection list under
        // PictureConfig.EXTRA_RESULT_SELECTION.
        Intent request = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(PictureSelectorActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(info).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        // A finished upload shows as a stored head-image URL containing /files/up/, followed by
        // the success toast.
        idleUntil(() -> me().get("headportraitimg").getAsString().contains("/files/up/"));
        idleUntil(() -> "上传成功".equals(toast()));
        // the dormitory became the default address too
        JsonObject addr = MineApiCalls.call("userRelated/adressList", com.pelvinia.xyhuser.net.ApiProvider.getToken());
        assertTrue(addr.toString(), addr.toString().contains("\"remarksRoomNum\":\"201\""));
        assertEquals(1, JobHarness.table("addresses").stream().filter(a -> "1".equals(a.get("source").getAsString())).count()); // one dorm address however often it was saved
    }

    /** An empty nickname is refused on the edit screen; a non-student (rider) can't change the school. */
    @Test
    public void nicknameRequiredAndSchoolLockedForTeamMembers() {
        // Signs in the second account, whose stored username is asserted unchanged below.
        login("13900000001", "123456");
        HomeActivity home = mineTab();
        MineInfoActivity info = openProfile(home);
        click(info, R.id.rl_mine_info_nick);
        MineInfoEditActivity edit = forResult(info, MineInfoEditActivity.class);
        type(edit, R.id.et_mininfo_edit, "");
        click(edit, R.id.tv_right_control);
        // The toast is read at once, with no wait, so the empty-name check happens on the screen
        // before any request.
        assertEquals("请输入昵称", toast());
        assertTrue(!edit.isFinishing());
        assertEquals("骑手小李", me().get("username").getAsString());

        // Drains the editor launch recorded earlier, so the assertNull below only sees launches
        // caused by the school click.
        shadowOf(info).getNextStartedActivity();
        // The dialog count is taken before the click. An equal count after a 300 ms settle, plus
        // no started activity, shows the school row does nothing for this account.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(info, R.id.rl_mine_info_school);
        JobHarness.settle(300);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    /** A new phone with its SMS code replaces the bound one; the new number logs in. */
    @Test
    public void changeBoundPhone() {
        login();
        HomeActivity home = mineTab();
        click(home, R.id.iv_mine_settings);
        MineSettingActivity setting = next(home, MineSettingActivity.class);
        click(setting, R.id.rl_mine_setting_bind_phonenumber);
        MineBindPhoneActivity bind = forResult(setting, MineBindPhoneActivity.class);
        type(bind, R.id.et_mine_setting_bp_phone, "13811112222");
        click(bind, R.id.btn_mine_setting_bp_getvcode);
        idleUntil(() -> "手机验证码发送成功".equals(toast()));
        // Types a code that is sure to be wrong. If the backend's last code is "000000", "111111"
        // is typed; otherwise "000000" is typed.
        type(bind, R.id.et_mine_setting_bp_vcode, "000000".equals(JobHarness.backend().lastCode("13811112222")) ? "111111" : "000000");
        click(bind, R.id.tv_right_control);
        idleUntil(() -> "验证码错误".equals(toast()));
        // The real code comes from the backend's record for the new number.
        type(bind, R.id.et_mine_setting_bp_vcode, JobHarness.backend().lastCode("13811112222"));
        click(bind, R.id.tv_right_control);
        idleUntil(() -> "修改成功".equals(toast()));
        assertTrue(bind.isFinishing());
        // Hands the finished bind screen's result back to settings before the user record is read.
        answer(setting, bind);
        assertEquals("13811112222", me().get("mobile").getAsString());

        // A raw login with the old number and the encrypted old password returns code 500, so the
        // old number no longer signs in.
        assertEquals(500, MineApiCalls.raw("user/login", null, "mobile", "13800000000", "password", DesUtil.encrypt("123456", "DES_KEY_PASSWORD")).get("code").getAsInt());
        login("13811112222", "123456");
        // The new number signs into the same user id, "1", so the account was kept and only its
        // mobile changed.
        assertEquals("1", me().get("userid").getAsString());
    }

    /** A number another account holds can't get a code for binding. */
    @Test
    public void phoneOfAnotherAccountRefused() {
        login();
        // The bind screen is started directly, because this case needs no settings screen.
        MineBindPhoneActivity bind = start(MineBindPhoneActivity.class, new Intent());
        type(bind, R.id.et_mine_setting_bp_phone, "13600000000");
        click(bind, R.id.btn_mine_setting_bp_getvcode);
        idleUntil(() -> "该手机号已被绑定".equals(toast()));
        // The backend has recorded no code for the taken number, so the refusal comes before any
        // SMS.
        assertNull(JobHarness.backend().lastCode("13600000000"));
    }
}
