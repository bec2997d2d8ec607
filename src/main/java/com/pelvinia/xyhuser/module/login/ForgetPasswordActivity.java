/*
 * Resets a forgotten login password in two steps the user triggers. getCode checks the mobile,
 * DES-encrypts it and asks the user API for an SMS code; on success it starts a 60-second
 * countdown that disables the get-code link. resetPassword checks mobile, code and new password,
 * DES-encrypts the password, submits it and finishes the screen on success. Both requests show a
 * loading state, run on the io scheduler and report on the main thread through BaseObserver.
 * mCountDownTimer is shared with onDestroy, which cancels it.
 */
package com.pelvinia.xyhuser.module.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.DesUtil;
import com.pelvinia.xyhuser.util.Toaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 忘记密码: resets the login password of a mobile with an SMS code (type "3", reset login
 * password) and goes back to the login screen.
 */
public class ForgetPasswordActivity extends ToolbarActivity implements View.OnClickListener {

  /**
   * 手机号码
   */
  private EditText mEtForgetPhone;

  /**
   * 验证码
   */
  private EditText mEtForgetCode;

  /**
   * 获取验证码
   */
  private TextView mTvForgetGetCode;

  /**
   * 新密码
   */
  private EditText mEtForgetNewPassword;

  /**
   * 确定
   */
  private Button mBtnForgetCommit;

  /**
   * Null until the first code request succeeds, and replaced by each later successful request.
   */
  private CountDownTimer mCountDownTimer;

  public static void start(Context context) {
    context.startActivity(new Intent(context, ForgetPasswordActivity.class));
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_forget_password);
    // Must follow setContentView, because findViewById searches the layout that call inflates.
    initView();
    setTitle("忘记密码");
  }

  private void initView() {
    mEtForgetPhone = (EditText) findViewById(R.id.et_forget_password_phone);
    mEtForgetCode = (EditText) findViewById(R.id.et_forget_password_code);
    mTvForgetGetCode = (TextView) findViewById(R.id.tv_forget_password_get_code);
    mEtForgetNewPassword = (EditText) findViewById(R.id.et_forget_password_new);
    mBtnForgetCommit = (Button) findViewById(R.id.btn_forget_password_commit);
    mTvForgetGetCode.setOnClickListener(this);
    mBtnForgetCommit.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_forget_password_get_code:
        getCode();
        break;
      case R.id.btn_forget_password_commit:
        resetPassword();
        break;
      default:
        break;
    }
  }

  private void getCode() {
    String mobile = mEtForgetPhone.getText().toString().trim();
    if (TextUtils.isEmpty(mobile)) {
      Toaster.show("请输入手机号码");
      return;
    }
    // Only the first character is checked. For example, "1" alone or "1abc" passes; the length and
    // the other characters are not checked here.
    if (!("" + mobile.charAt(0)).equals("1")) {
      Toaster.show("手机号码格式不正确");
      return;
    }
    // If encryption throws, the stack trace is printed and the request below still goes out with
    // eMobile as initialised.
    String eMobile = "";
    try {
      eMobile = DesUtil.encrypt(mobile, "YOUR_MOBILE_DES_KEY");
    } catch (Exception e) {
      e.printStackTrace();
    }
    showLoading("加载中");
    // Sends the plain mobile and its encrypted form together. Only onNext, the success path, is
    // overridden here; every other callback is left to BaseObserver.
    ApiProvider.getUserApi().getMobileCode("3", "", mobile, eMobile, 2, "21")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<Object>(ForgetPasswordActivity.this) {
          @Override
          public void onNext(Object result) {
            Toaster.show("手机验证码发送成功");
            // The countdown starts only after a successful response, so a failed send leaves the
            // link enabled for another try. 60 * 1000L is 60000 ms.
            startGetCodeCountDown(60 * 1000L);
          }
        });
  }

  private void resetPassword() {
    String mobile = mEtForgetPhone.getText().toString().trim();
    String msgCode = mEtForgetCode.getText().toString().trim();
    String password = mEtForgetNewPassword.getText().toString().trim();
    if (TextUtils.isEmpty(mobile)) {
      Toaster.show("请输入手机号码");
      return;
    }
    // These checks repeat getCode's because the user can edit the mobile after requesting a code.
    if (!("" + mobile.charAt(0)).equals("1")) {
      Toaster.show("手机号码格式不正确");
      return;
    }
    if (TextUtils.isEmpty(msgCode)) {
      Toaster.show("请输入验证码");
      return;
    }
    if (TextUtils.isEmpty(password)) {
      Toaster.show("请输入新密码");
      return;
    }
    // As in getCode, an encryption failure only prints the trace, and ePassword keeps its initial
    // value.
    String ePassword = "";
    try {
      ePassword = DesUtil.encrypt(password, "DES_KEY_PASSWORD");
    } catch (Exception e) {
      e.printStackTrace();
    }
    showLoading("加载中");
    ApiProvider.getUserApi().forPassword(mobile, msgCode, ePassword, "21")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<String>(ForgetPasswordActivity.this) {
          @Override
          public void onNext(String s) {
            Toaster.show("密码重置成功，请重新登录");
            // finish() pops this screen, returning the user to the screen that called start().
            finish();
          }
        });
  }

  /**
   * 开始倒计时
   */
  private void startGetCodeCountDown(long time) {
    // The link is disabled and dimmed first so it cannot be tapped again during the countdown.
    // onFinish undoes both and restores the label.
    mTvForgetGetCode.setEnabled(false);
    mTvForgetGetCode.setAlpha(0.5F);
    mCountDownTimer = new CountDownTimer(time, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        // Integer division of the remaining milliseconds. For example, 59876 / 1000 = 59 shows
        // "59s 后重新获取".
        String timeLeft = millisUntilFinished / 1000 + "s 后重新获取";
        mTvForgetGetCode.setText(timeLeft);
      }

      @Override
      public void onFinish() {
        mTvForgetGetCode.setAlpha(1F);
        mTvForgetGetCode.setEnabled(true);
        mTvForgetGetCode.setText("获取验证码");
      }
    }.start();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null if no code was ever sent. Cancelling stops pending ticks so onTick and onFinish no
    // longer touch this destroyed screen's views.
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
    }
  }
}
