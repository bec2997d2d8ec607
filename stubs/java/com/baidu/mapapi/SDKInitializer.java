/*
 * Stand-in for host Baidu map SDK (com.baidu.mapapi.SDKInitializer): there is no map engine or key
 * check here, so initialize only remembers the application context.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
