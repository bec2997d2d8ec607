/*
 * Stand-in for host Baidu map SDK (com.baidu.mapapi.map.MarkerOptions): position, icon and
 * vertical offset of a Marker to add.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private int mYOffset;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions yOffset(int yOffset) {
        mYOffset = yOffset;
        return this;
    }

    @Override
    Overlay newOverlay(BaiduMap map) {
        if (mPosition == null) {
            throw new IllegalStateException("when you add marker, you must set the position");
        }
        return new Marker(map, mPosition, mIcon, mYOffset);
    }
}
