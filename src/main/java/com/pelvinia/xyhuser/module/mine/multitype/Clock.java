/*
 * Describes one user's work reminder as a Room entity that can also travel in a Parcel. Room
 * builds rows through the no-arg constructor and setters. The @Ignore constructor and
 * writeToParcel copy the same seven fields in one fixed order. WeeksConverter turns the weeks list
 * into one text column and back.
 */
package com.pelvinia.xyhuser.module.mine.multitype;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverter;
import android.arch.persistence.room.TypeConverters;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A work reminder (上班提醒) of one user, stored in the Room table Clock. id is 0 until the row is
 * inserted. weeks holds the chosen weekday labels; Room stores them as one comma-joined column.
 */
@Entity
@TypeConverters(Clock.WeeksConverter.class)
public class Clock implements Parcelable {

    /**
     * With autoGenerate, an id of 0 on insert lets Room assign the next key; a non-zero id is
     * written as given.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;

    private String userId;

    /**
     * "上午" or "下午".
     */
    private String ampm;

    private String hour;

    private String min;

    private List<String> weeks;

    private boolean enable;

    public Clock() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    @Ignore
    protected Clock(Parcel in) {
        id = in.readLong();
        userId = in.readString();
        ampm = in.readString();
        hour = in.readString();
        min = in.readString();
        weeks = in.createStringArrayList();
        // enable travels as one byte: 1 for true and 0 for false, and any non-zero value reads as
        // true.
        enable = in.readByte() != 0;
    }

    /**
     * Android calls CREATOR to rebuild a Clock, or an array of them, from a Parcel, for example
     * when a Clock is passed as an Intent extra.
     */
    public static final Creator<Clock> CREATOR = new Creator<Clock>() {
        @Override
        public Clock createFromParcel(Parcel in) {
            return new Clock(in);
        }

        @Override
        public Clock[] newArray(int size) {
            return new Clock[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAmpm() {
        return ampm;
    }

    public void setAmpm(String ampm) {
        this.ampm = ampm;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public List<String> getWeeks() {
        return weeks;
    }

    public void setWeeks(List<String> weeks) {
        this.weeks = weeks;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(userId);
        dest.writeString(ampm);
        dest.writeString(hour);
        dest.writeString(min);
        // writeStringList keeps null distinct from an empty list, so createStringArrayList reads
        // back exactly null or [] as written.
        dest.writeStringList(weeks);
        dest.writeByte(enable ? (byte) 1 : (byte) 0);
    }

    /**
     * Stores weeks as the labels joined by ","; an empty list is stored as "" and read back empty.
     */
    public static class WeeksConverter {

        @TypeConverter
        public static String fromWeeks(List<String> weeks) {
            // A null list stays a null column; for example, ["Mon","Wed"] is stored as "Mon,Wed".
            return weeks == null ? null : TextUtils.join(",", weeks);
        }

        @TypeConverter
        public static List<String> toWeeks(String value) {
            if (value == null) {
                return null;
            }
            if (value.isEmpty()) {
                return new ArrayList<>();
            }
            // split drops trailing empty strings, so "a,b," reads back as [a, b]. A label that
            // contains a comma comes back as two labels. The ArrayList copy makes the result
            // resizable, which Arrays.asList alone is not.
            return new ArrayList<>(Arrays.asList(value.split(",")));
        }
    }
}
