package com.pelvinia.xyhuser.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * Parses a server time string ("yyyy-MM-dd HH:mm:ss", or a shorter prefix of it).
     *
     * @return the parsed time; the current time when dateTime is empty or does not parse
     */
    public static Calendar toDate(String dateTime) {
        Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(dateTime)) {
            return calendar;
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            try {
                calendar.setTime(format.parse(dateTime.trim()));
                return calendar;
            } catch (ParseException ignored) {
                // try the next, shorter pattern
            }
        }
        return calendar;
    }
}
