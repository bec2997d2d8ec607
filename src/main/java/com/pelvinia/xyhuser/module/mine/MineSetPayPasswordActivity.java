/*
 * Lets the user set a six-digit payment password, confirmed by an SMS code sent to their phone.
 * getCode validates the phone, requests a code and starts a 60-second countdown that disables the
 * code button. The toolbar's right control, labelled save, runs setPayPassword, which validates
 * the form, DES-encrypts both password entries and sends them with the phone and code. On success,
 * userVo is given a SHA-256 hex hash of the password, written to preferences as JSON, and
 * BaseAppManager.removeSomeActivity(1) is called. onDestroy cancels the shared countdown timer.
 */
package com.pelvinia.xyhuser.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.BaseAppManager;
import com.pelvinia.xyhuser.util.DesUtil;
import com.pelvinia.xyhuser.util.PreferenceUtils;
import com.pelvinia.xyhuser.util.Toaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MineSetPayPasswordActivity extends ToolbarActivity {
    private EditText etMineSettingSppPhone;
    private EditText etMineSettingSppVcode;
    private Button btnMineSettingSppGetvcode;
    private EditText etMineSettingSppNewpassword;
    private EditText etMineSettingSppNewpassword2;
    /**
     * Kept so onDestroy can cancel a running countdown; it is null before the first countdown and
     * after cancelling.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Holds the DES form of the first password entry and is reset on each save attempt.
     */
    private String ePassword;//加密的支付密码

    public static void start(Context context) {
        Intent starter = new Intent(context, MineSetPayPasswordActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mine_set_pay_password);

        initView();

        initListener();

    }

    private void initListener() {
        btnMineSettingSppGetvcode.setOnClickListener(onClickListener);
        // mTvRightControl is the toolbar text that initView labels as save.
        mTvRightControl.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_mine_setting_spp_getvcode:
                    getCode();
                    break;
                case R.id.tv_right_control://保存
                    setPayPassword();
                    break;
            }
        }
    };

    private void setPayPassword() {
        String phone = etMineSettingSppPhone.getText().toString().trim();
        String vcode = etMineSettingSppVcode.getText().toString().trim();
        final String password = etMineSettingSppNewpassword.getText().toString().trim();
        String password2 = etMineSettingSppNewpassword2.getText().toString().trim();

        // Checks run in order and stop at the first failure with its own toast: phone, code and
        // password present; password exactly 6 characters; confirmation present; phone starting
        // with 1; both entries equal. For example, "12345" fails the length check before the
        // confirmation is looked at.
        if (phone == null || "".equals(phone)) {
            Toaster.show("请输入手机号码");
            return;
        } else if (vcode == null || "".equals(vcode)) {
            Toaster.show("请输入验证码");

            return;
        } else if (password == null || "".equals(password)) {
            Toaster.show("请输入密码");

            return;
        }

        if (password.length() != 6) {
            Toaster.show("支付密码必须为6位");
            return;
        }

        if (password2 == null || "".equals(password2)) {
            Toaster.show("请输入确认密码");
            return;
        }

        // Only the first character is checked, so any non-empty value starting with 1 passes.
        if (!(phone.charAt(0) + "").equals("1")) {
            Toaster.show("手机号码格式不正确");
            return;
        }

        if (!password.equals(password2)) {
            Toaster.show("两次输入密码不一致，请重新输入。");
            return;
        }

        String ePassword2 = "";

        ePassword = "";
        // If encryption throws, only the stack trace is printed and the request still goes out.
        try {
            ePassword = DesUtil.encrypt(password, "DES_KEY_PASSWORD");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ePassword2 = DesUtil.encrypt(password2, "DES_KEY_PASSWORD");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both encrypted entries are sent, so the server receives the password and its
        // confirmation.
        ApiProvider.getUserApi().
                payPassswordsave(phone, ePassword, ePassword2, vcode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    public void onNext(String s) {
                        Toaster.show("设置支付密码成功");

                        checkIsLogin();

                        // The locally stored value is the SHA-256 of the UTF-8 password as hex,
                        // not the DES form sent to the server, and it is saved under "userVo" as
                        // JSON.
                        String hashedPassword = null;
                        try {
                            MessageDigest digest = MessageDigest.getInstance("SHA-256");
                            // If SHA-256 is unavailable, hashedPassword stays null and null is
                            // stored.
                            hashedPassword = new String(DesUtil.encodeHex(digest.digest(new String(password).getBytes(Charset.forName("UTF-8")))));
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }

                        userVo.setPayPassword(hashedPassword);

                        PreferenceUtils.putString("userVo", new Gson().toJson(userVo));

                        BaseAppManager.getInstance().removeSomeActivity(1);
                    }
                });
        // Loading is shown after subscribing; the network call runs on io, and its result is
        // delivered to the main thread afterwards.
        showLoading("加载中");

    }


    private void getCode() {
        // Unlike setPayPassword, this phone value is not trimmed, so a leading space makes the
        // first-character check fail.
        final String phoneNum = etMineSettingSppPhone.getText().toString();

        if (phoneNum == null || "".equals(phoneNum)) {
            Toaster.show("请输入手机号码");
            return;
        }

        if (!(phoneNum.charAt(0) + "").equals("1")) {
            Toaster.show("手机号码格式不正确");
            return;
        }

        String mUserName = "";
        try {
            // The phone is sent both as plain text and DES-encrypted as the user-name argument;
            // the other literal arguments are passed as they stand.
            mUserName = DesUtil.encrypt(phoneNum, "YOUR_DES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        showLoading("加载中");

        ApiProvider.getUserApi().getMobileCode("3", "", phoneNum, mUserName, 2, userVo.getUserTypes())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    public void onNext(Object s) {
                        Toaster.show("手机验证码发送成功");

                        // The countdown starts only after the server confirms the code was sent.
                        startGetCodeCountDown(60000);
                    }
                });
    }


    /**
     * 开始计时
     */
    private void startGetCodeCountDown(final long millisInFuture) {
        // The button stays disabled and dimmed for the whole countdown; onFinish restores its
        // alpha, enabled state and label.
        btnMineSettingSppGetvcode.setEnabled(false);
        btnMineSettingSppGetvcode.setAlpha(0.5f);

        // 每隔1秒执行一次
        mCountDownTimer = new CountDownTimer(millisInFuture, 1000) {

            @Override
            public void onTick(final long millisUntilFinished) {

                // Shows whole seconds left, e.g. 59500 ms displays 59s, with one tick every 1000
                // ms.
                String text = millisUntilFinished / 1000 + "s 后重新获取";

                btnMineSettingSppGetvcode.setText(text);
            }

            @Override
            public void onFinish() {
                btnMineSettingSppGetvcode.setAlpha(1f);
                btnMineSettingSppGetvcode.setEnabled(true);
                btnMineSettingSppGetvcode.setText("获取验证码");
            }
        }.start();
    }


    @Override
    protected void onDestroy() {
        // Cancels a running countdown so onTick and onFinish do not touch the button after the
        // screen is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroy();
    }

    private void initView() {
        etMineSettingSppPhone = (EditText) findViewById(R.id.et_mine_setting_spp_phone);
        etMineSettingSppVcode = (EditText) findViewById(R.id.et_mine_setting_spp_vcode);
        btnMineSettingSppGetvcode = (Button) findViewById(R.id.btn_mine_setting_spp_getvcode);
        etMineSettingSppNewpassword = (EditText) findViewById(R.id.et_mine_setting_spp_newpassword);
        etMineSettingSppNewpassword2 = (EditText) findViewById(R.id.et_mine_setting_spp_newpassword2);

        setTitle("设置支付密码");
        setRightControlText("保存");

        // Prefills the phone field with the stored mobile when a user object and its mobile are
        // present.
        checkIsLogin();
        if (userVo != null && userVo.getMobile() != null) {
            etMineSettingSppPhone.setText(userVo.getMobile());
        }

    }
}
