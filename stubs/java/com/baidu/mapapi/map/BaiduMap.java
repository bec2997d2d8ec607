/*
 * Stand-in for host Baidu map SDK (com.baidu.mapapi.map.BaiduMap): nothing is drawn (no map tiles
 * here); the map keeps what the app gives it: its overlays and markers (mOverlays, in z-order), the
 * camera target and zoom of the last animateMapStatus (mTarget, mZoom), the device location data
 * and configuration, the compass settings and the marker click listener.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Overlay> mOverlays = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private OnMarkerClickListener mOnMarkerClickListener;
    private MyLocationData mLocationData;
    private MyLocationConfiguration mLocationConfiguration;
    private boolean mMyLocationEnabled;
    private boolean mBuildingsEnabled = true;
    private Bitmap mCompassIcon;
    private Point mCompassPosition;
    private LatLng mTarget;
    private float mZoom = 12f;

    BaiduMap() {
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.newOverlay(this);
        mOverlays.add(overlay);
        return overlay;
    }

    void moveToTop(Overlay overlay) {
        if (mOverlays.remove(overlay)) {
            mOverlays.add(overlay);
        }
    }

    /** Applies the camera change at once (there is nothing to animate). */
    public void animateMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        if (update.mTarget != null) {
            mTarget = update.mTarget;
        }
        if (!Float.isNaN(update.mZoom)) {
            mZoom = update.mZoom;
        }
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setBuildingsEnabled(boolean enabled) {
        mBuildingsEnabled = enabled;
    }

    public void setCompassIcon(Bitmap icon) {
        mCompassIcon = icon;
    }

    public void setCompassPosition(Point position) {
        mCompassPosition = position;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        mLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        mLocationData = data;
    }

    public MyLocationData getLocationData() {
        return mLocationData;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }
}
