/*
 * Stand-in for host Baidu map SDK (com.baidu.mapapi.map.Marker): a marker kept by BaiduMap with
 * its position, icon and z-order.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private final int mYOffset;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, int yOffset) {
        super(map);
        mPosition = position;
        mIcon = icon;
        mYOffset = yOffset;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("position can not be null");
        }
        mPosition = position;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        if (icon == null) {
            throw new IllegalArgumentException("marker's icon can not be null");
        }
        mIcon = icon;
    }

    /** Draws this marker above the others: it moves to the end of the map's overlay list. */
    public void setToTop() {
        mMap.moveToTop(this);
    }
}
