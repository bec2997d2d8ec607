/*
 * Stand-in for host Baidu location SDK: the device position setting (not part of the real SDK).
 * This machine has no GPS or Baidu location service, so the "device position" is a setting:
 * default SharedPreferences keys "host.location.latitude", "host.location.longitude" and
 * "host.location.radius" (String, Float, Double-as-String, Integer or Long values are accepted),
 * else Java system properties of the same names, else the default campus position below (bd09ll).
 */
package com.baidu.location;

import android.content.Context;
import android.preference.PreferenceManager;

public final class HostPosition {
    public static final String KEY_LATITUDE = "host.location.latitude";
    public static final String KEY_LONGITUDE = "host.location.longitude";
    public static final String KEY_RADIUS = "host.location.radius";

    public static final double DEFAULT_LATITUDE = 30.3098;
    public static final double DEFAULT_LONGITUDE = 120.0865;
    public static final float DEFAULT_RADIUS = 30f;

    private HostPosition() {
    }

    /** The current device position, read afresh each time. */
    public static BDLocation current(Context context) {
        BDLocation location = new BDLocation();
        location.setLatitude(read(context, KEY_LATITUDE, DEFAULT_LATITUDE));
        location.setLongitude(read(context, KEY_LONGITUDE, DEFAULT_LONGITUDE));
        location.setRadius((float) read(context, KEY_RADIUS, DEFAULT_RADIUS));
        return location;
    }

    /** A number from default SharedPreferences, else from a system property, else the default. */
    public static double read(Context context, String key, double defaultValue) {
        Object value = null;
        if (context != null) {
            try {
                value = PreferenceManager.getDefaultSharedPreferences(context).getAll().get(key);
            } catch (RuntimeException ignored) {
                value = null;
            }
        }
        if (value == null) {
            value = System.getProperty(key);
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException ignored) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
}
