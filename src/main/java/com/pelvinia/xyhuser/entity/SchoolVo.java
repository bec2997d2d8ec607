/*
 * Id and name pair that moves between screens as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same order, id then name; otherwise both values are still strings, so
 * nothing fails, but they arrive swapped.
 */
package com.pelvinia.xyhuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A school of cfg/schoolList and of the home data. Parcelable for MapActivity's result; Paper also
 * stores it ("last_school"), which needs the no-arg constructor.
 */
public class SchoolVo implements Parcelable {

    private String id;

    private String name;

    public SchoolVo() {
    }

    /**
     * Reads id before name to match writeToParcel. A new field must be added at the same position
     * in both methods.
     */
    protected SchoolVo(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<SchoolVo> CREATOR = new Creator<SchoolVo>() {
        @Override
        public SchoolVo createFromParcel(Parcel in) {
            return new SchoolVo(in);
        }

        @Override
        public SchoolVo[] newArray(int size) {
            return new SchoolVo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }
}
