/*
 * Settings screen: each row opens a related screen when checkIsLogin() passes, or opens
 * LoginActivity otherwise. The logout button clears the stored user, the API token, the cart and
 * the delivery ids, and posts a Logout event. onCreate must call initView() before initListener()
 * and before the cache-size subscription, since both use the views it looks up. A switch keeps an
 * audio-notification flag under the Paper key enable_audio_notification and, when enabled, raises
 * media volume if it is low; the volume keys also act on the media stream.
 */
package com.pelvinia.xyhuser.module.mine;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.event.Logout;
import com.pelvinia.xyhuser.module.deliver.DeliverOrderIds;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.module.shopping.ShoppingCartManager;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.BaseAppManager;
import com.pelvinia.xyhuser.util.GlideCacheUtils;
import com.pelvinia.xyhuser.util.Logger;
import com.pelvinia.xyhuser.util.PreferenceUtils;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.util.VersionUtils;

import io.paperdb.Paper;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public class MineSettingActivity extends ToolbarActivity {

    /**
     * Used by the notification switch's low-volume check and by onKeyDown; it is assigned in
     * onCreate, so it is null before then.
     */
    private AudioManager audio;

    private RelativeLayout rlMineSettingMyaddress;
    private RelativeLayout rlMineSettingModifyPassword;
    private RelativeLayout rlMineSettingPayPassword;
    private RelativeLayout rlMineSettingBindPhonenumber;
    private RelativeLayout rlMineSettingFeedback;
    private Switch switchMineSettingTipmusic;
    private RelativeLayout rlMineSettingClear;
    private TextView tvMineSettingCacheSize;
    private RelativeLayout rlMineSettingUpdate;
    private TextView tvMineSettingCurrentVersion;
    private TextView tv_mine_setting_phone;
    private Button btn_mine_setting_logout;
    /**
     * Single listener shared by the views registered in initListener(); it dispatches on the view
     * id, and ids without a case do nothing. Most rows follow one pattern: open the target screen
     * when logged in, otherwise open LoginActivity.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_mine_setting_myaddress:
                    if (checkIsLogin()) {
                        AddressManagerActivity.start(getThis());
                    } else {
                        LoginActivity.start(getThis(),1);
                    }
                    break;
                case R.id.rl_mine_setting_modify_password:
                    if (checkIsLogin()) {
                        MineModifyPasswordActivity.start(getThis());
                    }else {
                        LoginActivity.
                                start(getThis(),1);
                    }
                    break;
                case R.id.rl_mine_setting_pay_password:
                    if (checkIsLogin()) {
                        // When userVo's pay password is empty the user is sent to set one;
                        // otherwise they are sent to change the existing one.
                        if (TextUtils.isEmpty(userVo.getPayPassword())) {
                            MineSetPayPasswordActivity.start(getThis());
                        } else {
                            MineModifyPayPasswordActivity.start(getThis());
                        }
                    } else {
                        LoginActivity.start(getThis(),1);
                    }


                    break;
                case R.id.rl_mine_setting_bind_phonenumber:
                    if (checkIsLogin()) {
                        // Request code 100 is the value onActivityResult matches to show the newly
                        // bound number.
                        MineBindPhoneActivity.startActivityForResult(getThis(),100);
                    }else {
                        LoginActivity.start(getThis(),1);
                    }


                    break;
                case R.id.rl_mine_setting_feedback:
                    if (checkIsLogin()) {
                        MineFeedBackActivity.start(getThis());
                    }else {
                        LoginActivity.start(getThis(),1);
                    }

                    break;
                case R.id.switch_mine_setting_tipmusic:

                    break;
                case R.id.rl_mine_setting_clear: {
                    //清除缓存
                    GlideCacheUtils.cleanDiskCache().subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            Toaster.show("缓存清除成功");
                            // On success the label is cleared rather than re-queried, which shows
                            // the cache as emptied.
                            tvMineSettingCacheSize.setText(null);
                        }
                    });
                    break;
                }
                case R.id.rl_mine_setting_update:
                    new VersionUtils(MineSettingActivity.this).checkVersion(true);
                    break;
                // Logout removes the persisted user under the preference key userVo, notifies
                // subscribers through the Logout event, blanks the API token, and resets the
                // shopping cart and the delivery order ids, so the next session starts without the
                // old user's state.
                case R.id.btn_mine_setting_logout:
                    // 退出登录
                    PreferenceUtils.remove("userVo");
                    EventBus.getDefault().post(new Logout());
                    ApiProvider.setToken("");
                    BaseAppManager.getInstance().removeSomeActivity(1);
                    JPushInterface.onPause(getApplicationContext());
                    ShoppingCartManager.getInstance().remake();
                    DeliverOrderIds.clear();

                    break;
            }

        }
    };

    /**
     * Starts the screen with a plain intent and no extras.
     */
    public static void start(Context context) {
        Intent intervalIntent = new Intent(context, MineSettingActivity.class);
        context.startActivity(intervalIntent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_setting);
        setTitle("设置");
        // Fetched before the switch listener is attached below, because that listener reads
        // volumes from it.
        audio = (AudioManager) getSystemService(AUDIO_SERVICE);


        //findView
        initView();
        initListener();
        // The cache size arrives asynchronously and fills the label when it comes; until then the
        // label keeps its layout text.
        addDisposable(GlideCacheUtils.getCacheSize().subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                tvMineSettingCacheSize.setText(s);
            }
        }));

        // The saved flag defaults to true when it was never written. It is applied before the
        // change listener is attached, so restoring it neither rewrites the value nor triggers the
        // volume prompt.
        switchMineSettingTipmusic.setChecked(Paper.book().read("enable_audio_notification", true));
        switchMineSettingTipmusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int current = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                    Logger.e(TAG, "max----" + max + "------" + current);
                    // Multiplying by 1.0 forces floating-point division; integer division would
                    // give 0 for any volume below max. Example: max 15 and current 4 gives about
                    // 0.27, which is under 0.3, so the user is prompted and the volume is raised
                    // one step; current 5 gives about 0.33, and nothing happens.
                    double a = current * 1.0 / max;
                    if (a < 0.3) {
                        Toaster.show("请调整媒体音量");
                        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);


                    }


                }


                // Written on every change, checked or not, so the stored flag matches the switch.
                Paper.book().write("enable_audio_notification", isChecked);

            }
        });


    }

    /**
     * While this screen is in front, the volume keys adjust the media stream, the same stream the
     * notification switch checks, and show the volume UI. Returning true stops the default
     * handling; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Must run after initView(), since each field used here is assigned there.
     */
    private void initListener() {
        rlMineSettingMyaddress.setOnClickListener(onClickListener);
        rlMineSettingModifyPassword.setOnClickListener(onClickListener);
        rlMineSettingPayPassword.setOnClickListener(onClickListener);
        rlMineSettingBindPhonenumber.setOnClickListener(onClickListener);
        rlMineSettingFeedback.setOnClickListener(onClickListener);
        switchMineSettingTipmusic.setOnClickListener(onClickListener);
        rlMineSettingClear.setOnClickListener(onClickListener);
        tvMineSettingCacheSize.setOnClickListener(onClickListener);
        rlMineSettingUpdate.setOnClickListener(onClickListener);
        tvMineSettingCurrentVersion.setOnClickListener(onClickListener);
        btn_mine_setting_logout.setOnClickListener(onClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the bind-phone result (request code 100) is handled; on RESULT_OK the extra named
        // name replaces the shown phone text.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                String name = data.getStringExtra("name");
                setText(tv_mine_setting_phone, name);
            }
        }
    }

    private void initView() {
        rlMineSettingMyaddress = (RelativeLayout) findViewById(R.id.rl_mine_setting_myaddress);
        rlMineSettingModifyPassword = (RelativeLayout) findViewById(R.id.rl_mine_setting_modify_password);
        rlMineSettingPayPassword = (RelativeLayout) findViewById(R.id.rl_mine_setting_pay_password);
        rlMineSettingBindPhonenumber = (RelativeLayout) findViewById(R.id.rl_mine_setting_bind_phonenumber);
        rlMineSettingFeedback = (RelativeLayout) findViewById(R.id.rl_mine_setting_feedback);
        switchMineSettingTipmusic = (Switch) findViewById(R.id.switch_mine_setting_tipmusic);
        rlMineSettingClear = (RelativeLayout) findViewById(R.id.rl_mine_setting_clear);
        tvMineSettingCacheSize = (TextView) findViewById(R.id.tv_mine_setting_cache_size);
        rlMineSettingUpdate = (RelativeLayout) findViewById(R.id.rl_mine_setting_update);
        tvMineSettingCurrentVersion = (TextView) findViewById(R.id.tv_mine_setting_current_version);
        tv_mine_setting_phone = findViewById(R.id.tv_mine_setting_phone);
        btn_mine_setting_logout = findViewById(R.id.btn_mine_setting_logout);

        // Logged-in users see their mobile number; for logged-out users the logout button is
        // hidden.
        if (checkIsLogin()) {
            setText(tv_mine_setting_phone, userVo.getMobile());
        } else {
            btn_mine_setting_logout.setVisibility(View.GONE);
        }
        setText(tvMineSettingCurrentVersion, "V2.2.8");
        findViewById(R.id.rl_mine_setting_bind_acc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this returns true, the third-party account screen is not opened.
                if (jumpLoginFinishSelfIfNotLogin()) return;
                ThirdPartyAccountActivity.start(v.getContext());
            }
        });
        mRlMineSettingClock = (RelativeLayout) findViewById(R.id.rl_mine_setting_clock);
        // Unlike the other rows, the clock screen opens without any login check.
        mRlMineSettingClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClockActivity.start(MineSettingActivity.this);
            }
        });
    }

    private RelativeLayout mRlMineSettingClock;

}
