/*
 * Single process-wide source of location fixes: a lazily built instance owns a location client
 * whose callback pushes each fix into a relay that replays the latest one. Subscribing through
 * dataObservable starts the client. When a fix arrives while nothing is subscribed, the client is
 * stopped, so updates keep running only while something listens.
 */
package com.pelvinia.xyhuser.util;

import android.content.Context;
import android.support.annotation.Nullable;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jakewharton.rxrelay2.ReplayRelay;
import com.pelvinia.xyhuser.App;

import io.reactivex.Observable;

public class LocationDataSource {
    /**
     * volatile makes the double-checked locking below publish a fully built instance.
     */
    private static volatile LocationDataSource INSTANCE;

    public static LocationDataSource getInstance() {
        if (INSTANCE == null) {
            synchronized (LocationDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocationDataSource(App.getAppContext(), LocationOption.getOption());
                }
            }
        }
        return INSTANCE;
    }

    private final LocationClient mClient;
    private final ReplayRelay<BDLocation> mReplayRelay;

    private LocationDataSource(Context context, LocationClientOption option) {
        // Size 1 means a new subscriber first receives only the most recent fix.
        mReplayRelay = ReplayRelay.createWithSize(1);
        mClient = new LocationClient(context, option);
        mClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                mReplayRelay.accept(location);
                // The check comes after accept, so the last fix stays cached for getLocation even
                // when the client stops.
                if (!mReplayRelay.hasObservers()) {
                    mClient.stop();
                }
            }
        });
    }

    public Observable<BDLocation> dataObservable() {
        if (!mClient.isStarted()) {
            mClient.start();
        }
        // The relay never completes, so subscribers must dispose to let the client stop on the
        // next fix.
        return mReplayRelay;
    }

    @Nullable
    public BDLocation getLocation() {
        // Returns null until the first fix has arrived.
        return mReplayRelay.getValue();
    }
}
