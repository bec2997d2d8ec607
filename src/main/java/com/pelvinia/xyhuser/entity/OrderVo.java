/*
 * Holds one order's data in plain fields with getters and setters, and lets an order move between
 * Android components by flattening it into a Parcel. writeToParcel writes every field in a fixed
 * sequence. The protected Parcel constructor, reached through CREATOR, reads them back in that
 * same sequence. The two sequences must stay in step because a Parcel carries no field names. A
 * nested StoreDetailVo and the lists of OrderProductVo and DeliverVo go through their own
 * Parcelable implementations, and nothing here is computed: totals and statuses are stored as
 * received.
 */
package com.pelvinia.xyhuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.List;

public class OrderVo implements Parcelable {

    /**
     * In the parcel this value does not sit where it is declared: it is written right after
     * extend7 and before extend8, and read back at that same position.
     */
    private BigDecimal extend10;

    /**
     * In the parcel it is written directly after extend8, and read back at that same position.
     */
    private String extend13;

    /**
     * This is the last value in the parcel, after refundsLastDateTime. A new field should be
     * appended after it in both writeToParcel and the Parcel constructor.
     */
    private BigDecimal lunchBoxFeesCount;

    /**
     * Its accessors are spelled getRefundsLastDataTime and setRefundsLastDataTime, with Data
     * rather than Date. Code that finds the value by accessor name must use that spelling.
     */
    private String refundsLastDateTime;
    public BigDecimal getExtend10() {
        return extend10;
    }

    public void setExtend10(BigDecimal extend10) {
        this.extend10 = extend10;
    }

    public String getExtend13() {
        return extend13;
    }

    public void setExtend13(String extend13) {
        this.extend13 = extend13;
    }

    public BigDecimal getLunchBoxFeesCount() {
        return lunchBoxFeesCount;
    }

    public void setLunchBoxFeesCount(BigDecimal lunchBoxFeesCount) {
        this.lunchBoxFeesCount = lunchBoxFeesCount;
    }

    public String getRefundsLastDataTime() {
        return refundsLastDateTime;
    }

    public void setRefundsLastDataTime(String refundsLastDateTime) {
        this.refundsLastDateTime = refundsLastDateTime;
    }

    /**
     * Times in this class are kept as raw strings, and nothing here parses them or checks their
     * format.
     */
    private String createtime;

    private String extend1;//扩展字段（成功未成功）

    private BigDecimal extend2;//剩余支付费用

    private String extend3;//失败原因

    private String extend4;//订单取消人

    private BigDecimal extend5;//订单优惠券总金额

    private BigDecimal extend6;//配送优惠券

    private BigDecimal extend7;//配送费总额

    private String extend8;

    /**
     * The id is boxed, so an id that was never set stays null instead of 0. writeValue and
     * readValue carry that null through the parcel.
     */
    private Long id;//主键

    private String joinProductAddress;//商户地址

    private String joinProductMobile;//商户电话

    private String joinProductUsername;//商户名称

    private String loseOrderTime;//失效时间

    /**
     * This Integer code, like ordertype, payType and realstatus, is stored without any range
     * check. Null stays null across the parcel.
     */
    private Integer orderCycStatus;//是否循环订单

    private BigDecimal orderRelieveMoney;//分解金额

    /**
     * Amounts are BigDecimal so decimal sums stay exact. For example, 0.10 plus 0.20 gives 0.30,
     * where doubles give 0.30000000000000004. A null amount means none was set and survives the
     * parcel round trip.
     */
    private BigDecimal orderSumMoney;//商品加配送费总额

    private String ordercode;//订单号

    private Integer ordertype;//下单类型

    private String payLiushui;//支付流水号

    private String payStr;//支付串

    private Integer payType;//支付方式

    private String placeOrderTime;//下单时间

    private Integer realstatus;//订单状态

    private String remark;//备注

    private BigDecimal retRatio;//退货手续费

    private BigDecimal sendMoney;//配送费

    private String sendOrderTime;//预计送达时间

    /**
     * This one is a String, unlike the Integer type codes, so it is written with writeString and
     * compared as text.
     */
    private String sendOrderType;

    private String sendProductAddress;//收货地址

    private String  takingOrderTime;//接单时间

    private String  sendOrderActualTime;//送货时间

    private BigDecimal userPayMoney;//实际支付金额

    private String userPayTime;//支付时间

    private BigDecimal userRetMoney;//实际退款金额

    private Long userid;//用戶id

    private String productPictures;

    /**
     * The nested shop object is parceled through its own Parcelable, and null is written and read
     * back as null.
     */
    private StoreDetailVo shopInfoEntity;


    public List<DeliverVo> getBssSendorderEntities() {
        return bssSendorderEntities;
    }

    public void setBssSendorderEntities(List<DeliverVo> bssSendorderEntities) {
        this.bssSendorderEntities = bssSendorderEntities;
    }

    /**
     * The parcel writes this list after centreOrderProductEntities, the reverse of the order the
     * two fields are declared in.
     */
    private List<DeliverVo> bssSendorderEntities;

    public List<OrderProductVo> getCentreOrderProductEntities() {
        return centreOrderProductEntities;
    }

    public void setCentreOrderProductEntities(List<OrderProductVo> centreOrderProductEntities) {
        this.centreOrderProductEntities = centreOrderProductEntities;
    }

    /**
     * In the parcel a list of three is written as the count 3 followed by each element. A null
     * list is written as -1 and comes back as null, not as an empty list.
     */
    private List<OrderProductVo> centreOrderProductEntities;

    public StoreDetailVo getShopInfoEntity() {

        return shopInfoEntity;
    }

    public void setShopInfoEntity(StoreDetailVo shopInfoEntity) {
        this.shopInfoEntity = shopInfoEntity;
    }



    public String getProductPictures() {
        return productPictures;
    }

    public void setProductPictures(String productPictures) {
        this.productPictures = productPictures;
    }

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

    public BigDecimal getExtend2() {
        return extend2;
    }

    public void setExtend2(BigDecimal extend2) {
        this.extend2 = extend2;
    }

    public String getExtend3() {
        return extend3;
    }

    public void setExtend3(String extend3) {
        this.extend3 = extend3;
    }

    public String getExtend4() {
        return extend4;
    }

    public void setExtend4(String extend4) {
        this.extend4 = extend4;
    }

    public BigDecimal getExtend5() {
        return extend5;
    }

    public void setExtend5(BigDecimal extend5) {
        this.extend5 = extend5;
    }

    public BigDecimal getExtend6() {
        return extend6;
    }

    public void setExtend6(BigDecimal extend6) {
        this.extend6 = extend6;
    }

    public BigDecimal getExtend7() {
        return extend7;
    }

    public void setExtend7(BigDecimal extend7) {
        this.extend7 = extend7;
    }

    public String getExtend8() {
        return extend8;
    }

    public void setExtend8(String extend8) {
        this.extend8 = extend8;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getJoinProductAddress() {
        return joinProductAddress;
    }

    public void setJoinProductAddress(String joinProductAddress) {
        this.joinProductAddress = joinProductAddress;
    }

    public String getJoinProductMobile() {
        return joinProductMobile;
    }

    public void setJoinProductMobile(String joinProductMobile) {
        this.joinProductMobile = joinProductMobile;
    }

    public String getJoinProductUsername() {
        return joinProductUsername;
    }

    public void setJoinProductUsername(String joinProductUsername) {
        this.joinProductUsername = joinProductUsername;
    }

    public String getLoseOrderTime() {
        return loseOrderTime;
    }

    public void setLoseOrderTime(String loseOrderTime) {
        this.loseOrderTime = loseOrderTime;
    }

    public Integer getOrderCycStatus() {
        return orderCycStatus;
    }

    public void setOrderCycStatus(Integer orderCycStatus) {
        this.orderCycStatus = orderCycStatus;
    }

    public BigDecimal getOrderRelieveMoney() {
        return orderRelieveMoney;
    }

    public void setOrderRelieveMoney(BigDecimal orderRelieveMoney) {
        this.orderRelieveMoney = orderRelieveMoney;
    }

    public BigDecimal getOrderSumMoney() {
        return orderSumMoney;
    }

    public void setOrderSumMoney(BigDecimal orderSumMoney) {
        this.orderSumMoney = orderSumMoney;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public Integer getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(Integer ordertype) {
        this.ordertype = ordertype;
    }

    public String getPayLiushui() {
        return payLiushui;
    }

    public void setPayLiushui(String payLiushui) {
        this.payLiushui = payLiushui;
    }

    public String getPayStr() {
        return payStr;
    }

    public void setPayStr(String payStr) {
        this.payStr = payStr;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public String getPlaceOrderTime() {
        return placeOrderTime;
    }

    public void setPlaceOrderTime(String placeOrderTime) {
        this.placeOrderTime = placeOrderTime;
    }

    public Integer getRealstatus() {
        return realstatus;
    }

    public void setRealstatus(Integer realstatus) {
        this.realstatus = realstatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public BigDecimal getRetRatio() {
        return retRatio;
    }

    public void setRetRatio(BigDecimal retRatio) {
        this.retRatio = retRatio;
    }

    public BigDecimal getSendMoney() {
        return sendMoney;
    }

    public void setSendMoney(BigDecimal sendMoney) {
        this.sendMoney = sendMoney;
    }

    public String getSendOrderTime() {
        return sendOrderTime;
    }

    public void setSendOrderTime(String sendOrderTime) {
        this.sendOrderTime = sendOrderTime;
    }

    public String getSendOrderType() {
        return sendOrderType;
    }

    public void setSendOrderType(String sendOrderType) {
        this.sendOrderType = sendOrderType;
    }

    public String getSendProductAddress() {
        return sendProductAddress;
    }

    public void setSendProductAddress(String sendProductAddress) {
        this.sendProductAddress = sendProductAddress;
    }

    public String getTakingOrderTime() {
        return takingOrderTime;
    }

    public void setTakingOrderTime(String takingOrderTime) {
        this.takingOrderTime = takingOrderTime;
    }

    public String getSendOrderActualTime() {
        return sendOrderActualTime;
    }

    public void setSendOrderActualTime(String sendOrderActualTime) {
        this.sendOrderActualTime = sendOrderActualTime;
    }

    public BigDecimal getUserPayMoney() {
        return userPayMoney;
    }

    public void setUserPayMoney(BigDecimal userPayMoney) {
        this.userPayMoney = userPayMoney;
    }

    public String getUserPayTime() {
        return userPayTime;
    }

    public void setUserPayTime(String userPayTime) {
        this.userPayTime = userPayTime;
    }

    public BigDecimal getUserRetMoney() {
        return userRetMoney;
    }

    public void setUserRetMoney(BigDecimal userRetMoney) {
        this.userRetMoney = userRetMoney;
    }

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    /**
     * Leaves every field null, including both lists. Getters return null until the setters fill a
     * field, so callers must check before using a value.
     */
    public OrderVo() {
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createtime);
        dest.writeString(this.extend1);
        // BigDecimal has no Parcel method of its own, so it goes through Java serialization. That
        // keeps the scale, so 1.50 comes back as 1.50, not 1.5.
        dest.writeSerializable(this.extend2);
        dest.writeString(this.extend3);
        dest.writeString(this.extend4);
        dest.writeSerializable(this.extend5);
        dest.writeSerializable(this.extend6);
        dest.writeSerializable(this.extend7);
        dest.writeSerializable(this.extend10);
        dest.writeString(this.extend8);
        dest.writeString(this.extend13);
        // writeValue puts a type tag before the value, which lets a null Long or Integer be
        // written and restored.
        dest.writeValue(this.id);
        dest.writeString(this.joinProductAddress);
        dest.writeString(this.joinProductMobile);
        dest.writeString(this.joinProductUsername);
        dest.writeString(this.loseOrderTime);
        dest.writeValue(this.orderCycStatus);
        dest.writeSerializable(this.orderRelieveMoney);
        dest.writeSerializable(this.orderSumMoney);
        dest.writeString(this.ordercode);
        dest.writeValue(this.ordertype);
        dest.writeString(this.payLiushui);
        dest.writeString(this.payStr);
        dest.writeValue(this.payType);
        dest.writeString(this.placeOrderTime);
        dest.writeValue(this.realstatus);
        dest.writeString(this.remark);
        dest.writeSerializable(this.retRatio);
        dest.writeSerializable(this.sendMoney);
        dest.writeString(this.sendOrderTime);
        dest.writeString(this.sendOrderType);
        dest.writeString(this.sendProductAddress);
        dest.writeString(this.takingOrderTime);
        dest.writeString(this.sendOrderActualTime);
        dest.writeSerializable(this.userPayMoney);
        dest.writeString(this.userPayTime);
        dest.writeSerializable(this.userRetMoney);
        dest.writeValue(this.userid);
        dest.writeString(this.productPictures);
        // The caller's flags are passed on to the nested object's own writeToParcel.
        dest.writeParcelable(this.shopInfoEntity, flags);
        // writeTypedList writes no class names, so reading back depends on the element type's
        // CREATOR.
        dest.writeTypedList(this.centreOrderProductEntities);
        dest.writeTypedList(this.bssSendorderEntities);
        dest.writeString(this.refundsLastDateTime);
        dest.writeSerializable(this.lunchBoxFeesCount);
    }

    /**
     * Instances from a parcel are built here through CREATOR, and the reads must follow exactly
     * the order writeToParcel used.
     */
    protected OrderVo(Parcel in) {
        this.createtime = in.readString();
        this.extend1 = in.readString();
        // readSerializable returns a Serializable, so if the read and write order drift apart,
        // these casts throw ClassCastException.
        this.extend2 = (BigDecimal) in.readSerializable();
        this.extend3 = in.readString();
        this.extend4 = in.readString();
        this.extend5 = (BigDecimal) in.readSerializable();
        this.extend6 = (BigDecimal) in.readSerializable();
        this.extend7 = (BigDecimal) in.readSerializable();
        this.extend10 = (BigDecimal) in.readSerializable();
        this.extend8 = in.readString();
        this.extend13 = in.readString();
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.joinProductAddress = in.readString();
        this.joinProductMobile = in.readString();
        this.joinProductUsername = in.readString();
        this.loseOrderTime = in.readString();
        this.orderCycStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.orderRelieveMoney = (BigDecimal) in.readSerializable();
        this.orderSumMoney = (BigDecimal) in.readSerializable();
        this.ordercode = in.readString();
        this.ordertype = (Integer) in.readValue(Integer.class.getClassLoader());
        this.payLiushui = in.readString();
        this.payStr = in.readString();
        this.payType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.placeOrderTime = in.readString();
        this.realstatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.remark = in.readString();
        this.retRatio = (BigDecimal) in.readSerializable();
        this.sendMoney = (BigDecimal) in.readSerializable();
        this.sendOrderTime = in.readString();
        this.sendOrderType = in.readString();
        this.sendProductAddress = in.readString();
        this.takingOrderTime = in.readString();
        this.sendOrderActualTime = in.readString();
        this.userPayMoney = (BigDecimal) in.readSerializable();
        this.userPayTime = in.readString();
        this.userRetMoney = (BigDecimal) in.readSerializable();
        this.userid = (Long) in.readValue(Long.class.getClassLoader());
        this.productPictures = in.readString();
        // StoreDetailVo's class loader is passed so that the class named in the parcel can be
        // found when it is rebuilt.
        this.shopInfoEntity = in.readParcelable(StoreDetailVo.class.getClassLoader());
        // This returns null when -1 was written for a null list.
        this.centreOrderProductEntities = in.createTypedArrayList(OrderProductVo.CREATOR);
        this.bssSendorderEntities = in.createTypedArrayList(DeliverVo.CREATOR);
        this.refundsLastDateTime = in.readString();
        this.lunchBoxFeesCount = (BigDecimal) in.readSerializable();
    }

    /**
     * The framework looks up this static field by the name CREATOR to rebuild OrderVo objects, and
     * createFromParcel hands the parcel to the protected constructor.
     */
    public static final Parcelable.Creator<OrderVo> CREATOR = new Parcelable.Creator<OrderVo>() {
        @Override
        public OrderVo createFromParcel(Parcel source) {
            return new OrderVo(source);
        }

        @Override
        public OrderVo[] newArray(int size) {
            return new OrderVo[size];
        }
    };
}
