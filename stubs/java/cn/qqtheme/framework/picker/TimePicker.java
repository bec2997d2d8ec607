// Replacement of library AndroidPicker (cn.qqtheme.framework:WheelPicker): TimePicker, a dialog with an hour wheel
// and a minute wheel limited to the range set (setRangeStart / setRangeEnd, 00:00-23:59 by default), starting at
// setSelectedItem (kept inside the range). "确定" hands the picked hour and minute on as two-digit strings to the
// OnTimePickListener and closes; "取消" closes. Hours are 0-23: the app asks only for mode 3 (HOUR_24).
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Locale;

/**
 * Each show() call builds a new bottom-anchored dialog from the stored range and selection fields,
 * clamping the starting hour and minute into the range. The hour wheel's listener then re-limits
 * the minute wheel, so that only the end hours offer fewer than 60 minutes.
 */
public class TimePicker {

    private final Activity mActivity;
    private int mStartHour = 0;
    private int mStartMinute = 0;
    private int mEndHour = 23;
    private int mEndMinute = 59;
    private int mSelectedHour = -1;
    private int mSelectedMinute = -1;
    private OnTimePickListener mListener;

    /**
     * The mode argument is ignored in this stub, unlike the library's picker, which uses it to
     * choose between 24-hour and 12-hour wheels.
     */
    public TimePicker(Activity activity, int mode) {
        mActivity = activity;
    }

    public void setRangeStart(int startHour, int startMinute) {
        mStartHour = startHour;
        mStartMinute = startMinute;
    }

    public void setRangeEnd(int endHour, int endMinute) {
        mEndHour = endHour;
        mEndMinute = endMinute;
    }

    public void setSelectedItem(int hour, int minute) {
        mSelectedHour = hour;
        mSelectedMinute = minute;
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        mListener = listener;
    }

    private int minMinute(int hour) {
        return hour == mStartHour ? mStartMinute : 0;
    }

    private int maxMinute(int hour) {
        return hour == mEndHour ? mEndMinute : 59;
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    public void show() {
        int startHour = mStartHour;
        int endHour = Math.max(mEndHour, startHour);
        int hour = mSelectedHour < 0 ? startHour : Math.min(Math.max(mSelectedHour, startHour), endHour);
        int minute = mSelectedMinute < 0 ? minMinute(hour) : mSelectedMinute;
        minute = Math.max(minMinute(hour), Math.min(minute, maxMinute(hour)));

        float density = mActivity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout top = new LinearLayout(mActivity);
        top.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = new TextView(mActivity);
        cancel.setText("取消");
        TextView submit = new TextView(mActivity);
        submit.setText("确定");
        int pad = (int) (12 * density);
        for (TextView button : new TextView[]{cancel, submit}) {
            button.setPadding(pad, pad, pad, pad);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setGravity(Gravity.CENTER);
        }
        top.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        top.addView(new View(mActivity), new LinearLayout.LayoutParams(0, 1, 1f));
        top.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(top);

        LinearLayout wheels = new LinearLayout(mActivity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        final NumberPicker hourPicker = new NumberPicker(mActivity);
        hourPicker.setTag("hour");
        hourPicker.setMinValue(startHour);
        hourPicker.setMaxValue(endHour);
        hourPicker.setValue(hour);
        hourPicker.setWrapSelectorWheel(false);
        final NumberPicker minutePicker = new NumberPicker(mActivity);
        minutePicker.setTag("minute");
        minutePicker.setMinValue(minMinute(hour));
        minutePicker.setMaxValue(maxMinute(hour));
        minutePicker.setValue(minute);
        minutePicker.setWrapSelectorWheel(false);
        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return twoDigits(value);
            }
        };
        hourPicker.setFormatter(formatter);
        minutePicker.setFormatter(formatter);
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The minutes on offer depend on the hour at the two ends of the range.
                int current = minutePicker.getValue();
                minutePicker.setMinValue(minMinute(newVal));
                minutePicker.setMaxValue(maxMinute(newVal));
                minutePicker.setValue(Math.max(minMinute(newVal), Math.min(current, maxMinute(newVal))));
            }
        });
        wheels.addView(hourPicker);
        TextView hourLabel = new TextView(mActivity);
        hourLabel.setText("时");
        wheels.addView(hourLabel);
        wheels.addView(minutePicker);
        TextView minuteLabel = new TextView(mActivity);
        minuteLabel.setText("分");
        wheels.addView(minuteLabel);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onTimePicked(twoDigits(hourPicker.getValue()), twoDigits(minutePicker.getValue()));
                }
            }
        });
        dialog.show();
    }

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }
}
