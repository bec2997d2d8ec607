/*
 * Carries one shipping address as a CheckableItem for the address list and as a Parcelable for
 * passing between screens. The checked state is tied to the defaults field: isChecked reads
 * defaults, and setChecked writes both the inherited flag and defaults. A binder that toggles a
 * row's check box therefore changes that address's default mark. The Parcel constructor and
 * writeToParcel copy the eleven string fields and then the inherited checked byte, in the same
 * order.
 */
package com.pelvinia.xyhuser.module.mine.multitype;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvinia.xyhuser.entity.CheckableItem;

/**
 * A shipping address of userRelated/adressList. remarks is the school name and remarks1 its id;
 * remarksFloorNum(Id) the building and remarksRoomNum(Id) the room. defaults "1" marks the
 * default address.
 */
public class ShippingAddress extends CheckableItem implements Parcelable {

    /**
     * There is no setter; among the code here, only the Parcel constructor assigns id.
     */
    private String id;

    private String consigneeName;

    private String mobile;

    private String remarks;

    private String remarks1;

    private String remarksFloorNum;

    private String remarksFloorNumId;

    private String remarksRoomNum;

    private String remarksRoomNumId;

    private String detailAddress;

    /**
     * Any value other than "1", including null or "0", reads as not default.
     */
    private String defaults;

    public ShippingAddress() {
    }

    /** The row's check box is the default flag: the list binder checks and unchecks rows through these. */
    @Override
    public boolean isChecked() {
        // The inherited flag is ignored. For example, defaults "1" returns true even when super's
        // checked is false.
        return "1".equals(defaults);
    }

    @Override
    public void setChecked(boolean checked) {
        // The inherited flag is set as well, so writeToParcel's last byte agrees with defaults,
        // which becomes "1" or "0".
        super.setChecked(checked);
        defaults = checked ? "1" : "0";
    }

    /**
     * Reads in the order writeToParcel writes; checked is the last byte.
     */
    protected ShippingAddress(Parcel in) {
        id = in.readString();
        consigneeName = in.readString();
        mobile = in.readString();
        remarks = in.readString();
        remarks1 = in.readString();
        remarksFloorNum = in.readString();
        remarksFloorNumId = in.readString();
        remarksRoomNum = in.readString();
        remarksRoomNumId = in.readString();
        detailAddress = in.readString();
        defaults = in.readString();
        // This assigns the inherited field directly instead of calling setChecked, so defaults
        // keeps the value just read.
        checked = in.readByte() != 0;
    }

    public static final Creator<ShippingAddress> CREATOR = new Creator<ShippingAddress>() {
        @Override
        public ShippingAddress createFromParcel(Parcel in) {
            return new ShippingAddress(in);
        }

        @Override
        public ShippingAddress[] newArray(int size) {
            return new ShippingAddress[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRemarks1() {
        return remarks1;
    }

    public String getRemarksFloorNum() {
        return remarksFloorNum;
    }

    public void setRemarksFloorNum(String remarksFloorNum) {
        this.remarksFloorNum = remarksFloorNum;
    }

    public String getRemarksFloorNumId() {
        return remarksFloorNumId;
    }

    public String getRemarksRoomNum() {
        return remarksRoomNum;
    }

    public String getRemarksRoomNumId() {
        return remarksRoomNumId;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getDefaults() {
        return defaults;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(consigneeName);
        dest.writeString(mobile);
        dest.writeString(remarks);
        dest.writeString(remarks1);
        dest.writeString(remarksFloorNum);
        dest.writeString(remarksFloorNumId);
        dest.writeString(remarksRoomNum);
        dest.writeString(remarksRoomNumId);
        dest.writeString(detailAddress);
        dest.writeString(defaults);
        // This writes the raw inherited field, not isChecked(), so a parcel round trip keeps both
        // the flag and defaults as they were.
        dest.writeByte(checked ? (byte) 1 : (byte) 0);
    }
}
