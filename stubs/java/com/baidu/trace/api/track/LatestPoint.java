/*
 * Stand-in for host Baidu trace SDK (com.baidu.trace.api.track.LatestPoint): an entity's latest
 * recorded point and its time (seconds since the epoch).
 */
package com.baidu.trace.api.track;

import com.baidu.trace.model.LatLng;

public class LatestPoint {
    private final LatLng mLocation;
    private final long mLocTime;

    public LatestPoint(LatLng location, long locTime) {
        mLocation = location;
        mLocTime = locTime;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public long getLocTime() {
        return mLocTime;
    }
}
