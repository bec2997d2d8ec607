/*
 * Runs the registration screen: it sends an SMS code, registers the account and shows the
 * registration agreement. The agreement checkbox and two flags gate registration. Once the box is
 * unchecked, a touch listener stops the user from ticking it again. The only way back is opening
 * the agreement, which re-ticks it. A successful code request disables the get-code button for a
 * 60-second countdown, which is cancelled in onDestroy. A successful registration stores the token
 * and user the same way phone login does.
 */
package com.pelvinia.xyhuser.module.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.base.WebViewActivity;
import com.pelvinia.xyhuser.entity.ClauseInfoVo;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.event.LoginEvent;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.BaseAppManager;
import com.pelvinia.xyhuser.util.DesUtil;
import com.pelvinia.xyhuser.util.PreferenceUtils;
import com.pelvinia.xyhuser.util.TagAliasOperatorHelper;
import com.pelvinia.xyhuser.util.Toaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends ToolbarActivity implements View.OnClickListener {


  /**
   * 手机号码
   */
  private EditText mEtRegisterPhone;

  /**
   * 验证码
   */
  private EditText mEtRegisterCode;

  /**
   * 密码
   */
  private EditText mEtRegisterPassword;

  /**
   * 获取验证码
   */
  private TextView mTvRegisterGetCode;

  /**
   * 邀请码
   */
  private EditText mEtRegisterInvitationCode;

  /**
   * 注册
   */
  private Button mBtnRegisterRegister;

  /**
   * 注册协议复选框
   */
  private CheckBox mCbRegisterProtocol;

  /**
   * 注册协议
   */
  private TextView mTvRegisterProtocol;
  private CountDownTimer mCountDownTimer;
  /**
   * Starts true and follows the checkbox through onCheckedChanged. Unticking the box makes it
   * false, after which the touch listener blocks the box until the agreement is opened.
   */
  private boolean isReadProtocol = true;

  public static void start(Context context) {
    context.startActivity(new Intent(context, RegisterActivity.class));
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_register);
    initView();
    initListener();
    setTitle("注册");
  }

  private void initListener() {
    // Returning true consumes the touch, so the checkbox cannot be toggled while isReadProtocol is
    // false. Returning false lets the normal toggle happen.
    mCbRegisterProtocol.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (!isReadProtocol) {
          Toaster.show("请先阅读用户注册协议");
          return true;
        }
        return false;
      }
    });
    mTvRegisterProtocol.setOnClickListener(this);
    mBtnRegisterRegister.setOnClickListener(this);
    mTvRegisterGetCode.setOnClickListener(this);
    mCbRegisterProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isReadProtocol = isChecked;
      }
    });
  }

  private void initView() {
    mEtRegisterPhone = (EditText) findViewById(R.id.et_register_phone);
    mEtRegisterCode = (EditText) findViewById(R.id.et_register_code);
    mEtRegisterPassword = (EditText) findViewById(R.id.et_register_password);
    mTvRegisterGetCode = (TextView) findViewById(R.id.tv_register_get_code);
    mEtRegisterInvitationCode = (EditText) findViewById(R.id.et_register_invitation_code);
    mBtnRegisterRegister = (Button) findViewById(R.id.btn_register_register);
    mCbRegisterProtocol = (CheckBox) findViewById(R.id.cb_register_protocol);
    mTvRegisterProtocol = (TextView) findViewById(R.id.tv_register_protocol);
  }

  private String mobile;
  private String msgCode;
  private String password;
  private String inCode;

  private void getCode() {
    mobile = mEtRegisterPhone.getText().toString();
    String ePassword = "";
    if (mobile == null || "".equals(mobile)) {
      Toaster.show("请输入手机号码");
      return;
    }
    if (!("" + mobile.charAt(0)).equals("1")) {
      Toaster.show("手机号码格式不正确");
      return;
    }

    try {
      // The mobile is sent both as plain text and DES-encrypted. If encryption throws, the
      // encrypted value sent is "".
      ePassword = DesUtil.encrypt(mobile, "YOUR_MOBILE_DES_KEY");
    } catch (Exception e) {
      e.printStackTrace();
    }
    showLoading("加载中");
    ApiProvider.getUserApi().getMobileCode("1",
        "", mobile, ePassword, 2, "21")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<Object>(RegisterActivity.this) {
          @Override
          public void onNext(Object result) {
            Toaster.show("手机验证码发送成功");
            // The countdown starts only after the server accepts the request: 60 * 1000L is 60000
            // ms.
            startGetCodeCountDown(60 * 1000L);
          }
        });
  }

  private String ePassword;

  private void register() {
    mobile = mEtRegisterPhone.getText().toString();
    msgCode = mEtRegisterCode.getText().toString();
    inCode = mEtRegisterInvitationCode.getText().toString();
    password = mEtRegisterPassword.getText().toString();

    if (TextUtils.isEmpty(mobile)) {
      Toaster.show("请输入手机号码");
      return;
    }

    if (!("" + mobile.charAt(0)).equals("1")) {
      Toaster.show("手机号码格式不正确");
      return;
    }

    if (TextUtils.isEmpty(msgCode)) {
      Toaster.show("请输入验证码");
      return;
    }
    if (TextUtils.isEmpty(password)) {
      Toaster.show("请输入密码");
      return;
    }

    // Both flags must be true. An unticked box sets isReadProtocol to false and fails this check,
    // which is reached only after the field checks above have passed.
    if (!isReadProtocol || !isCheck) {
      Toaster.show("请先同意注册协议");
      return;
    }
    try {
      ePassword = DesUtil.encrypt(password, "DES_KEY_PASSWORD");
    } catch (Exception e) {
      e.printStackTrace();
    }

    showLoading("加载中");
    // The same encrypted password is passed twice, in two separate argument positions.
    ApiProvider.getUserApi().register(mobile, ePassword, ePassword, msgCode, inCode, "21")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<UserVo>(RegisterActivity.this) {
          @Override
          public void onNext(UserVo vo) {
            ApiProvider.setToken(vo.getToken());
            PreferenceUtils.putString("userVo", new Gson().toJson(vo));
            EventBus.getDefault().post(new LoginEvent());
            TagAliasOperatorHelper.getInstance().initJPush(getContext(), vo);
            // Drops two activities from BaseAppManager's stack once the login state has been saved
            // and announced.
            BaseAppManager.getInstance().removeSomeActivity(2);
          }
        });
  }

  private boolean isCheck = true;

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_register_get_code:
        getCode();
        break;
      case R.id.btn_register_register:
        register();
        break;
      case R.id.tv_register_protocol:
        //加载条款
        showLoading("加载中...");
        ApiProvider.getConfigApi().findInfClauseInfoList("CLAUS_REGIST")
            .filter(new Predicate<List<ClauseInfoVo>>() {
              @Override
              public boolean test(List<ClauseInfoVo> list) throws Exception {
                return list.size() > 0;
              }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<List<ClauseInfoVo>>(RegisterActivity.this) {
              @Override
              public void onNext(List<ClauseInfoVo> list) {
                // Opening the agreement sets both flags and ticks the box. This is what lets a
                // user who unticked it register again.
                isReadProtocol = true;
                WebViewActivity.start(getContext(), "注册协议", list.get(0).getContent());
                isCheck = true;
                mCbRegisterProtocol.setChecked(true);
              }
            });
        break;
      default:
        break;
    }
  }

  /**
   * 开始倒计时
   */
  private void startGetCodeCountDown(long time) {
    mTvRegisterGetCode.setEnabled(false);
    mTvRegisterGetCode.setAlpha(0.5F);
    // Ticks every 1000 ms. Integer division truncates the seconds, so 59800 ms remaining shows
    // "59s 后重新获取".
    mCountDownTimer = new CountDownTimer(time, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        String timeLeft = millisUntilFinished / 1000 + "s 后重新获取";
        mTvRegisterGetCode.setText(timeLeft);
      }

      @Override
      public void onFinish() {
        // Restores full opacity, the enabled state and the original label so a new code can be
        // requested.
        mTvRegisterGetCode.setAlpha(1F);
        mTvRegisterGetCode.setEnabled(true);
        mTvRegisterGetCode.setText("获取验证码");
      }
    }.start();
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The timer is null if no code was ever requested. Cancelling stops onTick and onFinish from
    // touching views after the activity is destroyed.
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
    }
  }
}
