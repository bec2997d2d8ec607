/*
 * Schedules and cancels exact wake-up alarms for Clock entries through AlarmManager, each firing a
 * broadcast to ClockReceiver that carries the clock's id. enableClock asks getRecentTime for the
 * next trigger time and registers a PendingIntent keyed by the clock id. disableClock rebuilds an
 * equal PendingIntent so the system can find and drop that alarm. All calls share one static
 * application context.
 */
package com.pelvinia.xyhuser.module.clock;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.pelvinia.xyhuser.App;
import com.pelvinia.xyhuser.module.mine.multitype.Clock;
import com.pelvinia.xyhuser.util.StringFormatUtils;

import java.util.Calendar;

public final class ClockManager {
    private static final String TAG = "ClockManager";

    /**
     * Holds the application context rather than an activity, so keeping it in a static field does
     * not pin any screen in memory.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context = App.getAppContext();

    /**
     * Registers the next alarm for this clock; it does nothing when the alarm service is
     * unavailable.
     */
    public static void enableClock(Clock clock) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            Intent intent = new Intent(context, ClockReceiver.class);
            intent.setAction(ClockReceiver.ACTION_CLOCK);
            intent.putExtra("clockId", clock.getId());
            // The clock id, cast to int, is the request code, so each clock gets its own
            // PendingIntent slot; FLAG_CANCEL_CURRENT replaces an existing one so the fresh
            // clockId extra is used.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) clock.getId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
            long time = getRecentTime(clock);
            Log.d(TAG, "enableClock: " + StringFormatUtils.formatDate(time));
            // From API 23 the idle-exempt variant is used so the alarm can still fire while the
            // device is in Doze; older releases use plain setExact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        }
    }

    /**
     * Cancels this clock's alarm without scheduling a new one.
     */
    public static void disableClock(Clock clock) {
        Intent intent = new Intent(context, ClockReceiver.class);
        // Must match the intent used in enableClock so the alarm is actually cancelled
        intent.setAction(ClockReceiver.ACTION_CLOCK);
        // AlarmManager.cancel matches by an equal intent plus request code, so this int cast of
        // the id must stay the same as in enableClock.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) clock.getId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Builds the next future trigger time from the clock's hour string, its "上午" label, its minute
     * string and its optional list of weekday labels; a non-numeric hour or minute throws
     * NumberFormatException.
     */
    private static long getRecentTime(Clock clock) {
        Calendar calendar = Calendar.getInstance();
        int hour = Integer.parseInt(clock.getHour());
        if (hour == 12) {
            // "上午 12" is noon, otherwise midnight
            calendar.set(Calendar.AM_PM, clock.getAmpm().equals("上午") ? Calendar.PM : Calendar.AM);
            calendar.set(Calendar.HOUR, 0);
        } else {
            // Example: hour "3" with a label other than "上午" sets PM and HOUR 3, which is 15:00.
            calendar.set(Calendar.AM_PM, clock.getAmpm().equals("上午") ? Calendar.AM : Calendar.PM);
            calendar.set(Calendar.HOUR, hour);
        }
        // Seconds are zeroed so the alarm lands on the minute.
        calendar.set(Calendar.MINUTE, Integer.parseInt(clock.getMin()));
        calendar.set(Calendar.SECOND, 0);

        // For repeating clocks, each listed weekday is tried in list order inside the current
        // week, and the first one still ahead of now is returned.
        if (clock.getWeeks() != null && !clock.getWeeks().isEmpty()) {
            while (true) {
                for (String week : clock.getWeeks()) {
                    switch (week) {
                        case "周日":
                            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                            break;
                        case "周一":
                            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                            break;
                        case "周二":
                            calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
                            break;
                        case "周三":
                            calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
                            break;
                        case "周四":
                            calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
                            break;
                        case "周五":
                            calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                            break;
                        case "周六":
                            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                            break;
                        default:
                            // Any weekday label outside the seven handled cases aborts the
                            // calculation.
                            throw new IllegalStateException(clock + " week error.");
                    }
                    if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                        return calendar.getTimeInMillis();
                    }
                }
                // No listed day is left this week, so the loop moves one week forward and tries
                // the same days again; the lenient Calendar rolls over into the next year.
                calendar.set(Calendar.WEEK_OF_YEAR, calendar.get(Calendar.WEEK_OF_YEAR) + 1);
            }
        } else {
            // One-shot clock: if today's time has already passed, it moves to tomorrow, e.g. at
            // 14:00 a 09:30 clock becomes 09:30 the next day.
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
            }
            return calendar.getTimeInMillis();
        }
    }
}
