/*
 * Creates or edits one work reminder. Three wheel pickers supply am/pm, hour and minute as
 * strings, and seven checkable day labels supply the repeat days. With a "clock" extra it preloads
 * the pickers and checks from that clock and shows delete; without one, save builds a new Clock
 * for the current user. Saving copies the picks into the clock, arms it through ClockManager when
 * it is enabled, and inserts it into Room on an io thread. Deleting disarms it and deletes it the
 * same way. Both finish without waiting for the write, and initView must run first because indexOf
 * searches the pickers' data lists.
 */
package com.pelvinia.xyhuser.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.module.clock.ClockManager;
import com.pelvinia.xyhuser.module.mine.multitype.Clock;
import com.pelvinia.xyhuser.room.AppDatabase;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditClockActivity extends ToolbarActivity {
    private WheelPicker mWheelPickerDay;
    private WheelPicker mWheelPickerHour;
    private WheelPicker mWheelPickerMin;
    private CheckedTextView mCtvClockMonday;
    private CheckedTextView mCtvClockThursday;
    private CheckedTextView mCtvClockTuesday;
    private CheckedTextView mCtvClockWednesday;
    private CheckedTextView mCtvClockFriday;
    private CheckedTextView mCtvClockSaturday;
    private CheckedTextView mCtvClockSunday;
    /**
     * Ordered Monday to Sunday. Each view's label text is the value stored in, and matched
     * against, the clock's weeks list.
     */
    private CheckedTextView[] mCtvWeeks;
    /**
     * Null for a new reminder until the first save creates it; otherwise it holds the clock taken
     * from the intent.
     */
    private Clock clock;
    private TextView mTvClockDelete;

    public static void start(Context context) {
        Intent starter = new Intent(context, EditClockActivity.class);
        context.startActivity(starter);
    }

    /**
     * The clock travels as an extra and is read back with getParcelableExtra under the same
     * "clock" key.
     */
    public static void start(Context context, Clock clock) {
        Intent starter = new Intent(context, EditClockActivity.class);
        starter.putExtra("clock", clock);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_clock);
        initView();
        // Returns before the extra is read when the user is not logged in, since saving needs
        // userVo.
        if (jumpLoginFinishSelfIfNotLogin()) return;

        if (getIntent().hasExtra("clock")) {
            setTitle("编辑上班提醒");
            clock = getIntent().getParcelableExtra("clock");
            mTvClockDelete.setVisibility(View.VISIBLE);
            mTvClockDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClockManager.disableClock(clock);
                    Completable.fromAction(new Action() {
                        @Override
                        public void run() throws Exception {
                            AppDatabase.getInstance().clockDao().delete(clock);
                        }
                    }).subscribeOn(Schedulers.io()).subscribe();
                    finish();
                }
            });
            // Positions come from matching the stored strings against the picker data. For
            // example, hour "8" in "1".."12" is index 7, and minute "05" in "00".."59" is index 5.
            mWheelPickerDay.setSelectedItemPosition(mWheelPickerDay.getData().indexOf(clock.getAmpm()));
            mWheelPickerHour.setSelectedItemPosition(mWheelPickerHour.getData().indexOf(clock.getHour()));
            mWheelPickerMin.setSelectedItemPosition(mWheelPickerMin.getData().indexOf(clock.getMin()));
            // A day is checked exactly when its label text appears in the stored weeks list; all
            // others are unchecked.
            for (CheckedTextView ctv : mCtvWeeks) {
                if (clock.getWeeks().contains(ctv.getText().toString())) {
                    ctv.setChecked(true);
                } else {
                    ctv.setChecked(false);
                }
            }
        } else {
            setTitle("添加上班提醒");
            mTvClockDelete.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mTvLeftControl.setText("取消");
        mTvLeftControl.setCompoundDrawables(null, null, null, null);
        mTvLeftControl.setTextColor(mTvRightControl.getCurrentTextColor());
        mTvRightControl.setText("保存");
        mTvRightControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A Clock is created only on the first save of a new reminder, tied to the current
                // user's id.
                if (clock == null) {
                    clock = new Clock();
                    clock.setUserId(userVo.getUserid());
                }
                // The stored values are the labels under each picker's current position, e.g.
                // position 0 of the day picker gives its first label.
                clock.setAmpm(mWheelPickerDay.getData().get(mWheelPickerDay.getCurrentItemPosition()).toString());
                clock.setHour(mWheelPickerHour.getData().get(mWheelPickerHour.getCurrentItemPosition()).toString());
                clock.setMin(mWheelPickerMin.getData().get(mWheelPickerMin.getCurrentItemPosition()).toString());
                List<String> weeks = new ArrayList<>();
                for (CheckedTextView ctv : mCtvWeeks) {
                    if (ctv.isChecked()) {
                        weeks.add(ctv.getText().toString());
                    }
                }
                clock.setWeeks(weeks);

                // Only an enabled clock is armed; a disabled one is just saved without scheduling.
                if (clock.isEnable()) {
                    ClockManager.enableClock(clock);
                }

                // The write runs on an io thread and finish() does not wait for it to complete.
                Completable.fromAction(new Action() {
                    @Override
                    public void run() throws Exception {
                        AppDatabase.getInstance().clockDao().insert(clock);
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
                finish();
            }
        });

        mTvClockDelete = findViewById(R.id.tv_clock_delete);
        mWheelPickerDay = findViewById(R.id.wheel_picker_day);
        mWheelPickerHour = findViewById(R.id.wheel_picker_hour);
        mWheelPickerMin = findViewById(R.id.wheel_picker_min);

        mWheelPickerDay.setData(Arrays.asList("上午", "下午"));
        List<String> hour = new ArrayList<>();
        // Hours are labelled 1 to 12, read together with the am/pm picker.
        for (int i = 1; i < 13; i++) {
            hour.add(String.valueOf(i));
        }
        mWheelPickerHour.setData(hour);
        // Index 7 is the label "8", the starting hour shown for a new reminder.
        mWheelPickerHour.setSelectedItemPosition(7);
        List<String> min = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            // Minutes are zero-padded to two digits, "00" to "59", so stored values such as "05"
            // match again on reload.
            if (i < 10) {
                min.add("0" + String.valueOf(i));
            } else {
                min.add(String.valueOf(i));
            }
        }
        mWheelPickerMin.setData(min);

        mCtvClockMonday = findViewById(R.id.ctv_clock_monday);
        mCtvClockThursday = findViewById(R.id.ctv_clock_thursday);
        mCtvClockTuesday = findViewById(R.id.ctv_clock_tuesday);
        mCtvClockWednesday = findViewById(R.id.ctv_clock_wednesday);
        mCtvClockFriday = findViewById(R.id.ctv_clock_friday);
        mCtvClockSaturday = findViewById(R.id.ctv_clock_saturday);
        mCtvClockSunday = findViewById(R.id.ctv_clock_sunday);
        mCtvWeeks = new CheckedTextView[]{
                mCtvClockMonday,
                mCtvClockTuesday,
                mCtvClockWednesday,
                mCtvClockThursday,
                mCtvClockFriday,
                mCtvClockSaturday,
                mCtvClockSunday,
        };
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckedTextView ctv = (CheckedTextView) v;
                // Only flips the checked state; the days are read from the views when saving.
                ctv.toggle();
            }
        };
        for (CheckedTextView ctv : mCtvWeeks) {
            ctv.setOnClickListener(click);
        }
    }
}
