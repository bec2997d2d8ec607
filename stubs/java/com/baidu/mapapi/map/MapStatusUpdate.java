/*
 * Stand-in for host Baidu map SDK (com.baidu.mapapi.map.MapStatusUpdate): a camera change (a
 * centre and zoom, or a box to fit) that BaiduMap applies at once.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    final LatLng mTarget;
    final float mZoom;
    final LatLngBounds mBounds;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
    }
}
