package com.pelvinia.xyhuser.login;

import com.google.gson.Gson;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.util.PreferenceUtils;
import com.pelvinia.xyhuser.util.Toaster;

import org.robolectric.util.ReflectionHelpers;

/** Shared by the login-area tests: the stored session, and Toaster's repeat filter cleared between tests. */
final class Session {
    private Session() {
    }

    static String stored() {
        return PreferenceUtils.getDefaultSharedPreferences().getString("userVo", "");
    }

    static UserVo user() {
        return new Gson().fromJson(stored(), UserVo.class);
    }

    /** Toaster drops a text repeated within 2 s; a text from an earlier test must not hide this test's toast. */
    static void clearToasts() {
        ReflectionHelpers.setStaticField(Toaster.class, "lastText", null);
    }
}
