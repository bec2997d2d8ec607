package com.pelvinia.xyhuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvinia.xyhuser.module.deliver.BuildingItem;

/**
 * A building (楼栋) of a school. It is the BuildingItem of the batch-send dialog, so id() and
 * name() return the same values as the getters.
 */
public class FloorVo extends BuildingItem implements Parcelable {

    private String id;

    private String name;

    public FloorVo() {
    }

    /**
     * Reads in the order writeToParcel writes: id, name, then checked as one byte.
     */
    protected FloorVo(Parcel in) {
        id = in.readString();
        name = in.readString();
        checked = in.readByte() != 0;
    }

    public static final Creator<FloorVo> CREATOR = new Creator<FloorVo>() {
        @Override
        public FloorVo createFromParcel(Parcel in) {
            return new FloorVo(in);
        }

        @Override
        public FloorVo[] newArray(int size) {
            return new FloorVo[size];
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
    public String id() {
        return id;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeByte(checked ? (byte) 1 : (byte) 0);
    }
}
