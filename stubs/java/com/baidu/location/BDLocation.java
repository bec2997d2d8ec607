/*
 * Stand-in for host Baidu location SDK (com.baidu.location.BDLocation): one position fix in
 * bd09ll, as LocationClient delivers it from this machine's position setting (see HostPosition).
 */
package com.baidu.location;

public class BDLocation {
    private double mLatitude;
    private double mLongitude;
    private float mRadius;

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return mRadius;
    }

    public void setRadius(float radius) {
        mRadius = radius;
    }

    @Override
    public String toString() {
        return "BDLocation{" + mLatitude + "," + mLongitude + " r=" + mRadius + "}";
    }
}
