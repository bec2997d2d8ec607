/*
 * Checks that the 我的 page's two duty switches save the rider flag extends7 and the
 * building-manager flag extends5 on the backend, copy the answer into the stored userVo
 * preference, and announce each change by speech. The helpers read the same state from three
 * places: the server profile through Api.call, the stored profile parsed with Gson, and the last
 * spoken text read by reflection. later moves the main looper's clock forward so that delayed
 * announcements run. A rider holds one role at a time, while a partner may hold both.
 */
package com.pelvinia.xyhuser.deliver;

import static com.pelvinia.xyhuser.JobHarness.backend;
import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.login;
import static com.pelvinia.xyhuser.JobHarness.home;
import static com.pelvinia.xyhuser.JobHarness.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Switch;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iflytek.cloud.SpeechSynthesizer;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.util.PreferenceUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** 我的 → the rider / building-manager duty switches. */
@RunWith(RobolectricTestRunner.class)
public class DutySwitchTest {

    /**
     * The server's copy of the profile; Api.call fails the test unless the answer's code is 200.
     */
    static JsonObject profile(String token) {
        return Api.call("GET", "user/findUserDetail", token).getAsJsonObject();
    }

    static void toggle(Switch s, String token, String flag, boolean on) {
        // The wait covers both the server and the preference. The flags are strings, so on=false
        // must match the JSON text "false" from profile(...).get(flag) and the fragment
        // "extends7":"false" in the stored userVo.
        s.performClick();
        // saved on the server, and the answer merged into the stored profile
        idleUntil(() -> ("\"" + on + "\"").equals(String.valueOf(profile(token).get(flag)))
                && PreferenceUtils.getDefaultSharedPreferences().getString("userVo", "").contains("\"" + flag + "\":\"" + on + "\""));
    }

    /** Lets the main looper's clock run on (delayed announcements). */
    static void later(long ms) {
        // idleFor runs every task posted to the main looper that falls due within the given span,
        // so announcements posted with a delay get spoken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String spoken() {
        // Reads the static sSynthesizer and its mLastText by reflection, so only the most recent
        // announcement can be seen, never a queue of them.
        SpeechSynthesizer tts = ReflectionHelpers.getStaticField(SpeechSynthesizer.class, "sSynthesizer");
        return ReflectionHelpers.getField(tts, "mLastText");
    }

    static UserVo stored() {
        // Parses the userVo preference written by the app, so the getters show what the app itself
        // stored.
        return new Gson().fromJson(PreferenceUtils.getDefaultSharedPreferences().getString("userVo", ""), UserVo.class);
    }

    @Test
    public void riderSwitchesDutyAndItIsSpoken() {
        String t = token("13900000001");
        login("13900000001", "123456");
        HomeActivity home = home(4);
        Switch rider = home.findViewById(R.id.switch_mine_horseman);
        Switch manager = home.findViewById(R.id.switch_mine_buildingmanager);
        assertTrue(rider.isShown() && rider.isChecked() && !manager.isChecked());
        // Moves the clock 2000 ms before any toggle, so delayed work from opening the page has
        // already run.
        later(2000);

        toggle(rider, t, "extends7", false);
        assertEquals("骑手已下班", spoken());
        assertEquals("false", stored().getExtends7());

        toggle(manager, t, "extends5", true);
        assertEquals("楼长已上班", spoken());
        assertEquals("true", stored().getExtends5());

        // a rider (24) holds one role at a time: going on as rider takes the manager off
        toggle(rider, t, "extends7", true);
        // Turning the rider on also switched the manager off, both on screen and on the server.
        assertFalse(manager.isChecked());
        assertEquals("false", profile(t).get("extends5").getAsString());
        assertEquals("骑手已上班", spoken());
        assertEquals("true", stored().getExtends7());
        assertEquals("false", stored().getExtends5());
    }

    /** A partner (23) may be on duty in both roles. */
    @Test
    public void partnerKeepsBothRoles() {
        String t = token("13600000000");
        // Makes the publisher account a partner (type 23) and has the backend approve it, so both
        // switches apply to this account.
        Api.call("POST", "orderSend/joinTeam", t, "userTypes", "23", "name", "小红");
        backend().reviewJoin("4", true, null);
        login("13600000000", "123456");
        HomeActivity home = home(4);
        Switch rider = home.findViewById(R.id.switch_mine_horseman);
        Switch manager = home.findViewById(R.id.switch_mine_buildingmanager);
        // The switches show only once the profile has been reloaded, so the test waits for them
        // before clicking.
        idleUntil(rider::isShown);
        later(2000);
        toggle(rider, t, "extends7", true);
        toggle(manager, t, "extends5", true);
        assertTrue(rider.isChecked() && manager.isChecked());
        assertEquals("true", profile(t).get("extends7").getAsString());
        // the manager's announcement waits until the rider's has been said
        assertEquals("骑手已上班", spoken());
        // Right after both toggles the rider's line is still the last one spoken. 1900 more ms
        // later the manager's delayed line has replaced it.
        later(1900);
        assertEquals("楼长已上班", spoken());
    }
}
