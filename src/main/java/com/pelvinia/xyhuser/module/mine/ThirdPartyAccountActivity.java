/*
 * Shows and changes which QQ, WeChat and Weibo accounts are linked to the logged-in user. On
 * create it fetches the user record by id, and showData turns each platform's account field into a
 * bind or bound state on its toggle. Tapping an unbound toggle runs ShareSDK authorization through
 * toThirdLogin, whose success callback hands the platform to bind, which posts the third-party
 * identity to the server. Tapping a bound toggle asks for confirmation and then calls the unbind
 * endpoint. Every server reply replaces the inherited userVo and redraws all three toggles.
 */
package com.pelvinia.xyhuser.module.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.PreferenceUtils;
import com.pelvinia.xyhuser.util.Toaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 类描述：第三方账号绑定
 */
public class ThirdPartyAccountActivity extends ToolbarActivity {

    /**
     * These toggles are checked when their platform is not yet bound, as set by checkBind, and the
     * click handlers read that state to choose between binding and unbinding.
     */
    private CheckedTextView mTvBindQq;
    private CheckedTextView mTvBindWechat;
    private CheckedTextView mTvBindWeibo;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ThirdPartyAccountActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_party_account);
        initView();

        setTitle("第三方账号绑定");

        // Without a login the user record can't be fetched, so the login screen is opened with
        // argument 1 instead, and the toggles keep the state they have in the layout.
        if (checkIsLogin()) {
            showLoading();
            ApiProvider.getUserApi()
                    .findUserByIdUsingPOST(userVo.getUserid())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<UserVo>(this) {
                        @Override
                        public void onNext(UserVo userVo) {
                            // The fetched record replaces the inherited userVo, which bind later
                            // reads for the current user's id and type.
                            ThirdPartyAccountActivity.this.userVo = userVo;
                            showData();
                        }
                    });
        } else {
            LoginActivity.start(this, 1);
        }

    }

    private void showData() {
        checkBind(mTvBindQq, userVo.getQqacc());
        checkBind(mTvBindWechat, userVo.getWeichatacc());
        checkBind(mTvBindWeibo, userVo.getSinaacc());
    }

    /**
     * An empty or null account marks the toggle checked and labels it for binding, while any other
     * value unchecks it and labels it as already bound. For example, a QQ account of "" gives a
     * checked toggle with the bind label.
     */
    private void checkBind(CheckedTextView textView, String account) {
        textView.setChecked(TextUtils.isEmpty(account));
        if (textView.isChecked()) {
            textView.setText("绑定");
        } else {
            textView.setText("已绑定");
        }
    }

    private void initView() {
        mTvBindQq = (CheckedTextView) findViewById(R.id.tv_bind_qq);
        mTvBindQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckedTextView tv = (CheckedTextView) v;
                if (tv.isChecked()) {
                    toThirdLogin(QQ.NAME);
                } else {
                    // The type strings passed to untying are the same ones bind sends to the
                    // server for each platform.
                    untying("qq");
                }
            }
        });

        mTvBindWechat = (CheckedTextView) findViewById(R.id.tv_bind_wechat);
        mTvBindWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckedTextView tv = (CheckedTextView) v;
                if (tv.isChecked()) {
                    toThirdLogin(Wechat.NAME);
                } else {
                    untying("weichat");
                }
            }
        });

        mTvBindWeibo = (CheckedTextView) findViewById(R.id.tv_bind_weibo);
        mTvBindWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckedTextView tv = (CheckedTextView) v;
                if (tv.isChecked()) {
                    toThirdLogin(SinaWeibo.NAME);
                } else {
                    untying("sinaWeibo");
                }
            }
        });
    }

    /**
     * Asks for confirmation before unbinding. The type picks the platform name shown in the
     * message and is sent unchanged to the untying endpoint. The returned user record replaces
     * userVo, so the toggle flips back to its bind state.
     */
    private void untying(final String type) {
        String msg = null;
        switch (type) {
            case "sinaWeibo":
                msg = "微博";
                break;
            case "weichat":
                msg = "微信";
                break;
            case "qq":
                msg = "QQ";
                break;
        }
        new AlertDialog.Builder(this)
                .setMessage("确认解绑" + msg + "？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showLoading("正在解绑");
                            ApiProvider.getUserApi()
                                    .untying(type)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseObserver<UserVo>(ThirdPartyAccountActivity.this) {
                                        @Override
                                        public void onNext(UserVo userVo) {
                                            ThirdPartyAccountActivity.this.userVo = userVo;
                                            showData();
                                        }
                                    });
                        }
                    })
                .show();
    }

    /**
     * Starts ShareSDK authorization for the named platform. The loading indicator shown here is
     * hidden by the error and cancel callbacks, while a completed authorization continues into
     * bind.
     */
    private void toThirdLogin(String platformName) {
        showLoading("加载中");
        Platform platform = ShareSDK.getPlatform(platformName);
        // A still-valid saved authorization is removed first, so the user goes through the
        // platform login again and the bound account is the one chosen now.
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                bind(platform);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
                Toaster.show(throwable.getLocalizedMessage());
                // Loading is hidden through runOnUiThread because the listener callbacks are not
                // assumed to arrive on the main thread.
                ThirdPartyAccountActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            }

            @Override
            public void onCancel(final Platform platform, int i) {
                String res = platform.toString();
                showLog(res);
                ThirdPartyAccountActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            }
        });
        // Calling showUser with null requests authorization plus the authorized user's own
        // profile, which fills platform.getDb() for bind.
        platform.showUser(null);
    }

    /**
     * Sends the authorized platform's user id, name, icon and gender to the third-party login
     * endpoint along with the current user's type and id, which attaches the identity to the
     * logged-in account.
     */
    private void bind(Platform platform) {
        // This maps the ShareSDK platform name to the server's type string, using the same strings
        // that untying sends.
        String platformName = platform.getName();
        String name = null;
        if (platformName.equals(SinaWeibo.NAME)) {
            name = "sinaWeibo";
        } else if (platformName.equals(Wechat.NAME)) {
            name = "weichat";
        } else if (platformName.equals(QQ.NAME)) {
            name = "qq";
        }
        // Gender is encoded as "1" for "m", "2" for any other non-null value, and "0" when the
        // platform gave none. For example, "f" becomes "2".
        String gender = platform.getDb().getUserGender();
        ApiProvider
                .getUserApi()
                .thridLogin(
                        platform.getDb().getUserId(),
                        name,
                        platform.getDb().getUserName(),
                        platform.getDb().getUserIcon(),
                        null,
                        null,
                        userVo.getUserTypes(),
                        userVo.getUserid(),
                        "m".equals(gender) ? "1" : (gender != null) ? "2" : "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserVo>(this) {
                    @Override
                    public void onNext(UserVo userVo) {
                        // The response carries a token that replaces the API token. The whole
                        // record is stored as JSON under "userVo" before the screen is redrawn.
                        ApiProvider.setToken(userVo.getToken());
                        PreferenceUtils.putString("userVo", new Gson().toJson(userVo));
                        ThirdPartyAccountActivity.this.userVo = userVo;
                        showData();
                    }
                });
    }


}
