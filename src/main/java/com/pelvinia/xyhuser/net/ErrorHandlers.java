/*
 * Turns a failed call's Throwable into user feedback. Server ApiException codes lead to a forced
 * logout, a jump to one of two screens, or a toast with the server's message, while socket
 * timeouts and socket failures get fixed toasts. Any other throwable gets no feedback, and every
 * throwable is logged at the end.
 */
package com.pelvinia.xyhuser.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.pelvinia.xyhuser.base.AppConfig;
import com.pelvinia.xyhuser.event.Logout;
import com.pelvinia.xyhuser.module.deliver.DeliverOrderIds;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.module.mine.JoinUsActivity;
import com.pelvinia.xyhuser.module.mine.MineChargeActivity;
import com.pelvinia.xyhuser.module.shopping.ShoppingCartManager;
import com.pelvinia.xyhuser.util.BaseAppManager;
import com.pelvinia.xyhuser.util.PreferenceUtils;
import com.pelvinia.xyhuser.util.Toaster;

import io.reactivex.annotations.Nullable;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.greenrobot.eventbus.EventBus;

public class ErrorHandlers {
    private static final String TAG = "ErrorHandlers";

    public static void handlerError(@Nullable Context context, Throwable e) {
        if (e instanceof ApiException) {
            switch (((ApiException) e).getCode()) {
                case 101:
                case 232:
                    // Codes 101 and 232 share this path, and the flag is set even when the login
                    // screen is already showing.
                    AppConfig.isLoginFromAPi = true;
                    // 如果当前的页面已经是登录就不用再跳到登录页面
                    if(!(BaseAppManager.getInstance().currentActivity() instanceof LoginActivity)) {
                        PreferenceUtils.remove("userVo");
                        EventBus.getDefault().post(new Logout());
                        // With the token empty, ApiProvider's header step stops sending it on the
                        // very next request.
                        ApiProvider.setToken("");
                        BaseAppManager.getInstance().removeSomeActivity(1);
                        JPushInterface.onPause(context);
                        ShoppingCartManager.getInstance().remake();
                        DeliverOrderIds.clear();
                        LoginActivity.start(context, 1);
                    }
                    break;
                case 100002:
                    MineChargeActivity.start(context);
                    break;
                case 100004 :
                    JoinUsActivity.start(context);
                    break;
                default:
                    // An ApiException with a null or empty message falls back to a fixed text.
                    String message = e.getMessage();
                    Toaster.show(TextUtils.isEmpty(message) ? "有点问题" : message);
                    break;
            }
        } else if (e instanceof SocketTimeoutException) {
            Toaster.show("连接超时");
        } else if (e instanceof SocketException) {
            Toaster.show("连接失败");
        }
        // This runs on every path, including the forced logout and the screen jumps.
        Log.e(TAG, "onError: ", e);
    }
}
