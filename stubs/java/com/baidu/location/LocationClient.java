/*
 * Stand-in for host Baidu location SDK (com.baidu.location.LocationClient): no location service
 * exists here, so start() delivers a BDLocation read from this machine's position setting
 * (HostPosition: default SharedPreferences "host.location.latitude"/"host.location.longitude"/
 * "host.location.radius", default 30.3098,120.0865 r=30) to every registered listener on the main
 * thread, then again every scan span (ms, when >= 1000) until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private LocationClientOption mOption;
    private volatile boolean mStarted;
    private volatile int mGeneration;

    public LocationClient(Context context, LocationClientOption option) {
        mContext = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        mOption = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mHandler.post(new Tick(++mGeneration));
    }

    public void stop() {
        mStarted = false;
        mGeneration++;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** One delivery; a stale tick (from before a stop) does nothing. */
    private final class Tick implements Runnable {
        private final int mGen;

        Tick(int gen) {
            mGen = gen;
        }

        @Override
        public void run() {
            if (!mStarted || mGen != mGeneration) {
                return;
            }
            BDLocation location = HostPosition.current(mContext);
            for (BDAbstractLocationListener listener : mListeners) {
                listener.onReceiveLocation(location);
            }
            int span = mOption == null ? 0 : mOption.getScanSpan();
            if (mStarted && mGen == mGeneration && span >= 1000) {
                mHandler.postDelayed(this, span);
            }
        }
    }
}
