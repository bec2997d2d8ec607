/*
 * Supplies shared behaviour for the app's activities: a portrait lock, registration with
 * BaseAppManager, loading the stored user, a light status bar, hiding the keyboard on pause, a
 * reusable loading dialog and RxJava subscription cleanup. onCreate passes bundle extras to
 * initParam and parses the stored user JSON into userVo, which checkIsLogin later rereads.
 * Disposables collected through addDisposable, for example by BaseObserver, are cleared in
 * onDestroy; the AutoDispose helpers offer lifecycle-scoped alternatives.
 */
package com.pelvinia.xyhuser.base;

import android.arch.lifecycle.Lifecycle;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvinia.xyhuser.dialog.LoadingDialogs;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.util.AutoDisposeUtils;
import com.pelvinia.xyhuser.util.BaseAppManager;
import com.pelvinia.xyhuser.util.KeyboardUtils;
import com.pelvinia.xyhuser.util.PreferenceUtils;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseActivity extends AppCompatActivity {
    protected String TAG = getClass().getSimpleName();
    protected CompositeDisposable mCompositeDisposable;
    /**
     * Parsed in onCreate and reassigned by checkIsLogin whenever stored JSON exists; stays null
     * when no user is stored, so subclasses must allow for null.
     */
    public UserVo userVo;

    public void addDisposable(@NonNull Disposable disposable) {
        // The first disposable seeds a lazily created container; later ones are added to it.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable(disposable);
        } else {
            mCompositeDisposable.add(disposable);
        }
    }

    public void clearDisposable() {
        if (mCompositeDisposable != null) {
            // clear disposes the held subscriptions but leaves the container usable, so
            // addDisposable can keep adding afterwards.
            mCompositeDisposable.clear();
        }
    }

    //是否登陆了
    public boolean checkIsLogin() {
        // Reads the stored JSON on every call rather than trusting userVo, so a login or logout
        // saved elsewhere is seen. A malformed string makes Gson throw instead of returning false.
        String userInfo = PreferenceUtils.getDefaultSharedPreferences().getString(AppConfig.userKey, "");
        if (userInfo == null || "".equals(userInfo)) {
            return false;
        } else {
            userVo = new Gson().fromJson(userInfo, UserVo.class);
            if (userVo == null) {
                return false;
            }
            // Both token and username must be present; a stored user missing either counts as
            // logged out.
            if (userVo.getToken() != null && userVo.getUsername() != null) {
                return true;
            }
            return false;
        }
    }

    //是否登陆，跳转到登陆界面
    public boolean jumpLoginFinishSelfIfNotLogin() {
        // Returns true when it has started LoginActivity and finished this screen, so the caller
        // should stop its own setup.
        if (!checkIsLogin()) {
            LoginActivity.start(this, 1);
            finish();
            return true;
        }
        return false;
    }

    public void setText(TextView textView, String value) {
        if (textView == null) {
            return;
        }
        // A null value is written as an empty string; a null view is ignored.
        if (value == null) {
            textView.setText("");
        } else {
            textView.setText(value);
        }
    }

    public void setText(EditText textView, String value) {
        if (textView == null) {
            return;
        }
        if (value == null) {
            textView.setText("");
        } else {
            textView.setText(value);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Bundle bundle = getIntent().getExtras();
        // initParam runs only when the launching intent carries extras, and it runs inside
        // super.onCreate, before any subclass code that follows that call.
        if (bundle != null) {
            initParam(bundle);
        }
        BaseAppManager.getInstance().addActivity(this);
        String userInfo = PreferenceUtils.getDefaultSharedPreferences().getString(AppConfig.userKey, "");
        if (userInfo != null && !"".equals(userInfo)) {
            userVo = new Gson().fromJson(userInfo, UserVo.class);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Applying the status bar here gives it to every subclass that calls setContentView;
        // overriding enableLightMode to return false keeps the default bar.
        setStatusBar();
    }

    protected void setStatusBar() {
        if (enableLightMode()) {
            setLightModeEnable(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(getWindow().getDecorView());
    }

    public void setLightModeEnable(boolean enable) {
        if (enable) {
            // The light status bar flag exists only from API 23, so older devices skip both
            // branches. OR sets that bit and AND with its inverse clears it, leaving the other UI
            // flags as they were.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decor = getWindow().getDecorView();
                int ui = decor.getSystemUiVisibility();
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decor.setSystemUiVisibility(ui);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decor = getWindow().getDecorView();
                int ui = decor.getSystemUiVisibility();
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decor.setSystemUiVisibility(ui);
            }
        }
    }

    public void showLoading(String msg) {
        // One dialog is reused per activity; calling again while it shows only updates its
        // message.
        LoadingDialogs dialog = getLoadingDialog();
        dialog.setMessage(msg);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void showLoading() {
        showLoading("正在加载");
    }

    public void hideLoading() {
        // Does nothing when showLoading was never called, since the dialog is created lazily.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    public void showLog(String s) {
        Log.e("" + this.getClass().getSimpleName(), s);
    }

    protected LoadingDialogs mLoadingDialog;

    private LoadingDialogs getLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialogs(this);
        }
        return mLoadingDialog;
    }

    protected void initParam(@NonNull Bundle bundle) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseAppManager.getInstance().removeActivity(this);
        clearDisposable();
    }

    /**
     * Converter for RxJava's as() that ends the stream on the lifecycle event AutoDisposeUtils
     * picks by default; the next two end it at onStop and at onDestroy.
     */
    protected <T> AutoDisposeConverter<T> bindLifecycle() {
        return AutoDisposeUtils.bindLifecycle(this);
    }

    protected <T> AutoDisposeConverter<T> untilStopScope() {
        return AutoDisposeUtils.bindLifecycle(this, Lifecycle.Event.ON_STOP);
    }

    protected <T> AutoDisposeConverter<T> untilDestroyScope() {
        return AutoDisposeUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY);
    }

    /**
     * @return 是否启用浅色状态栏
     */
    protected boolean enableLightMode() {
        return true;
    }

    public BaseActivity getThis() {
        return this;
    }

}
