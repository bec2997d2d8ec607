/*
 * Stand-in for host Baidu trace SDK (com.baidu.trace.LBSTraceClient): no trace service is
 * reachable here. startTrace then startGather record points for the trace's entity: one at once
 * and one every gather interval (s) until stopTrace. A point is this machine's device position
 * (com.baidu.location.HostPosition, default SharedPreferences "host.location.latitude"/
 * "host.location.longitude"), or, when set, the entity's own position from default
 * SharedPreferences "host.trace.<entityName>.latitude"/"host.trace.<entityName>.longitude" (the
 * position of another device, e.g. a rider). Recorded points are shared by all clients of the
 * process (as the service would hold them); queryLatestPoint answers an entity's latest one with
 * status 0, or status 3003 and no point when none was recorded. Callbacks run on the main thread.
 */
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.HostPosition;
import com.baidu.trace.api.track.LatestPoint;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.OnTraceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LBSTraceClient {
    private static final int STATUS_NO_POINT = 3003;
    /** Recorded points by service id and entity name, oldest first. */
    private static final Map<String, List<LatestPoint>> RECORDED = new HashMap<>();

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnTraceListener mTraceListener;
    private int mGatherIntervalSeconds = 5;
    private Trace mTrace;
    private boolean mGathering;

    private final Runnable mGather = new Runnable() {
        @Override
        public void run() {
            if (!mGathering || mTrace == null) {
                return;
            }
            record(mTrace);
            mHandler.postDelayed(this, mGatherIntervalSeconds * 1000L);
        }
    };

    public LBSTraceClient(Context context) {
        mContext = context;
    }

    public void setInterval(int gatherInterval, int packInterval) {
        if (gatherInterval > 0) {
            mGatherIntervalSeconds = gatherInterval;
        }
    }

    public void setOnTraceListener(OnTraceListener listener) {
        mTraceListener = listener;
    }

    public void startTrace(Trace trace, OnTraceListener listener) {
        final OnTraceListener l = listener != null ? listener : mTraceListener;
        mTrace = trace;
        post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onStartTraceCallback(0, "成功");
                }
            }
        });
    }

    public void startGather(OnTraceListener listener) {
        final OnTraceListener l = listener != null ? listener : mTraceListener;
        final boolean started = mTrace != null;
        if (started && !mGathering) {
            mGathering = true;
            mHandler.removeCallbacks(mGather);
            mHandler.post(mGather);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onStartGatherCallback(started ? 0 : 12001, started ? "成功" : "trace not started");
                }
            }
        });
    }

    public void stopTrace(Trace trace, OnTraceListener listener) {
        final OnTraceListener l = listener != null ? listener : mTraceListener;
        mGathering = false;
        mHandler.removeCallbacks(mGather);
        mTrace = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onStopTraceCallback(0, "成功");
                }
            }
        });
    }

    public void queryLatestPoint(final LatestPointRequest request, final OnTrackListener listener) {
        final String entity = request.getEntityName();
        final LatestPoint point;
        synchronized (RECORDED) {
            List<LatestPoint> points = RECORDED.get(key(request.getServiceId(), entity));
            point = points == null || points.isEmpty() ? null : points.get(points.size() - 1);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (point == null) {
                    listener.onLatestPointCallback(new LatestPointResponse(STATUS_NO_POINT,
                            "no point recorded for entity " + entity, entity, null));
                } else {
                    listener.onLatestPointCallback(new LatestPointResponse(0, "成功", entity, point));
                }
            }
        });
    }

    private void record(Trace trace) {
        String entity = trace.getEntityName();
        double latitude = HostPosition.read(mContext, "host.trace." + entity + ".latitude", Double.NaN);
        double longitude = HostPosition.read(mContext, "host.trace." + entity + ".longitude", Double.NaN);
        if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
            com.baidu.location.BDLocation device = HostPosition.current(mContext);
            latitude = device.getLatitude();
            longitude = device.getLongitude();
        }
        LatestPoint point = new LatestPoint(new LatLng(latitude, longitude));
        synchronized (RECORDED) {
            String key = key(trace.getServiceId(), entity);
            List<LatestPoint> points = RECORDED.get(key);
            if (points == null) {
                points = new ArrayList<>();
                RECORDED.put(key, points);
            }
            points.add(point);
        }
    }

    private static String key(long serviceId, String entityName) {
        return serviceId + "/" + entityName;
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
