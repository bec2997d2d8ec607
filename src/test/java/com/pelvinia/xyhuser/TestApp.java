package com.pelvinia.xyhuser;

import android.preference.PreferenceManager;

import com.pelvinia.serverswitcher.ServerSwitcher;

/**
 * The app under test: App itself, with ServerSwitcher's setting pointed at the in-process backend
 * replacement before App's start-up makes its first call (robolectric.properties names it).
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(ServerSwitcher.KEY_BASE_URL, JobHarness.freshBackend().baseUrl()).commit();
        JobHarness.forgetEarlierScreens();
        super.onCreate();
    }
}
