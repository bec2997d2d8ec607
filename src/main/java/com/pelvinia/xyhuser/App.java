package com.pelvinia.xyhuser;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechUtility;
import com.pelvinia.xyhuser.base.AppConfig;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.module.deliver.DeliverOrderIds;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.PreferenceUtils;
import com.pelvinia.xyhuser.util.ServerTimeUtils;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.util.TraceManager;
import com.pelvinia.xyhuser.util.version.SystemParams;

import io.paperdb.Paper;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * The application: keeps the application context for the static helpers and does the start-up
 * that the screens rely on (storage, event bus, toasts, host SDKs, stored login, server clock).
 */
public class App extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        Paper.init(this);
        installEventBus();
        Toaster.install(this);
        SystemParams.init(this);
        initHostSdks();
        restoreToken();
        ServerTimeUtils.refreshTimeDifference();
        traceWhileDelivering();
    }

    /** The default bus, with the generated subscriber index. */
    private void installEventBus() {
        EventBus.builder().addIndex(new MyEventBusIndex()).installDefaultEventBus();
    }

    /**
     * Map views need the map SDK, HomeActivity's speech synthesizer needs the speech utility, and
     * the alias and local notifications need JPush.
     */
    private void initHostSdks() {
        SDKInitializer.initialize(this);
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APPID");
        JPushInterface.init(this);
    }

    /**
     * A rider's position is uploaded while any of their delivery orders is in progress.
     */
    private void traceWhileDelivering() {
        DeliverOrderIds.processingObservable().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean processing) {
                if (processing) {
                    TraceManager.getInstance().start();
                } else if (TraceManager.isCreated()) {
                    TraceManager.getInstance().stop();
                }
            }
        });
    }

    /**
     * The token is otherwise set only by the login flows, so after a restart the stored user's
     * token is handed to the requests again.
     */
    private void restoreToken() {
        String userInfo = PreferenceUtils.getDefaultSharedPreferences().getString(AppConfig.userKey, "");
        if (TextUtils.isEmpty(userInfo)) {
            return;
        }
        UserVo vo = new Gson().fromJson(userInfo, UserVo.class);
        if (vo != null && !TextUtils.isEmpty(vo.getToken())) {
            ApiProvider.setToken(vo.getToken());
        }
    }
}
