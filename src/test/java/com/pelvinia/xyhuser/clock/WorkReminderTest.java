/*
 * Tests work reminders end to end under Robolectric after logging in against the backend
 * replacement. Each test adds clocks through ClockActivity and EditClockActivity, switches them
 * on, and reads back the AlarmManager schedule, the posted notification and the vibration when an
 * alarm fires. Helpers read list rows by adapter position and turn the editor's three wheels by
 * their texts. A weekly clock is armed again after ringing and can be edited and deleted, and a
 * one-shot clock turns itself off. A logged-out visit is sent to login, and the first visit asks
 * for autostart.
 */
package com.pelvinia.xyhuser.clock;

import static com.pelvinia.xyhuser.JobHarness.click;
import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.login;
import static com.pelvinia.xyhuser.JobHarness.next;
import static com.pelvinia.xyhuser.JobHarness.settle;
import static com.pelvinia.xyhuser.JobHarness.start;
import static com.pelvinia.xyhuser.JobHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.clock.ClockManager;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.module.mine.ClockActivity;
import com.pelvinia.xyhuser.module.mine.EditClockActivity;
import com.pelvinia.xyhuser.module.mine.MineSettingActivity;
import com.pelvinia.xyhuser.room.AppDatabase;

import io.paperdb.Paper;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Work reminders kept in Room, armed with AlarmManager, fired into ClockReceiver. */
@RunWith(RobolectricTestRunner.class)
public class WorkReminderTest {

    /** ClockManager and AppDatabase keep the first App of the JVM: give them this test's App. */
    @Before
    public void thisTestsApp() {
        // This makes the alarms ClockManager arms land in this test's AlarmManager, which is the
        // one alarms() reads.
        ReflectionHelpers.setStaticField(ClockManager.class, "context", RuntimeEnvironment.getApplication());
        // With the instance cleared, the next use builds a database for this test's App.
        ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
        // false keeps the autostart dialog away; the third test deletes the key to bring it back.
        Paper.book().write("need_boot_guide", false);
        // the device's notification sound, as a phone has one
        Application app = RuntimeEnvironment.getApplication();
        // A content URI set as the notification ringtone.
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION, sound);
        for (Uri u : new Uri[] {sound, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)}) {
            // Media info (800 ms long, no preparation delay) for both this URI and the
            // default-notification URI lets ShadowMediaPlayer prepare either one when the app
            // plays it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, u), new ShadowMediaPlayer.MediaInfo(800, 0));
        }
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
    }

    private static View row(Activity a, int pos) {
        // The holder is null until the row is laid out, so callers wait for a non-null row inside
        // idleUntil.
        RecyclerView.ViewHolder vh = ((RecyclerView) a.findViewById(R.id.rv_clock)).findViewHolderForAdapterPosition(pos);
        return vh == null ? null : vh.itemView;
    }

    private static int rows(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.rv_clock)).getAdapter().getItemCount();
    }

    private static String rowText(Activity a, int pos, int id) {
        return ((TextView) row(a, pos).findViewById(id)).getText().toString();
    }

    private static Switch enable(Activity a, int pos) {
        return row(a, pos).findViewById(R.id.switch_clock_enable);
    }

    /** Sets the wheels as the user turns them, ticks the given days and saves. */
    private static void edit(Activity list, String ampm, String hour, String min, int... days) {
        EditClockActivity edit = next(list, EditClockActivity.class);
        // Each pair is a wheel id and an index into {ampm, hour, min}; the wheel is moved to the
        // position of that text in its own data.
        for (int[] w : new int[][] {{R.id.wheel_picker_day, 0}, {R.id.wheel_picker_hour, 1}, {R.id.wheel_picker_min, 2}}) {
            WheelPicker wheel = edit.findViewById(w[0]);
            wheel.setSelectedItemPosition(wheel.getData().indexOf(new String[] {ampm, hour, min}[w[1]]));
        }
        for (int day : days) {
            // Each click toggles one weekday box; ticking none makes a one-shot clock.
            click(edit, day);
        }
        // The title bar's right control saves, and the check that the editor is finishing confirms
        // the save closed it.
        click(edit, R.id.tv_right_control);
        assertTrue(edit.isFinishing());
    }

    private static Notification posted() {
        List<Notification> all = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getAllNotifications();
        // The most recently posted notification, or null when none has been posted.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Test
    public void addEnableFireEditAndDeleteAWeeklyReminder() {
        // A session is needed; the third test shows that the clock screen without one closes and
        // opens login.
        login();
        MineSettingActivity settings = start(MineSettingActivity.class, new Intent());
        click(settings, R.id.rl_mine_setting_clock);
        ClockActivity list = next(settings, ClockActivity.class);
        assertEquals("添加", text(list, R.id.tv_right_control));
        click(list, R.id.tv_right_control);
        // 7:30 pm on Monday and Friday.
        edit(list, "下午", "7", "30", R.id.ctv_clock_monday, R.id.ctv_clock_friday);

        idleUntil(() -> rows(list) == 1 && row(list, 0) != null);
        assertEquals("下午", rowText(list, 0, R.id.tv_clock_day));
        assertEquals("7:30", rowText(list, 0, R.id.tv_clock_time));
        assertEquals("周一，周五", rowText(list, 0, R.id.tv_clock_week));
        // A new clock starts switched off and arms nothing.
        assertFalse(enable(list, 0).isChecked());
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        enable(list, 0).performClick();
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // 下午 with hour 7 becomes 19 in 24-hour time.
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        int day = at.get(Calendar.DAY_OF_WEEK);
        assertTrue(day == Calendar.MONDAY || day == Calendar.FRIDAY);
        // The trigger is the next ticked day at 19:30, so it lies within one week from now.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis()
                && alarm.triggerAtTime <= System.currentTimeMillis() + 7 * 24 * 3600_000L);
        // kept enabled in Room: a new list shows it on
        ClockActivity again = start(ClockActivity.class, new Intent());
        idleUntil(() -> row(again, 0) != null && enable(again, 0).isChecked());

        // the alarm goes off: reminder notification, and the weekly clock is armed again
        alarms().fireAlarm(alarm);
        // fireAlarm removes the alarm from the schedule; the new arming is waited for below.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        idleUntil(() -> posted() != null);
        // The notification text is its own title followed by the fixed reminder phrase.
        assertEquals(shadowOf(posted()).getContentTitle() + "提醒您该上班了", shadowOf(posted()).getContentText().toString());
        // The reminder vibrates for 1000 ms.
        assertEquals(1000, shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class)).getMilliseconds());
        idleUntil(() -> alarms().getScheduledAlarms().size() == 1);
        // The clock has not reached the fired time, so the next occurrence works out to the same
        // minute; dividing by 60000 ignores seconds and milliseconds.
        assertEquals(alarm.triggerAtTime / 60000, alarms().getScheduledAlarms().get(0).triggerAtTime / 60000);

        // edit: the row opens the editor with the clock, the new time replaces the old one
        row(list, 0).findViewById(R.id.item_content).performClick();
        // Friday is still ticked from the first edit, so clicking it unticks it and leaves Monday
        // alone, hence 周一 below.
        edit(list, "上午", "8", "05", R.id.ctv_clock_friday);
        idleUntil(() -> rows(list) == 1 && "8:05".equals(rowText(list, 0, R.id.tv_clock_time)));
        assertEquals("上午", rowText(list, 0, R.id.tv_clock_day));
        assertEquals("周一", rowText(list, 0, R.id.tv_clock_week));
        // The clock is still on, so the edit replaces its alarm instead of adding a second one.
        assertEquals(1, alarms().getScheduledAlarms().size());
        at.setTimeInMillis(alarms().getScheduledAlarms().get(0).triggerAtTime);
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        // 上午 8:05 is 08:05, on Monday, the only day left.
        assertEquals(Calendar.MONDAY, at.get(Calendar.DAY_OF_WEEK));

        // delete from the row's menu: gone from the list and no alarm left
        row(list, 0).findViewById(R.id.tv_item_clock_delete).performClick();
        idleUntil(() -> rows(list) == 0);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    /** A one-shot clock rings once and is off afterwards; it is not armed again. */
    @Test
    public void oneShotClockTurnsOffAfterRinging() {
        login();
        ClockActivity list = start(ClockActivity.class, new Intent());
        click(list, R.id.tv_right_control);
        edit(list, "上午", "6", "45");
        idleUntil(() -> rows(list) == 1 && row(list, 0) != null);
        // With no day ticked, the row shows the one-shot label.
        assertEquals("只响一次", rowText(list, 0, R.id.tv_clock_week));
        enable(list, 0).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        long in = alarm.triggerAtTime - System.currentTimeMillis();
        // A one-shot clock rings at the next 6:45, at most a day away.
        assertTrue(in > 0 && in <= 24 * 3600_000L);

        alarms().fireAlarm(alarm);
        idleUntil(() -> posted() != null);
        assertTrue(shadowOf(posted()).getContentText().toString().endsWith("提醒您该上班了"));
        // After ringing, the switch turns off by itself; settle lets pending work finish before
        // checking that nothing was armed again.
        idleUntil(() -> !enable(list, 0).isChecked());
        settle(300);
        assertNull(alarms().peekNextScheduledAlarm());
    }

    /** Logged out: the reminders send the user to log in. First visit: the autostart request. */
    @Test
    public void loginGateAndFirstVisitAutostartRequest() {
        ReflectionHelpers.setStaticField(LoginActivity.class, "started", false); // no login screen open
        ClockActivity gated = start(ClockActivity.class, new Intent());
        // Without a session the clock screen finishes itself at once and starts LoginActivity
        // instead.
        assertTrue(gated.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(gated).getNextStartedActivity().getComponent().getClassName());
        ReflectionHelpers.setStaticField(LoginActivity.class, "started", false); // as if it had closed

        login();
        // Removing the key makes the next visit count as the first one, so the autostart dialog
        // appears.
        Paper.book().delete("need_boot_guide");
        ClockActivity first = start(ClockActivity.class, new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(50);
        // The positive button opens the system page for this app's details.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(first).getNextStartedActivity().getAction());
        // Clearing the shadow's record means a null at the next check proves the second visit
        // showed no dialog.
        ShadowAlertDialog.reset();
        start(ClockActivity.class, new Intent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
