/*
 * Stand-in for host Baidu map SDK (com.baidu.mapapi.map.MapStatusUpdateFactory): builds camera
 * changes for BaiduMap.animateMapStatus.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * newLatLngBounds only recentres, and its NaN zoom keeps BaiduMap's zoom, whereas the SDK zooms to
 * fit the box.
 */
public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new MapStatusUpdate(latLng, zoom, null);
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate(bounds == null ? null : bounds.getCenter(), Float.NaN, bounds);
    }
}
