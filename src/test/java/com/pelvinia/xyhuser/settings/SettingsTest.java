/*
 * Drives the settings and feedback screens under Robolectric through JobHarness helpers. Each test
 * checks both what the screen shows and what was kept: the Paper key for voice alerts, Glide's
 * photo cache directory, the version checker's queued downloads and the backend's stored feedback.
 * State is arranged first, in the backend, in Paper or on disk, and the screen is opened
 * afterwards, because the screens read that state as they start. Results that arrive
 * asynchronously are awaited with idleUntil, which polls a toast, a text or a dialog, instead of
 * being asserted at once.
 */
package com.pelvinia.xyhuser.settings;

import static com.pelvinia.xyhuser.JobHarness.backend;
import static com.pelvinia.xyhuser.JobHarness.click;
import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.login;
import static com.pelvinia.xyhuser.JobHarness.next;
import static com.pelvinia.xyhuser.JobHarness.settle;
import static com.pelvinia.xyhuser.JobHarness.start;
import static com.pelvinia.xyhuser.JobHarness.text;
import static com.pelvinia.xyhuser.JobHarness.toast;
import static com.pelvinia.xyhuser.JobHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Switch;
import android.widget.TextView;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.bumptech.glide.Glide;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.module.mine.MineFeedBackActivity;
import com.pelvinia.xyhuser.module.mine.MineSettingActivity;

import io.paperdb.Paper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The settings screen (voice alerts, image cache, update check) and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Glide keeps the first App of the JVM: let it start again on this test's App. */
    @Before
    public void thisTestsGlide() {
        Glide.tearDown();
    }

    /**
     * Opens settings the way a user does: HomeActivity starts with the jump extra 4, the settings
     * icon on that page is clicked, and next returns the activity that the click started.
     */
    private static MineSettingActivity openFromMine() {
        HomeActivity home = start(HomeActivity.class, new Intent().putExtra("jump", 4));
        click(home, R.id.iv_mine_settings);
        return next(home, MineSettingActivity.class);
    }

    /**
     * Returns the latest dialog Robolectric recorded, or null when there is none yet or it is not
     * an AlertDialog, so polling lambdas can test it without a failing cast.
     */
    private static AlertDialog dialog() {
        return ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void voiceSwitchClearCacheAndUpdate() throws IOException {
        login();
        // With the key gone the switch falls back to its default, which the assertion below
        // expects to be on.
        Paper.book().delete("enable_audio_notification");
        File cache = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        // Puts 3072 bytes into Glide's photo cache, so the size label has to land somewhere
        // between 3.00KB and 9.99KB.
        try (FileOutputStream out = new FileOutputStream(new File(cache, "picture.0"))) {
            out.write(new byte[3 * 1024]);
        }
        MineSettingActivity settings = openFromMine();
        Switch voice = settings.findViewById(R.id.switch_mine_setting_tipmusic);
        assertTrue(voice.isChecked());
        // the picture and Glide's own journal
        idleUntil(() -> text(settings, R.id.tv_mine_setting_cache_size).matches("[3-9]\\.\\d\\dKB"));

        // Turning the switch off must reach Paper at once; a second, freshly started settings
        // screen then reads false back and shows the switch off.
        voice.performClick();
        assertEquals(false, Paper.book().read("enable_audio_notification"));
        assertFalse(((Switch) start(MineSettingActivity.class, new Intent())
                .findViewById(R.id.switch_mine_setting_tipmusic)).isChecked());

        // Clearing must both blank the size label and remove the file written above from disk.
        click(settings, R.id.rl_mine_setting_clear);
        idleUntil(() -> "缓存清除成功".equals(toast()));
        assertEquals("", text(settings, R.id.tv_mine_setting_cache_size));
        assertFalse(new File(cache, "picture.0").exists());

        // the backend's version is the installed one (1)
        click(settings, R.id.rl_mine_setting_update);
        idleUntil(() -> "当前已是最新版本！".equals(toast()));

        // A higher version without the force flag: the dialog shows its notes as the message and
        // stays cancelable.
        backend().publishVersion(2, "修复若干问题", "http://127.0.0.1/app-2.apk", false);
        click(settings, R.id.rl_mine_setting_update);
        idleUntil(() -> dialog() != null && dialog().isShowing());
        AlertDialog update = dialog();
        assertEquals("修复若干问题", ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        assertTrue(shadowOf(update).isCancelable());
        // The version checker keeps queued downloads in its private mMissions list; counting
        // entries before and after the positive button shows that one download was added, and the
        // new entry must carry the published URL.
        List<DownloadBuilder> missions = ReflectionHelpers.getField(AllenVersionChecker.getInstance(), "mMissions");
        int before = missions.size();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(50);
        assertEquals(before + 1, missions.size());
        Object ui = ReflectionHelpers.getField(missions.get(before), "mUiData");
        assertEquals("http://127.0.0.1/app-2.apk", ReflectionHelpers.getField(ui, "mDownloadUrl"));
    }

    /** A forced update can't be cancelled, and is offered at the app's start as well. */
    @Test
    public void forcedUpdateAtStart() {
        login();
        backend().publishVersion(3, "必须升级", "http://127.0.0.1/app-3.apk", true);
        // Clears the recorded dialogs, so only a dialog raised by this start can satisfy the wait
        // below.
        ShadowDialog.reset();
        // The forced dialog must appear with HomeActivity itself, without any visit to the
        // settings screen.
        start(HomeActivity.class, new Intent().putExtra("jump", 0));
        idleUntil(() -> dialog() != null && dialog().isShowing()
                && "必须升级".equals(((TextView) dialog().findViewById(android.R.id.message)).getText().toString()));
        assertFalse(shadowOf(dialog()).isCancelable());
        // Besides not being cancelable, the forced dialog's negative button has empty text.
        assertEquals("", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void feedbackIsStoredOnTheServer() {
        login();
        MineSettingActivity settings = start(MineSettingActivity.class, new Intent());
        click(settings, R.id.rl_mine_setting_feedback);
        MineFeedBackActivity feedback = next(settings, MineFeedBackActivity.class);
        type(feedback, R.id.et_mine_feedback_context, "配送太慢了");
        // The counter shows the characters typed out of a 150 limit, so the five-character text
        // gives 5/150.
        assertEquals("5/150", text(feedback, R.id.tv_mine_feedback_textlength));
        click(feedback, R.id.btn_mine_feedback_commit);
        idleUntil(() -> "反馈成功".equals(toast()));
        assertTrue(feedback.isFinishing());
        // The backend stores each feedback as the user's id, phone and text joined by colons; a
        // single entry proves the submit reached it exactly once.
        assertEquals(Collections.singletonList("1:13800000000:配送太慢了"), backend().feedbackTexts());
    }

    /** Mistake: an empty (blank) text is refused on the device. Logged out: to login first. */
    @Test
    public void emptyFeedbackAndLoggedOut() {
        ReflectionHelpers.setStaticField(LoginActivity.class, "started", false); // no login screen open
        MineSettingActivity loggedOut = start(MineSettingActivity.class, new Intent());
        click(loggedOut, R.id.rl_mine_setting_feedback);
        // While logged out, the feedback row starts LoginActivity instead of the feedback screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
        ReflectionHelpers.setStaticField(LoginActivity.class, "started", false); // as if it had closed

        login();
        MineFeedBackActivity feedback = start(MineFeedBackActivity.class, new Intent());
        // Text made only of spaces counts as empty: the toast is there right after the click, and
        // 300 ms later the screen is still open and nothing was sent.
        type(feedback, R.id.et_mine_feedback_context, "   ");
        click(feedback, R.id.btn_mine_feedback_commit);
        assertEquals("请输入反馈内容", toast());
        settle(300);
        assertFalse(feedback.isFinishing());
        assertTrue(backend().feedbackTexts().isEmpty());
    }
}
