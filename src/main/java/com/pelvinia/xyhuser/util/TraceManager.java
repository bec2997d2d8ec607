/*
 * Wraps a trace client in a lazily created singleton that tracks one entity, named by the user id
 * stored in preferences. The constructor reads the "userVo" JSON, builds the Trace and registers a
 * listener that starts gathering only after the trace starts successfully. start() begins the
 * trace and holds a partial wake lock, and stop() ends the trace and releases the lock. destroy()
 * also clears the instance, so the next getInstance rebuilds the client and reads the stored user
 * again. queryLatestPoint turns the client's callback into a Single.
 */
package com.pelvinia.xyhuser.util;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.google.gson.Gson;
import com.pelvinia.xyhuser.App;
import com.pelvinia.xyhuser.entity.UserVo;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * 鹰眼轨迹管理
 */

public class TraceManager {

    /**
     * volatile lets double-checked locking publish a fully constructed instance to other threads.
     */
    private static volatile TraceManager INSTANCE;

    public static TraceManager getInstance(){
        // The unlocked check is the fast path, and the second check inside the lock stops two
        // racing threads from each building an instance.
        if(INSTANCE == null){
            synchronized (TraceManager.class){
                if(INSTANCE == null){
                    INSTANCE = new TraceManager();
                }
            }
        }

        return INSTANCE;
    }

    private static final String TAG = "TraceManager";

    private final UserVo mUserVo;
    private final LBSTraceClient mTraceClient;
    private final Trace mTrace;


    private static final long serviceId = 204289;
    private TraceManager() {
        // The user is read only here, so the instance keeps the user it was built with until
        // destroy clears it.
        String json = PreferenceUtils.getDefaultSharedPreferences().getString("userVo", "");
        mUserVo = new Gson().fromJson(json, UserVo.class);
        String userid = String.valueOf(mUserVo.getUserid());
        mTrace = new Trace(serviceId, userid);
        mTraceClient = new LBSTraceClient(App.getAppContext());
        // Both intervals are set to 10.
        mTraceClient.setInterval(10, 10);
        mTraceClient.setOnTraceListener(new OnTraceListener() {
            @Override
            public void onBindServiceCallback(int i, String s) {
                Log.d(TAG, "onBindServiceCallback() called with: i = [" + i + "], s = [" + s + "]");
            }

            @Override
            public void onStartTraceCallback(int status, String message) {
                // Status 0 is success. Gathering starts only from this callback because start()
                // passes no listener of its own.
                if(status == 0){
                    //轨迹服务开启成功后，执行开启采集
                    mTraceClient.startGather(null);
                }

                Log.d(TAG, "onStartTraceCallback() called with: status = [" + status + "], message = [" + message + "]");
            }

            @Override
            public void onStopTraceCallback(int status, String message) {
                Log.d(TAG, "onStopTraceCallback() called with: status = [" + status + "], message = [" + message + "]");
            }

            @Override
            public void onStartGatherCallback(int status, String message) {
                Log.d(TAG, "onStartGatherCallback() called with: status = [" + status + "], message = [" + message + "]");
            }

            @Override
            public void onStopGatherCallback(int status, String message) {
                Log.d(TAG, "onStopGatherCallback() called with: status = [" + status + "], message = [" + message + "]");
            }

            @Override
            public void onPushCallback(byte messageNo, PushMessage message) {
                Log.d(TAG, "onPushCallback() called with: messageNo = [" + messageNo + "], message = [" + message + "]");
            }

            @Override
            public void onInitBOSCallback(int i, String s) {
                Log.d(TAG, "onInitBOSCallback() called with: i = [" + i + "], s = [" + s + "]");
            }
        });

        // wakeLock is assigned only when the power service is available; otherwise it stays null
        // and start and stop skip it.
        PowerManager powerManager = (PowerManager) App.getAppContext().getSystemService(Context.POWER_SERVICE);
         if(powerManager!=null)
         wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "CPUKeepRunning");

    }


    /**
     * Lets callers check for an instance without calling getInstance, which would build one and
     * read preferences.
     */
    public static boolean isCreated(){
        return INSTANCE != null;
    }


    /**
     * 查询实时位置
     */
    public Single<LatestPointResponse> queryLatestPoint(final String entityName) {
        // The request is built on each subscription, so every subscriber triggers its own query.
        // The Single succeeds with whatever response the callback delivers.
        return Single.create(new SingleOnSubscribe<LatestPointResponse>() {
            @Override
            public void subscribe(final SingleEmitter<LatestPointResponse> emitter) throws Exception {
                LatestPointRequest request = new LatestPointRequest();
                request.setServiceId(serviceId);
                request.setEntityName(entityName);

                mTraceClient.queryLatestPoint(request, new OnTrackListener() {
                    @Override
                    public void onLatestPointCallback(LatestPointResponse latestPointResponse) {
                        emitter.onSuccess(latestPointResponse);
                    }
                });
            }
        });


    }

    /**
     * This is assigned in the constructor and is null when no power service was available.
     */
    private PowerManager.WakeLock wakeLock;

    public void start(){
        // The wake lock is acquired without a timeout and stays held until stop releases it.
        mTraceClient.startTrace(mTrace, null);
        if(wakeLock!=null)
            wakeLock.acquire();
    }

    public void stop(){
        mTraceClient.stopTrace(mTrace, null);
        if(wakeLock != null){
            // Releasing a wake lock that is not held throws a RuntimeException, for example when
            // stop runs without start or runs twice. The exception is caught here so stop can be
            // called repeatedly.
            try {
                wakeLock.release();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void destroy(){
        stop();
        // The instance is cleared after stopping, so a later getInstance creates a fresh client.
        INSTANCE = null;
    }

}
