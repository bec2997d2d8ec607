/*
 * Formats durations, distances, money amounts and date-times into display strings. The time
 * methods share one static Formatter backed by a StringBuilder and clear it before each use. The
 * money methods share one DecimalFormat whose rounding mode each call resets. The date methods
 * share one SimpleDateFormat pattern for both output and parsing.
 */
package com.pelvinia.xyhuser.util;

import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class StringFormatUtils {

    /**
     * Backing buffer for mFormatter; Formatter appends, so it is cleared with setLength(0) before
     * each format.
     */
    private static StringBuilder mFormatBuilder = new StringBuilder();
    private static Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

    /**
     * Two fixed decimals with thousands grouping, e.g. 1234567.891 gives 1,234,567.89 when
     * rounding down.
     */
    private static final DecimalFormat DECIMAL_FORMAT =
            new DecimalFormat(",###,###,###,##0.00");

    static {
        DECIMAL_FORMAT.setRoundingMode(RoundingMode.DOWN);
    }

    private static final DateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static String formatTime(long totalSeconds){
        long minutes = (totalSeconds / 60) % 60;
        long hours = (totalSeconds / 3600);
        // Zero minutes shows as 1, e.g. 59 s gives 1分钟 and 3600 s gives 1小时1分钟.
        long mins = minutes == 0 ? 1 : minutes;
        mFormatBuilder.setLength(0);
        if (hours  > 0){
            return mFormatter.format("%d小时%d分钟", hours, mins).toString();
        }else{
            return mFormatter.format("%d分钟", mins).toString();
        }
    }

    public static String formatTime2(long timeMs){
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        // E.g. 3725000 ms is 3725 s, formatted as 01:02:05.
        long minutes = (totalSeconds / 60) % 60;
        long hours = (totalSeconds / 3600);

        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    public static String formatTime3(long timeMs){
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        // Minutes are not wrapped at 60, so 3725000 ms gives 62分05秒.
        long minutes = totalSeconds / 60;

        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d分%02d秒", minutes, seconds).toString();
    }

    /**
     * 格式化距离
     */
    public static String formatDistance(int distance){
        String result ;
        // Exactly 1000 stays in metres, while 1500 gives 1.50km.
        if (distance > 1000){
            result = String.format(Locale.CHINA, "%.2fkm", distance / 1000F);
        }else{
            result = distance + "m";
        }
        return result;
    }

    /**
     * 格式化 money
     */
    public static String formatMoney(double value) {
        // FLOOR rounds toward negative infinity, so -1.239 gives -1.24, while DOWN in the Object
        // overload gives -1.23; positive values truncate the same way under both.
        DECIMAL_FORMAT.setRoundingMode(RoundingMode.FLOOR);
        return DECIMAL_FORMAT.format(value);
    }

    /**
     * 格式化 money
     */
    public static String formatMoney(Object value) {
        DECIMAL_FORMAT.setRoundingMode(RoundingMode.DOWN);
        return DECIMAL_FORMAT.format(value);
    }

    /**
     * 格式化 money
     */
    public static String formatMoney(String value) {
        DECIMAL_FORMAT.setRoundingMode(RoundingMode.FLOOR);
        // A non-numeric string makes parseDouble throw NumberFormatException.
        return DECIMAL_FORMAT.format(Double.parseDouble(value));
    }

    /**
     * 格式化 时间
     */
    public static String formatDate(long value) {
        return DATE_FORMAT.format(new Date(value));
    }

    /**
     * 时间字符串转毫秒，解析失败返回 0
     */
    public static long dateToLong(String date) {
        try {
            // Input must match yyyy-MM-dd HH:mm:ss and is read in the default time zone.
            return DATE_FORMAT.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
