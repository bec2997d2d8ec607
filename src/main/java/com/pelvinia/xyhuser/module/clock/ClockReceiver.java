/*
 * Handles a fired clock alarm: it reads the clock id from the intent, then looks the clock up in
 * the Room database on an io thread. A clock with no weekdays is marked disabled and saved. A
 * clock that is still enabled is rescheduled through ClockManager.enableClock on the main thread.
 * Independently of that lookup, it posts a JPush local notification, plays the default
 * notification sound and vibrates.
 */
package com.pelvinia.xyhuser.module.clock;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.pelvinia.xyhuser.module.mine.multitype.Clock;
import com.pelvinia.xyhuser.room.AppDatabase;
import com.pelvinia.xyhuser.room.ClockDao;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class ClockReceiver extends BroadcastReceiver {
    public static final String ACTION_CLOCK = "com.pelvinia.xyhuser.ACTION_CLOCK";

    @SuppressLint("CheckResult")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Falls back to id 0 when the extra is missing.
        long clockId = intent.getLongExtra("clockId", 0);
        ClockDao clockDao = AppDatabase.getInstance().clockDao();
        clockDao.get(clockId)
                .doOnSuccess(new Consumer<Clock>() {
                    @Override
                    public void accept(Clock clock) throws Exception {
                        if (clock.getWeeks().isEmpty()) {
                            clock.setEnable(false);
                            clockDao.update(clock);
                        }
                    }
                })
                .filter(new Predicate<Clock>() {
                    @Override
                    public boolean test(Clock clock) throws Exception {
                        return clock.isEnable();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Clock>() {
                    @Override
                    public void accept(Clock clock) throws Exception {
                        ClockManager.enableClock(clock);
                    }
                });
        // These run at once on the receiver thread, not after the database lookup finishes.
        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setBroadcastTime(System.currentTimeMillis());
        // Builder and notification ids both reuse the clock id, so every firing of one clock
        // carries the same id.
        ln.setBuilderId(clockId);
        ln.setNotificationId(clockId);
        ln.setTitle("学有惠");
        ln.setContent("学有惠提醒您该上班了");
        JPushInterface.addLocalNotification(context, ln);
        // 提示音
        Ringtone rt = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        rt.play();
        // 震动
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 1000 ms.
        vibrator.vibrate(1000);
    }
}
