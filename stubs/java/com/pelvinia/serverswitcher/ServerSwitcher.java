/*
 * Stand-in for the maker's separate server-switch module (com.pelvinia.serverswitcher), which can't be had:
 * getUrl gives the backend's base URL, the default SharedPreferences string under "MY_BASE_URL" when set,
 * else the backend on this machine. startActivity (the module's screen that edits the address) opens nothing.
 */
package com.pelvinia.serverswitcher;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class ServerSwitcher {

    /** Same key as the app's AppConfig.MY_BASE_URL. */
    public static final String KEY_BASE_URL = "MY_BASE_URL";

    private static final String DEFAULT_URL = "http://127.0.0.1:8080/shop/api/";

    public static String getUrl(Context context) {
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_BASE_URL, null);
        return TextUtils.isEmpty(url) ? DEFAULT_URL : url;
    }

    /** Stand-in: the module's screen is not here, so nothing opens. */
    public static void startActivity(Activity activity) {
    }
}
