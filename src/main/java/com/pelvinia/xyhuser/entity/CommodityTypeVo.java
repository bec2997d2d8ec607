/*
 * Holds a commodity category (id, parent id, level, status, name and spare fields) that extends
 * CheckableItem and can be sent between Android components as a Parcelable. writeToParcel writes
 * the nine fields in a fixed order, and the Parcel constructor, called through CREATOR, reads them
 * back in that same order. Any added field must go into both methods at the same position, or
 * every later read gets the wrong bytes.
 */
package com.pelvinia.xyhuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CommodityTypeVo extends CheckableItem implements Parcelable {

    public CommodityTypeVo() {
    }

    /**
     * Read order must mirror writeToParcel: four strings, long id, int level, long parentid, int
     * typeStatus, string typename.
     */
    protected CommodityTypeVo(Parcel in) {
        createtime = in.readString();
        extend1 = in.readString();
        extend2 = in.readString();
        extend3 = in.readString();
        id = in.readLong();
        level = in.readInt();
        parentid = in.readLong();
        typeStatus = in.readInt();
        typename = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances and arrays
     * from a parcel.
     */
    public static final Creator<CommodityTypeVo> CREATOR = new Creator<CommodityTypeVo>() {
        @Override
        public CommodityTypeVo createFromParcel(Parcel in) {
            return new CommodityTypeVo(in);
        }

        @Override
        public CommodityTypeVo[] newArray(int size) {
            return new CommodityTypeVo[size];
        }
    };

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getExtend1() {
        return extend1;
    }

    public void setExtend1(String extend1) {
        this.extend1 = extend1;
    }

    public String getExtend2() {
        return extend2;
    }

    public void setExtend2(String extend2) {
        this.extend2 = extend2;
    }

    public String getExtend3() {
        return extend3;
    }

    public void setExtend3(String extend3) {
        this.extend3 = extend3;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getParentid() {
        return parentid;
    }

    public void setParentid(long parentid) {
        this.parentid = parentid;
    }

    public int getTypeStatus() {
        return typeStatus;
    }

    public void setTypeStatus(int typeStatus) {
        this.typeStatus = typeStatus;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    /**
     * Fields are declared after the accessors; their order here has no effect on the parcel, only
     * the write and read calls do.
     */
    private String createtime;
    private String extend1;
    private String extend2;
    private String extend3;
    private long id;
    private int level;
    private long parentid;
    private int typeStatus;
    private String typename;

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it, so null strings survive the round
        // trip.
        dest.writeString(createtime);
        dest.writeString(extend1);
        dest.writeString(extend2);
        dest.writeString(extend3);
        dest.writeLong(id);
        dest.writeInt(level);
        dest.writeLong(parentid);
        dest.writeInt(typeStatus);
        dest.writeString(typename);
    }
}
