/*
 * Stand-in for host Baidu map SDK (com.baidu.mapapi.map.UiSettings): the gesture and compass
 * switches of a BaiduMap, kept as set.
 */
package com.baidu.mapapi.map;

public final class UiSettings {
    private boolean mCompassEnabled = true;
    private boolean mOverlookingGesturesEnabled = true;
    private boolean mRotateGesturesEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        mOverlookingGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }
}
