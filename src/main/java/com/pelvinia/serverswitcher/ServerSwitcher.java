package com.pelvinia.serverswitcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Gives the backend's base URL. It is the default SharedPreferences string under "MY_BASE_URL"
 * when set, else the backend on this machine.
 */
public class ServerSwitcher {

    /** Same key as the app's AppConfig.MY_BASE_URL. */
    public static final String KEY_BASE_URL = "MY_BASE_URL";

    public static final String DEFAULT_URL = "http://127.0.0.1:8080/shop/api/";

    public static String getUrl(Context context) {
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_BASE_URL, null);
        return TextUtils.isEmpty(url) ? DEFAULT_URL : url;
    }

    static void setUrl(Context context, String url) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_BASE_URL, url).apply();
    }

    /**
     * Opens the screen that edits the base URL.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ServerSwitcherActivity.class));
    }
}
