/*
 * Password-change screen: the user enters a phone number, requests an SMS code, enters the code
 * and a new password, then taps save. getCode checks the phone, passes it through DesUtil.encrypt,
 * calls getMobileCode, and on success starts a 60-second countdown that locks the code button.
 * modifyPassword checks all three fields, passes the new password through DesUtil.encrypt, calls
 * pwdUpdate, and on success shows a toast and calls BaseAppManager.removeSomeActivity(1). The
 * countdown is cancelled in onDestroy.
 */
package com.pelvinia.xyhuser.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.BaseAppManager;
import com.pelvinia.xyhuser.util.DesUtil;
import com.pelvinia.xyhuser.util.Toaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MineModifyPasswordActivity extends ToolbarActivity {

    private EditText etMineSettingMpPhone;
    private EditText etMineSettingMpVcode;
    private Button btnMineSettingMpGetvcode;
    private EditText etMineSettingMpNewpassword;

    public static void start(Context context) {
        Intent intent = new Intent(context, MineModifyPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_modify_password);
        initView();
        initListener();
    }

    private void initListener() {
        btnMineSettingMpGetvcode.setOnClickListener(onClickListener);
        mTvRightControl.setOnClickListener(onClickListener);
    }

    /**
     * One listener serves both the code button and the toolbar's right control, and it dispatches
     * on the clicked view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_mine_setting_mp_getvcode:
                    getCode();
                    break;
                case R.id.tv_right_control:
                    modifyPassword();
                    break;
            }
        }
    };

    private void modifyPassword() {
        checkIsLogin();
        String phone = etMineSettingMpPhone.getText().toString().trim();
        String vcode = etMineSettingMpVcode.getText().toString().trim();
        String newPssword = etMineSettingMpNewpassword.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            Toaster.show("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(vcode)) {
            Toaster.show("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(newPssword)) {
            Toaster.show("请输入密码");
            return;
        }
        // charAt(0) cannot fail here because the empty phone was rejected above; only the leading
        // "1" is checked, with no length check.
        if (!(phone.charAt(0) + "").equals("1")) {
            Toaster.show("手机号码格式错误");
            return;
        }
        String pwd = "";
        try {
            pwd = DesUtil.encrypt(newPssword, "DES_KEY_PASSWORD");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiProvider.getUserApi().pwdUpdate(phone, vcode, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    public void onNext(String s) {
                        Toaster.show("密码修改成功");
                        BaseAppManager.getInstance().removeSomeActivity(1);
                    }
                });

    }

    // 获取手机验证码. 调api
    private void getCode() {
        // Unlike modifyPassword, the phone is not trimmed here, so a leading space fails the
        // leading-"1" check below.
        String phone = etMineSettingMpPhone.getText().toString();
        if (phone == null || "".equals(phone)) {
            Toaster.show("请输入手机号码");
            return;
        }
        if (!(phone.charAt(0) + "").equals("1")) {
            Toaster.show("手机号码格式不正确");
            return;
        }
        String mobile = "";
        try {
            mobile = DesUtil.encrypt(phone, "DES_KEY_PHONE");
        } catch (Exception e) {
            e.printStackTrace();
        }
        showLoading("加载中");
        // The plain phone and its DesUtil-encrypted form are both sent, together with the user's
        // types from userVo.
        ApiProvider.getUserApi().getMobileCode("3", "", phone, mobile, 2, userVo.getUserTypes())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    public void onNext(Object o) {
                        Toaster.show("手机验证码发送成功");
                        // 1000 * 60 is 60000 ms, which gives a 60-second lock before another code
                        // can be requested.
                        startGetCodeCountDown(1000 * 60);
                    }
                });
    }

    private CountDownTimer mCountDownTimer;

    // 启动获取验证码的时间倒计时.
    private void startGetCodeCountDown(long millisInFuture) {
        // Disabling and dimming the button keeps a new code from being requested while the
        // countdown runs.
        btnMineSettingMpGetvcode.setEnabled(false);
        btnMineSettingMpGetvcode.setAlpha(0.5f);
        mCountDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The label shows whole seconds left; for example, 42500 ms remaining gives "42s
                // 后重新获取".
                String s = millisUntilFinished / 1000 + "s 后重新获取";
                btnMineSettingMpGetvcode.setText(s);
            }

            @Override
            public void onFinish() {
                // Restores full opacity, the enabled state and the original label, so the button
                // is ready to request a new code.
                btnMineSettingMpGetvcode.setAlpha(1f);
                btnMineSettingMpGetvcode.setEnabled(true);
                btnMineSettingMpGetvcode.setText("获取验证码");
            }
        };
        mCountDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without cancelling, the timer keeps ticking after the screen is gone and its callbacks
        // would still update the button.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private void initView() {
        etMineSettingMpPhone = (EditText) findViewById(R.id.et_mine_setting_mp_phone);
        etMineSettingMpVcode = (EditText) findViewById(R.id.et_mine_setting_mp_vcode);
        btnMineSettingMpGetvcode = (Button) findViewById(R.id.btn_mine_setting_mp_getvcode);
        etMineSettingMpNewpassword = (EditText) findViewById(R.id.et_mine_setting_mp_newpassword);
        setTitle("修改密码");
        setRightControlText("保存");
        mTvRightControl.setTextColor(getResources().getColor(R.color.black));
    }
}
