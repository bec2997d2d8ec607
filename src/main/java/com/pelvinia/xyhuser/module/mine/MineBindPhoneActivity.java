/*
 * Lets the user bind a phone number by requesting an SMS verification code and then saving the
 * phone and code. It runs in one of two modes chosen by the static start methods, which write the
 * static platform and type fields before launching. The save handler reads type and calls the
 * third-party login endpoint with the platform's stored account data (type 0) or the mobile-update
 * endpoint (type 1). Because both fields are static, an instance sees whatever mode the most
 * recent start call set. A successful getCode starts a 60-second countdown that disables the code
 * button, and onDestroy cancels it.
 */
package com.pelvinia.xyhuser.module.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.event.LoginEvent;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.BaseAppManager;
import com.pelvinia.xyhuser.util.DesUtil;
import com.pelvinia.xyhuser.util.PreferenceUtils;
import com.pelvinia.xyhuser.util.TagAliasOperatorHelper;
import com.pelvinia.xyhuser.util.Toaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class MineBindPhoneActivity extends ToolbarActivity {

    /**
     * Static, so it stays set after this screen closes until the next two-argument start call
     * replaces it; only thirdBind reads it.
     */
    private static Platform platform; //第三方登录 信息
    private static int type = 1; //0 第三方登录或注册的绑定手机  1 已登录后绑定注册手机
    private EditText etMineSettingBpPhone;
    private EditText etMineSettingBpVcode;
    private Button btnMineSettingBpGetvcode;
    private CountDownTimer mCountDownTimer;

    /**
     * Logged-in mode; resetting type to 1 keeps an earlier third-party launch from carrying over.
     */
    public static void start(Context context) {
        type = 1;
        Intent starter = new Intent(context, MineBindPhoneActivity.class);
        context.startActivity(starter);
    }
    /**
     * Third-party mode; platform must be non-null because thirdBind and its request read it
     * without a check.
     */
    public static void start(Context context, Platform platform) {
        MineBindPhoneActivity.platform = platform;
        type = 0;
        Intent starter = new Intent(context, MineBindPhoneActivity.class);
        context.startActivity(starter);
    }
    /**
     * Same mode as start(Context), but on a successful update the caller gets RESULT_OK with the
     * bound number in the "name" extra.
     */
    public static void startActivityForResult(Activity activity, int code) {
        type = 1;
        activity.startActivityForResult(new Intent(activity, MineBindPhoneActivity.class), code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_bind_phone);
        initView();
        initListener();
    }

    private void initListener() {
        btnMineSettingBpGetvcode.setOnClickListener(onClickListener);
        mTvRightControl.setOnClickListener(onClickListener);
    }

    /**
     * Handles both the toolbar's right control, which acts as save, and the get-code button; the
     * save branch picks its endpoint from the static type.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_right_control:
                    if (type == 1) {
                        updateUserInfo();
                    } else {
                        thirdBind();
                    }
                    break;
                case R.id.btn_mine_setting_bp_getvcode:
                    getCode();
                    break;
                default:
            }
        }
    };
    /**
     * 第三方账户的绑定手机
     */
    private void thirdBind() {
        checkIsLogin();
        String phone = etMineSettingBpPhone.getText().toString().trim();
        String code = etMineSettingBpVcode.getText().toString().trim();
        // Checks run in order: empty phone, empty code, then the first digit must be 1. Only the
        // leading character is checked, so "13800000000" and "1" both pass and "23800000000" is
        // rejected.
        if (TextUtils.isEmpty(phone)) {
            Toaster.show("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Toaster.show("请输入验证码");
            return;
        }
        if (!(phone.charAt(0) + "").equals("1")) {
            Toaster.show("手机号码格式错误");
            return;
        }
        showLoading("保存中");
        // Stays null for any platform other than the three matched below, and is then sent as
        // null.
        String userType = null;
        // This local shadows the static type field and holds the platform name for the comparisons
        // below.
        String type = platform.getName();
        if (type.equals(SinaWeibo.NAME)) {
            userType = "sinaWeibo";
        } else if (type.equals(Wechat.NAME)) {
            userType = "weichat";
        } else if (type.equals(QQ.NAME)) {
            userType = "qq";
        }
        String userGender = platform.getDb().getUserGender();
        // Gender is sent as "1" when the stored value is "m", as "2" for any other non-null value,
        // and as "0" when it is null; e.g. "f" becomes "2".
        ApiProvider.getUserApi().thridLogin(platform.getDb().getUserId(), userType,platform.getDb().getUserName(), platform.getDb().getUserIcon(), code, phone, "21", null, "m".equals(userGender)? "1" : userGender != null? "2" : "0")
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserVo>(this) {
                    @Override
                    public void onNext(UserVo result) {
                        // The reply counts as a login only when both token and mobile are present;
                        // otherwise nothing is stored.
                        if (result == null || result.getToken() == null || result.getMobile() == null) {
                            Toaster.show("用户信息有误");
                        } else {
                            // Sets the token for later API calls, caches the user as JSON under
                            // "userVo" (the key updateUserInfo also writes), initialises push
                            // tagging, broadcasts LoginEvent, then calls removeSomeActivity(2).
                            ApiProvider.setToken(result.getToken());
                            PreferenceUtils.putString("userVo", new Gson().toJson(result));
                            TagAliasOperatorHelper.getInstance().initJPush(getContext(), result);
                            EventBus.getDefault().post(new LoginEvent());
                            BaseAppManager.getInstance().removeSomeActivity(2);
                        }
                    }
                });
    }
    /**
     * 用户已登录，主动更新 绑定的手机号
     */
    private void updateUserInfo() {
        checkIsLogin();
        String phone = etMineSettingBpPhone.getText().toString().trim();
        String code = etMineSettingBpVcode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toaster.show("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Toaster.show("请输入验证码");
            return;
        }
        if (!(phone.charAt(0) + "").equals("1")) {
            Toaster.show("手机号码格式错误");
            return;
        }
        // Reads userVo.getUserid(), so this path needs a cached logged-in user.
        ApiProvider.getUserApi().mobileUpdate(phone, code, userVo.getUserid(), "21")
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    public void onNext(String result) {
                        Toaster.show("修改成功");
                        // Reads the static type when the reply arrives, not when the request was
                        // made.
                        if (type == 1) {
                            Intent intent = new Intent();
                            intent.putExtra("name", etMineSettingBpPhone.getText().toString().trim());
                            setResult(RESULT_OK, intent);
                            checkIsLogin();
                            // Updates the cached user's mobile and rewrites it under "userVo", so
                            // other screens see the new number without fetching it again.
                            userVo.setMobile(etMineSettingBpPhone.getText().toString().trim());
                            PreferenceUtils.putString("userVo", new Gson().toJson(userVo));
                        }
                        BaseAppManager.getInstance().removeSomeActivity(1);
                    }
                });
    }
    /**
     * 获取验证码
     */
    private void getCode() {
        String phone = etMineSettingBpPhone.getText().toString().trim();
        // An empty field stops here before any request is made.
        if (phone == null || "".equals(phone)) {
            Toaster.show("请输入手机号码");
            return;
        }
        if (!(phone.charAt(0) + "").equals("1")) {
            Toaster.show("手机号码格式不正确");
            return;
        }
        String desPhone = "";
        // If encryption throws, desPhone stays empty and the request still goes out with the plain
        // phone.
        try {
            desPhone = DesUtil.encrypt(phone,"DES_KEY_PLACEHOLDER");
        } catch (Exception e){
            e.printStackTrace();
        }
        showLoading("加载中");
        // The first argument is "6" in third-party mode and "5" otherwise. The last is the cached
        // user's userTypes only when a user is cached and the mode is not third-party; otherwise
        // it is "21".
        ApiProvider.getUserApi().getMobileCode(type == 0? "6" : "5", "", phone, desPhone, 2,
                userVo != null && type != 0 ? userVo.getUserTypes() : "21")
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    public void onNext(Object result) {
                        Toaster.show("手机验证码发送成功");
                        // 60000 ms gives a 60-second lockout before another code can be requested.
                        startGetCodeCountDown(60000L);
                    }
                });
    }
    /**
     * 获取验证码60s
     */
    private void startGetCodeCountDown(long countNum) {
        //停用发送获取验证码的按钮
        btnMineSettingBpGetvcode.setEnabled(false);
        //按钮透明度变为0.5
        btnMineSettingBpGetvcode.setAlpha(0.5f);
        //开启倒计时
        mCountDownTimer = new CountDownTimer(countNum, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //设置按钮文字
                btnMineSettingBpGetvcode.setText((millisUntilFinished / 1000) + "s 后重新获取");

            }

            @Override
            public void onFinish() {
                //按钮透明度变为1
                btnMineSettingBpGetvcode.setAlpha(1.0f);
                //启用发送获取验证码的按钮
                btnMineSettingBpGetvcode.setEnabled(true);
                btnMineSettingBpGetvcode.setText("获取验证码");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from touching the button after the activity is gone. The
        // null check covers screens where no code was ever requested.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private void initView() {
        etMineSettingBpPhone = (EditText) findViewById(R.id.et_mine_setting_bp_phone);
        etMineSettingBpVcode = (EditText) findViewById(R.id.et_mine_setting_bp_vcode);
        btnMineSettingBpGetvcode = (Button) findViewById(R.id.btn_mine_setting_bp_getvcode);
        setTitle("绑定手机号");
        setRightControlText("保存");
        // mTvRightControl is the toolbar's right text set to "保存", and initListener wires it as
        // the save button.
        mTvRightControl.setTextColor(getResources().getColor(R.color.black));
    }
}
