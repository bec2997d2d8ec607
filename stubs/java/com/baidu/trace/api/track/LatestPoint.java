/*
 * Stand-in for host Baidu trace SDK (com.baidu.trace.api.track.LatestPoint): an entity's latest
 * recorded point.
 */
package com.baidu.trace.api.track;

import com.baidu.trace.model.LatLng;

public class LatestPoint {
    private final LatLng mLocation;

    public LatestPoint(LatLng location) {
        mLocation = location;
    }

    public LatLng getLocation() {
        return mLocation;
    }
}
