/*
 * Runs the sign-in screen, which supports either phone and password or a third-party account
 * authorised through ShareSDK. Phone login checks the input and DES-encrypts the password before
 * calling the login API on an io thread. On success it stores the token and the Gson-serialised
 * user in preferences, posts a LoginEvent and clears the activity stack. Third-party login
 * authorises with the platform and looks the account up by that platform's user id. It then
 * completes the login, or sends the user to the phone-binding screen when no token and mobile come
 * back. The static fields let the static start() pass state to the one live instance.
 */
package com.pelvinia.xyhuser.module.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.pelvinia.serverswitcher.ServerSwitcher;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.AppConfig;
import com.pelvinia.xyhuser.base.BaseActivity;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.event.LoginEvent;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.mine.MineBindPhoneActivity;
import com.pelvinia.xyhuser.module.shopping.ShoppingCartManager;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.BaseAppManager;
import com.pelvinia.xyhuser.util.DesUtil;
import com.pelvinia.xyhuser.util.PreferenceUtils;
import com.pelvinia.xyhuser.util.TagAliasOperatorHelper;
import com.pelvinia.xyhuser.util.Toaster;

import io.paperdb.Paper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Guards against launching a second copy of this screen: start() sets it and onDestroy clears
   * it, so any start() call in between does nothing.
   */
  private static boolean started = false;
  /**
   * Holds the number of activities that back-press removes from BaseAppManager's stack when the
   * user leaves without logging in. For example, start(ctx, 2) followed by back removes two
   * activities.
   */
  private static int sum;
  private boolean isNormalUser = true;

  /**
   * 用户名
   */
  private EditText mEtLoginPhone;

  /**
   * 密码
   */
  private EditText mEtLoginPassword;

  /**
   * 邀请码
   */
  private EditText mEtLoginInvitationCode;
  /**
   * 立即注册
   */
  private TextView mTvLoginRegister;

  /**
   * 忘记密码
   */
  private TextView mTvLoginForgetPassword;

  /**
   * 登录
   */
  private Button mBtnLoginLogin;

  /**
   * qq登录
   */
  private TextView mTvLoginQq;

  /**
   * 微信登录
   */
  private TextView mTvLoginWechat;

  /**
   * 微博登录
   */
  private TextView mTvLoginWeibo;


  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clearing the guard here lets start() open the screen again. Without this, every later
    // start() in the same process would return early.
    started = false;
    AppConfig.isLoginFromAPi = false;
  }


  /**
   * @param context 上下文
   * @param sum     返回时需要移除的界面数量
   */
  public static void start(Context context, int sum) {
    // A repeated call returns before sum is written, so the first caller's count stays in effect.
    if (started) {
      return;
    }
    started = true;
    LoginActivity.sum = sum;
    context.startActivity(new Intent(context, LoginActivity.class));
  }

  @Override
  protected boolean enableLightMode() {
    return false;
  }

  @Override
  protected void setStatusBar() {
    super.setStatusBar();
    StatusBarUtil.setTransparent(this);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    findViewById(android.R.id.content);

    initView();
    // Pre-fills the phone field with the account saved by login()'s doOnNext. On first use nothing
    // has been written, the read gives null, and the field stays empty.
    String account = Paper.book().read("user_account");
    if (account != null) {
      mEtLoginPhone.setText(account);
    }

  }


  private TextView no_textView;

  private void initView() {

    mEtLoginPhone = (EditText) findViewById(R.id.et_login_phone);
    mEtLoginPassword = (EditText) findViewById(R.id.et_forget_code);
    mEtLoginInvitationCode = (EditText) findViewById(R.id.et_register_invitation_code);
    mTvLoginRegister = (TextView) findViewById(R.id.tv_login_register);
    mTvLoginRegister.setOnClickListener(this);
    mTvLoginForgetPassword = (TextView) findViewById(R.id.tv_login_forget_password);
    mTvLoginForgetPassword.setOnClickListener(this);

    mBtnLoginLogin = (Button) findViewById(R.id.btn_login);
    mBtnLoginLogin.setOnClickListener(this);
    mTvLoginQq = (TextView) findViewById(R.id.tv_login_qq);
    mTvLoginQq.setOnClickListener(this);
    mTvLoginWechat = (TextView) findViewById(R.id.tv_login_wechat);
    mTvLoginWechat.setOnClickListener(this);
    mTvLoginWeibo = (TextView) findViewById(R.id.tv_login_weibo);
    no_textView = (TextView) findViewById(R.id.no_textView);
    mTvLoginWeibo.setOnClickListener(this);
    no_textView.setOnClickListener(this);
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.no_textView:
        break;
      case R.id.tv_login_register:
        RegisterActivity.start(this);
        break;
      case R.id.tv_login_forget_password:
        ForgetPasswordActivity.start(this);
        break;
      case R.id.btn_login:
        login();
        break;
      case R.id.tv_login_qq:
        toThirdLogin(QQ.NAME);
        break;
      case R.id.tv_login_wechat:
        toThirdLogin(Wechat.NAME);
        break;
      case R.id.tv_login_weibo:
        toThirdLogin(SinaWeibo.NAME);
        break;
      default:
        break;
    }
  }

  private void editIpRoot() {
    ServerSwitcher.startActivity(this);
  }

  /**
   * Runs one third-party sign-in. It shows loading, drops any cached authorisation, attaches a
   * listener, then calls showUser. Every result arrives through that listener, which is why the
   * loading indicator is hidden only inside its callbacks.
   */
  private void toThirdLogin(final String name) {
    showLoading("加载中");
    final Platform platform = ShareSDK.getPlatform(name);
    //先移除
    if (platform.isAuthValid()) {
      // Removing a still-valid authorisation means showUser below has to authorise again rather
      // than reuse the stored one.
      platform.removeAccount(true);
    }

    //添加授权监听
    platform.setPlatformActionListener(new PlatformActionListener() {
      @Override
      public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        Toaster.show(throwable.getLocalizedMessage());
        // hideLoading is posted to the UI thread because the listener callbacks are invoked by the
        // SDK, not through this activity's main-thread code.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            hideLoading();
          }
        });
      }

      @Override
      public void onComplete(final Platform thirdPlatform, int i,
          HashMap<String, Object> hashMap) {
        thirdPlatform.getDb().exportData();
        showLog(thirdPlatform.getDb().exportData());
        // Maps the platform name to the type string sent with every request that follows. A name
        // that matches none of the three branches leaves the type empty.
        String type = "";
        if (name.equals(SinaWeibo.NAME)) {
          type = "sinaWeibo";
        } else if (name.equals(Wechat.NAME)) {
          type = "weichat";
        } else if (name.equals(QQ.NAME)) {
          type = "qq";
        }

        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            showLoading("加载中...");
          }
        });
        final String finalType = type;
        // Looks up an existing account by the platform's user id and type. doAfterNext runs the
        // nested request only after the observer below has received the same UserVo.
        ApiProvider.getUserApi().findUserByThreeAccont(thirdPlatform.getDb().getUserId(), type)
            .doAfterNext(new Consumer<UserVo>() {
              @Override
              @SuppressLint("CheckResult")
              public void accept(UserVo vo) throws Exception {
                // A second request is made only for accounts that already have a mobile. It sends
                // the platform nickname, avatar and gender. Gender maps as follows: "m" gives "1",
                // any other non-null value such as "f" gives "2", and null gives "0".
                if (vo.getMobile() != null) {

                  final String gender = thirdPlatform.getDb().getUserGender();

                  ApiProvider.getUserApi().thridLogin(thirdPlatform.getDb().getUserId(),
                      finalType,
                      thirdPlatform.getDb().getUserName(),
                      thirdPlatform.getDb().getUserIcon(),
                      null, null, vo.getUserTypes(), vo.getUserid(),
                      ("m".equals(gender) ? "1" : (gender != null ? "2" : "0")))
                      .subscribe(new Consumer<UserVo>() {
                        @Override
                        public void accept(UserVo vo) throws Exception {
                          // The token and user from this second response overwrite the ones saved
                          // in onNext. Errors are only printed, so a failure here leaves onNext's
                          // values in place.
                          ApiProvider.setToken(vo.getToken());
                          PreferenceUtils.putString("userVo",
                              new Gson().toJson(vo));
                        }
                      }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                          throwable.printStackTrace();
                        }
                      });
                }
              }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<UserVo>(LoginActivity.this) {
              @Override
              public void onNext(UserVo vo) {
                // Both a token and a mobile mean the account is complete. It is logged in and
                // removeSomeActivity(1) drops one activity. Otherwise the platform is handed to
                // MineBindPhoneActivity so a phone can be bound first.
                if (vo.getToken() != null && vo.getMobile() != null) {
                  ApiProvider.setToken(vo.getToken());
                  PreferenceUtils.putString("userVo", new Gson().toJson(vo));
                  TagAliasOperatorHelper.getInstance().initJPush(getContext(), vo);
                  EventBus.getDefault().post(new LoginEvent());
                  BaseAppManager.getInstance().removeSomeActivity(1);
                } else {
                  MineBindPhoneActivity.start(LoginActivity.this, thirdPlatform);
                }
              }
            });
        }

      @Override
      public void onCancel(Platform platform, int i) {
        showLog(platform.toString());
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            hideLoading();
          }
        });
      }
    });

    //获取用户资料
    platform.showUser(null);
  }


  private String mobile;
  private String password;
  private String code;

  /**
   * Reads the three fields into members, validates them in order and stops at the first failure
   * with a toast. The invitation code is optional and is sent as entered.
   */
  private void login() {
    mobile = mEtLoginPhone.getText().toString();
    password = mEtLoginPassword.getText().toString();
    code = mEtLoginInvitationCode.getText().toString();
    if (TextUtils.isEmpty(mobile)) {
      Toaster.show("请输入手机号码");
      return;
    }
    // Only the first digit is checked, so "13800000000" passes and "23800000000" is rejected. The
    // length is never checked.
    if (!("" + mobile.charAt(0)).equals("1")) {
      Toaster.show("手机号码格式不正确");
      return;
    }
    if (TextUtils.isEmpty(password)) {
      Toaster.show("请输入密码");
      return;
    }
    // If encryption throws, ePassword stays "" and the request is still sent with that value.
    String ePassword = "";
    try {
      ePassword = DesUtil.encrypt(password, "DES_KEY_PASSWORD");
    } catch (Exception e) {
      e.printStackTrace();
    }

    ShoppingCartManager.getInstance().remake();
    showLoading("登录中");
    // doOnNext runs on the io thread before observeOn. It saves the returned mobile under
    // "user_account", which onCreate reads to pre-fill the field next time.
    ApiProvider.getUserApi().login(mobile, ePassword, code, "21")
        .doOnNext(new Consumer<UserVo>() {
          @Override
          public void accept(UserVo vo) throws Exception {
            Paper.book().write("user_account", vo.getMobile());
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<UserVo>(LoginActivity.this) {
          @Override
          public void onNext(UserVo vo) {
            // The token is set before the event is posted, so LoginEvent subscribers already see
            // the new token and the stored userVo.
            ApiProvider.setToken(vo.getToken());
            PreferenceUtils.putString("userVo", new Gson().toJson(vo));
            TagAliasOperatorHelper.getInstance().initJPush(getContext(), vo);
            EventBus.getDefault().post(new LoginEvent());
            //跳转到首页
            BaseAppManager.getInstance().finishOtherActivity(HomeActivity.class);
          }
        });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only the back key is handled here; every other key gets the default behaviour.
    if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
      return super.onKeyDown(keyCode, event);
    }

    // If a user is already logged in, back just closes this screen and sum is ignored.
    if (checkIsLogin()) {
      finish();
      return true;
    } else {
      if (AppConfig.isLoginFromAPi) {
        AppConfig.isLoginFromAPi = false;
      }
    }
    // When this is the only tracked activity, the default back behaviour runs. Otherwise sum
    // activities are removed, RESULT_OK is set and the event is consumed.
    if (BaseAppManager.getInstance().getActivities().size() == 1) {
      return super.onKeyDown(keyCode, event);
    } else {
      if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        BaseAppManager.getInstance().removeSomeActivity(sum);
        setResult(Activity.RESULT_OK);
        return true;
      }
      return super.onKeyDown(keyCode, event);
    }
  }

  EditText autoCompleteTextView;
  RadioButton okab;
  RadioButton cancelrb;
}
