/*
 * Holds one delivery record as a flat set of text, numeric and money fields, plus a nested UserVo,
 * and lets it move between Android components as a Parcelable. Callers build it with the public
 * no-argument constructor and fill it through the setters. writeToParcel flattens the fields in a
 * fixed order. The protected Parcel constructor, reached through CREATOR, reads them back in that
 * same order. Apart from the Parcel's read position, the two sides share no state, so matching
 * write and read order is the only contract between them.
 */
package com.pelvinia.xyhuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.List;

/**
 * Extends CheckableItem, so an instance can be used wherever that type is expected. Implementing
 * Parcelable lets it be put into an Intent or Bundle.
 */
public class DeliverVo extends CheckableItem implements Parcelable {

    private String createtime;
    private String extend1;
    private String extend2;
    private String extend3;
    /**
     * Primitive ids, counts and status codes default to 0 when never set, so 0 cannot be told
     * apart from a missing value. The String fields default to null instead.
     */
    private long id;
    private String isForward;
    private long orderId;
    private String parentSendOrderCode;
    private String productName;
    private int productNumber;
    private String publishUserHotel;
    private long publishUserId;
    private String pushStatus;
    private int realstatus;
    private String receiveUserEnd;
    private int schoolId;
    private String sendCenTime;
    private String sendEndAddress;
    private String sendEndHotel;
    private String sendEndPersonMobile;
    private String sendEndPersonName;
    /**
     * BigDecimal keeps the amount as an exact decimal: 0.1 plus 0.2 gives exactly 0.3, which a
     * double would not. It is parcelled through Java serialization rather than as a primitive.
     */
    private BigDecimal sendMoney;
    private int sendNumber;
    private String sendOrderStyle;
    private String sendOrdercode;
    private String sendStartAddress;
    private String sendStartPersonMobile;
    private String sendStartPersonName;
    private String sendStartTime;
    private String sendUserEnd;
    private String sendUserStart;
    private int sendorderPhase;
    private int sendorderSendtype;
    private int sendorderStatus;
    private String sonSendOrderCode;
    private long userid;
    /**
     * Parcelled as a string list. A null list stays null through a round trip, because
     * writeStringList marks null and createStringArrayList returns null for that mark.
     */
    private List<String> productNameArray;
    /**
     * Parcelled with writeParcelable, so UserVo must implement Parcelable for writeToParcel to
     * compile.
     */
    private UserVo userEntity;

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

    public String getIsForward() {
        return isForward;
    }

    public void setIsForward(String isForward) {
        this.isForward = isForward;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getParentSendOrderCode() {
        return parentSendOrderCode;
    }

    public void setParentSendOrderCode(String parentSendOrderCode) {
        this.parentSendOrderCode = parentSendOrderCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(int productNumber) {
        this.productNumber = productNumber;
    }

    public String getPublishUserHotel() {
        return publishUserHotel;
    }

    public void setPublishUserHotel(String publishUserHotel) {
        this.publishUserHotel = publishUserHotel;
    }

    public long getPublishUserId() {
        return publishUserId;
    }

    public void setPublishUserId(long publishUserId) {
        this.publishUserId = publishUserId;
    }

    public String getPushStatus() {
        return pushStatus;
    }

    public void setPushStatus(String pushStatus) {
        this.pushStatus = pushStatus;
    }

    public int getRealstatus() {
        return realstatus;
    }

    public void setRealstatus(int realstatus) {
        this.realstatus = realstatus;
    }

    public String getReceiveUserEnd() {
        return receiveUserEnd;
    }

    public void setReceiveUserEnd(String receiveUserEnd) {
        this.receiveUserEnd = receiveUserEnd;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getSendCenTime() {
        return sendCenTime;
    }

    public void setSendCenTime(String sendCenTime) {
        this.sendCenTime = sendCenTime;
    }

    public String getSendEndAddress() {
        return sendEndAddress;
    }

    public void setSendEndAddress(String sendEndAddress) {
        this.sendEndAddress = sendEndAddress;
    }

    public String getSendEndHotel() {
        return sendEndHotel;
    }

    public void setSendEndHotel(String sendEndHotel) {
        this.sendEndHotel = sendEndHotel;
    }

    public String getSendEndPersonMobile() {
        return sendEndPersonMobile;
    }

    public void setSendEndPersonMobile(String sendEndPersonMobile) {
        this.sendEndPersonMobile = sendEndPersonMobile;
    }

    public String getSendEndPersonName() {
        return sendEndPersonName;
    }

    public void setSendEndPersonName(String sendEndPersonName) {
        this.sendEndPersonName = sendEndPersonName;
    }

    public BigDecimal getSendMoney() {
        return sendMoney;
    }

    public void setSendMoney(BigDecimal sendMoney) {
        this.sendMoney = sendMoney;
    }

    public int getSendNumber() {
        return sendNumber;
    }

    public void setSendNumber(int sendNumber) {
        this.sendNumber = sendNumber;
    }

    public String getSendOrderStyle() {
        return sendOrderStyle;
    }

    public void setSendOrderStyle(String sendOrderStyle) {
        this.sendOrderStyle = sendOrderStyle;
    }

    public String getSendOrdercode() {
        return sendOrdercode;
    }

    public void setSendOrdercode(String sendOrdercode) {
        this.sendOrdercode = sendOrdercode;
    }

    public String getSendStartAddress() {
        return sendStartAddress;
    }

    public void setSendStartAddress(String sendStartAddress) {
        this.sendStartAddress = sendStartAddress;
    }

    public String getSendStartPersonMobile() {
        return sendStartPersonMobile;
    }

    public void setSendStartPersonMobile(String sendStartPersonMobile) {
        this.sendStartPersonMobile = sendStartPersonMobile;
    }

    public String getSendStartPersonName() {
        return sendStartPersonName;
    }

    public void setSendStartPersonName(String sendStartPersonName) {
        this.sendStartPersonName = sendStartPersonName;
    }

    public String getSendStartTime() {
        return sendStartTime;
    }

    public void setSendStartTime(String sendStartTime) {
        this.sendStartTime = sendStartTime;
    }

    public String getSendUserEnd() {
        return sendUserEnd;
    }

    public void setSendUserEnd(String sendUserEnd) {
        this.sendUserEnd = sendUserEnd;
    }

    public String getSendUserStart() {
        return sendUserStart;
    }

    public void setSendUserStart(String sendUserStart) {
        this.sendUserStart = sendUserStart;
    }

    public int getSendorderPhase() {
        return sendorderPhase;
    }

    public void setSendorderPhase(int sendorderPhase) {
        this.sendorderPhase = sendorderPhase;
    }

    public int getSendorderSendtype() {
        return sendorderSendtype;
    }

    public void setSendorderSendtype(int sendorderSendtype) {
        this.sendorderSendtype = sendorderSendtype;
    }

    public int getSendorderStatus() {
        return sendorderStatus;
    }

    public void setSendorderStatus(int sendorderStatus) {
        this.sendorderStatus = sendorderStatus;
    }

    public String getSonSendOrderCode() {
        return sonSendOrderCode;
    }

    public void setSonSendOrderCode(String sonSendOrderCode) {
        this.sonSendOrderCode = sonSendOrderCode;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds to it changes this object
     * as well.
     */
    public List<String> getProductNameArray() {
        return productNameArray;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show through
     * getProductNameArray.
     */
    public void setProductNameArray(List<String> productNameArray) {
        this.productNameArray = productNameArray;
    }

    public UserVo getUserEntity() {
        return userEntity;
    }

    public void setUserEntity(UserVo userEntity) {
        this.userEntity = userEntity;
    }

    /**
     * Writes each field declared in this class, in declaration order. A Parcel carries no field
     * names, so every write must match the read at the same position in the Parcel constructor.
     * Example: id is written with writeLong right after extend3, and the constructor calls
     * readLong right after reading extend3. If one side adds, drops or reorders a field, every
     * later value is read from the wrong offset.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset text fields come back as null.
        dest.writeString(this.createtime);
        dest.writeString(this.extend1);
        dest.writeString(this.extend2);
        dest.writeString(this.extend3);
        // The write type must match the read type. A long takes 8 bytes, so reading it back with
        // readInt would consume only part of it and shift every value after it.
        dest.writeLong(this.id);
        dest.writeString(this.isForward);
        dest.writeLong(this.orderId);
        dest.writeString(this.parentSendOrderCode);
        dest.writeString(this.productName);
        dest.writeInt(this.productNumber);
        dest.writeString(this.publishUserHotel);
        dest.writeLong(this.publishUserId);
        dest.writeString(this.pushStatus);
        dest.writeInt(this.realstatus);
        dest.writeString(this.receiveUserEnd);
        dest.writeInt(this.schoolId);
        dest.writeString(this.sendCenTime);
        dest.writeString(this.sendEndAddress);
        dest.writeString(this.sendEndHotel);
        dest.writeString(this.sendEndPersonMobile);
        dest.writeString(this.sendEndPersonName);
        // writeSerializable records the class name and serialized bytes. A null sendMoney is
        // recorded as null and read back as null.
        dest.writeSerializable(this.sendMoney);
        dest.writeInt(this.sendNumber);
        dest.writeString(this.sendOrderStyle);
        dest.writeString(this.sendOrdercode);
        dest.writeString(this.sendStartAddress);
        dest.writeString(this.sendStartPersonMobile);
        dest.writeString(this.sendStartPersonName);
        dest.writeString(this.sendStartTime);
        dest.writeString(this.sendUserEnd);
        dest.writeString(this.sendUserStart);
        dest.writeInt(this.sendorderPhase);
        dest.writeInt(this.sendorderSendtype);
        dest.writeInt(this.sendorderStatus);
        dest.writeString(this.sonSendOrderCode);
        dest.writeLong(this.userid);
        dest.writeStringList(this.productNameArray);
        // Passing flags on gives the nested UserVo the same write flags as this object. A null
        // userEntity is written as a null marker.
        dest.writeParcelable(this.userEntity, flags);
    }

    /**
     * Gives an empty instance for callers that fill fields through setters. Every field keeps its
     * Java default until set.
     */
    public DeliverVo() {
    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel. The Parcel must be positioned
     * at the first field. Reads must use the same order and types as the writes, or values land in
     * the wrong fields or reading fails.
     */
    protected DeliverVo(Parcel in) {
        this.createtime = in.readString();
        this.extend1 = in.readString();
        this.extend2 = in.readString();
        this.extend3 = in.readString();
        this.id = in.readLong();
        this.isForward = in.readString();
        this.orderId = in.readLong();
        this.parentSendOrderCode = in.readString();
        this.productName = in.readString();
        this.productNumber = in.readInt();
        this.publishUserHotel = in.readString();
        this.publishUserId = in.readLong();
        this.pushStatus = in.readString();
        this.realstatus = in.readInt();
        this.receiveUserEnd = in.readString();
        this.schoolId = in.readInt();
        this.sendCenTime = in.readString();
        this.sendEndAddress = in.readString();
        this.sendEndHotel = in.readString();
        this.sendEndPersonMobile = in.readString();
        this.sendEndPersonName = in.readString();
        // The cast relies on writeToParcel having stored a BigDecimal or null at this position.
        // Any other object here would throw ClassCastException.
        this.sendMoney = (BigDecimal) in.readSerializable();
        this.sendNumber = in.readInt();
        this.sendOrderStyle = in.readString();
        this.sendOrdercode = in.readString();
        this.sendStartAddress = in.readString();
        this.sendStartPersonMobile = in.readString();
        this.sendStartPersonName = in.readString();
        this.sendStartTime = in.readString();
        this.sendUserEnd = in.readString();
        this.sendUserStart = in.readString();
        this.sendorderPhase = in.readInt();
        this.sendorderSendtype = in.readInt();
        this.sendorderStatus = in.readInt();
        this.sonSendOrderCode = in.readString();
        this.userid = in.readLong();
        // createStringArrayList builds a new ArrayList, so the rebuilt object holds a different
        // list instance from the one that was written.
        this.productNameArray = in.createStringArrayList();
        // The UserVo class loader lets the Parcel resolve the nested object's class from its
        // recorded name. The result is null when null was written.
        this.userEntity = in.readParcelable(UserVo.class.getClassLoader());
    }

    /**
     * Returning 0 declares that the parcelled content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this public static CREATOR field to unmarshal DeliverVo objects.
     * createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Creator<DeliverVo> CREATOR = new Creator<DeliverVo>() {
        @Override
        public DeliverVo createFromParcel(Parcel source) {
            return new DeliverVo(source);
        }

        @Override
        public DeliverVo[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new DeliverVo[size];
        }
    };
}
