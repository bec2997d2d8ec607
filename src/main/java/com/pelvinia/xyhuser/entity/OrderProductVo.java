/*
 * Holds one product line of an order: identifiers, quantity, a status code, a comma-separated
 * picture field and a set of BigDecimal unit prices and totals. The getters and setters give plain
 * field access, while id, name, image, price and count present the same data as display values
 * through OrderCommodityItem. writeToParcel and the Parcel constructor copy every field in one
 * fixed order so the object can pass between Android components, and CREATOR rebuilds it on the
 * receiving side. No price or total is recomputed here; each is kept exactly as set.
 */
package com.pelvinia.xyhuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvinia.xyhuser.module.shopping.multitype.OrderCommodityItem;
import com.pelvinia.xyhuser.util.StringFormatUtils;

import java.math.BigDecimal;
import java.util.Locale;

public class OrderProductVo implements OrderCommodityItem {

    private String createtime;
    private String extend1;
    private String extend2;
    private String extend3;
    private String extend4;
    private String extend5;
    /**
     * This numeric key is separate from productId; id() below parses productId and ignores this
     * field, so the two may hold different values.
     */
    private long id;
    private int orderDetailStatus;
    private String orderNo;
    /**
     * Each BigDecimal field may be null; writeSerializable and readSerializable carry a null
     * through the Parcel as null.
     */
    private BigDecimal productBuyCashbackPrice;
    private BigDecimal productBuyCashbackSumMoney;
    private String productCode;
    private String productId;
    private BigDecimal productMarketPrice;
    private BigDecimal productMarketSumMoney;
    private String productName;
    /**
     * The quantity that count() renders, for example 3 becomes "x3".
     */
    private int productNum;
    private BigDecimal productOrderFinal;
    /**
     * May hold several entries separated by commas; image() returns only the first one.
     */
    private String productPicture;
    private BigDecimal productRecommendCashbackPrice;
    private BigDecimal productRecommendCashbackSumMoney;
    private BigDecimal productTeamReturnsPrice;
    private BigDecimal productTeamReturnsSumMoney;
    private BigDecimal productTheirPrice;
    private BigDecimal productTheirSumMoney;
    private String standardName;
    private BigDecimal lunchBoxFeesPrice;

    public BigDecimal getLunchBoxFeesPrice() {
        return lunchBoxFeesPrice;
    }

    public void setLunchBoxFeesPrice(BigDecimal lunchBoxFeesPrice) {
        this.lunchBoxFeesPrice = lunchBoxFeesPrice;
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

    public String getExtend4() {
        return extend4;
    }

    public void setExtend4(String extend4) {
        this.extend4 = extend4;
    }

    public String getExtend5() {
        return extend5;
    }

    public void setExtend5(String extend5) {
        this.extend5 = extend5;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getOrderDetailStatus() {
        return orderDetailStatus;
    }

    public void setOrderDetailStatus(int orderDetailStatus) {
        this.orderDetailStatus = orderDetailStatus;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public BigDecimal getProductBuyCashbackPrice() {
        return productBuyCashbackPrice;
    }

    public void setProductBuyCashbackPrice(BigDecimal productBuyCashbackPrice) {
        this.productBuyCashbackPrice = productBuyCashbackPrice;
    }

    public BigDecimal getProductBuyCashbackSumMoney() {
        return productBuyCashbackSumMoney;
    }

    public void setProductBuyCashbackSumMoney(BigDecimal productBuyCashbackSumMoney) {
        this.productBuyCashbackSumMoney = productBuyCashbackSumMoney;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public BigDecimal getProductMarketPrice() {
        return productMarketPrice;
    }

    public void setProductMarketPrice(BigDecimal productMarketPrice) {
        this.productMarketPrice = productMarketPrice;
    }

    public BigDecimal getProductMarketSumMoney() {
        return productMarketSumMoney;
    }

    public void setProductMarketSumMoney(BigDecimal productMarketSumMoney) {
        this.productMarketSumMoney = productMarketSumMoney;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public BigDecimal getProductOrderFinal() {
        return productOrderFinal;
    }

    public void setProductOrderFinal(BigDecimal productOrderFinal) {
        this.productOrderFinal = productOrderFinal;
    }

    public String getProductPicture() {
        return productPicture;
    }

    public void setProductPicture(String productPicture) {
        this.productPicture = productPicture;
    }

    public BigDecimal getProductRecommendCashbackPrice() {
        return productRecommendCashbackPrice;
    }

    public void setProductRecommendCashbackPrice(BigDecimal productRecommendCashbackPrice) {
        this.productRecommendCashbackPrice = productRecommendCashbackPrice;
    }

    public BigDecimal getProductRecommendCashbackSumMoney() {
        return productRecommendCashbackSumMoney;
    }

    public void setProductRecommendCashbackSumMoney(BigDecimal productRecommendCashbackSumMoney) {
        this.productRecommendCashbackSumMoney = productRecommendCashbackSumMoney;
    }

    public BigDecimal getProductTeamReturnsPrice() {
        return productTeamReturnsPrice;
    }

    public void setProductTeamReturnsPrice(BigDecimal productTeamReturnsPrice) {
        this.productTeamReturnsPrice = productTeamReturnsPrice;
    }

    public BigDecimal getProductTeamReturnsSumMoney() {
        return productTeamReturnsSumMoney;
    }

    public void setProductTeamReturnsSumMoney(BigDecimal productTeamReturnsSumMoney) {
        this.productTeamReturnsSumMoney = productTeamReturnsSumMoney;
    }

    public BigDecimal getProductTheirPrice() {
        return productTheirPrice;
    }

    public void setProductTheirPrice(BigDecimal productTheirPrice) {
        this.productTheirPrice = productTheirPrice;
    }

    public BigDecimal getProductTheirSumMoney() {
        return productTheirSumMoney;
    }

    public void setProductTheirSumMoney(BigDecimal productTheirSumMoney) {
        this.productTheirSumMoney = productTheirSumMoney;
    }

    public String getStandardName() {
        return standardName;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    @Override
    public long id() {
        // Parses productId on every call, so productId must be a decimal whole number such as
        // "1024"; a null or non-numeric value makes Long.parseLong throw NumberFormatException.
        return Long.parseLong(productId);
    }

    @Override
    public String name() {
        return productName;
    }

    @Override
    public String image() {
        // Splits on commas and keeps index 0: "a.jpg,b.jpg" gives "a.jpg", a value with no comma
        // is returned whole, and a null field gives "" instead of throwing.
        return (null == productPicture) ? "" : productPicture.split(",")[0];
    }

    @Override
    public String price() {
        // Uses the unit market price, not the line total, and calls doubleValue on it, so
        // productMarketPrice must be set before this is called; the formatted amount follows a "¥
        // " prefix.
        return String.format("¥ %s", StringFormatUtils.formatMoney(productMarketPrice.doubleValue()));
    }

    @Override
    public String count() {
        // Formats with the device's default locale, so the digits follow that locale; productNum 3
        // gives "x3" and 0 gives "x0".
        return String.format(Locale.getDefault(), "x%d", productNum);
    }

    /**
     * Leaves every reference null and every number zero; it has to be declared because the Parcel
     * constructor below removes the implicit no-argument one.
     */
    public OrderProductVo() {
    }

    @Override
    public int describeContents() {
        // Zero tells Android the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel is read back by position, not by name, so this write order must match the read
        // order in the Parcel constructor field for field; adding, removing or reordering a field
        // in one place only shifts every later read onto the wrong value.
        dest.writeString(this.createtime);
        dest.writeString(this.extend1);
        dest.writeString(this.extend2);
        dest.writeString(this.extend3);
        dest.writeString(this.extend4);
        dest.writeString(this.extend5);
        dest.writeLong(this.id);
        dest.writeInt(this.orderDetailStatus);
        dest.writeString(this.orderNo);
        // Parcel has no BigDecimal writer, so each BigDecimal is written with Java serialization
        // and read back with readSerializable plus a cast.
        dest.writeSerializable(this.productBuyCashbackPrice);
        dest.writeSerializable(this.productBuyCashbackSumMoney);
        dest.writeString(this.productCode);
        dest.writeString(this.productId);
        dest.writeSerializable(this.productMarketPrice);
        dest.writeSerializable(this.productMarketSumMoney);
        dest.writeString(this.productName);
        dest.writeInt(this.productNum);
        dest.writeSerializable(this.productOrderFinal);
        dest.writeString(this.productPicture);
        dest.writeSerializable(this.productRecommendCashbackPrice);
        dest.writeSerializable(this.productRecommendCashbackSumMoney);
        dest.writeSerializable(this.productTeamReturnsPrice);
        dest.writeSerializable(this.productTeamReturnsSumMoney);
        dest.writeSerializable(this.productTheirPrice);
        dest.writeSerializable(this.productTheirSumMoney);
        dest.writeString(this.standardName);
        // Written last, so it is also read last in the constructor below.
        dest.writeSerializable(this.lunchBoxFeesPrice);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; each readSerializable result
     * is cast back to BigDecimal.
     */
    protected OrderProductVo(Parcel in) {
        this.createtime = in.readString();
        this.extend1 = in.readString();
        this.extend2 = in.readString();
        this.extend3 = in.readString();
        this.extend4 = in.readString();
        this.extend5 = in.readString();
        this.id = in.readLong();
        this.orderDetailStatus = in.readInt();
        this.orderNo = in.readString();
        this.productBuyCashbackPrice = (BigDecimal) in.readSerializable();
        this.productBuyCashbackSumMoney = (BigDecimal) in.readSerializable();
        this.productCode = in.readString();
        this.productId = in.readString();
        this.productMarketPrice = (BigDecimal) in.readSerializable();
        this.productMarketSumMoney = (BigDecimal) in.readSerializable();
        this.productName = in.readString();
        this.productNum = in.readInt();
        this.productOrderFinal = (BigDecimal) in.readSerializable();
        this.productPicture = in.readString();
        this.productRecommendCashbackPrice = (BigDecimal) in.readSerializable();
        this.productRecommendCashbackSumMoney = (BigDecimal) in.readSerializable();
        this.productTeamReturnsPrice = (BigDecimal) in.readSerializable();
        this.productTeamReturnsSumMoney = (BigDecimal) in.readSerializable();
        this.productTheirPrice = (BigDecimal) in.readSerializable();
        this.productTheirSumMoney = (BigDecimal) in.readSerializable();
        this.standardName = in.readString();
        this.lunchBoxFeesPrice = (BigDecimal) in.readSerializable();
    }

    /**
     * Android looks up this public static field by name to rebuild OrderProductVo objects from a
     * Parcel, so it must keep this name and stay public static final.
     */
    public static final Parcelable.Creator<OrderProductVo> CREATOR = new Parcelable.Creator<OrderProductVo>() {
        @Override
        public OrderProductVo createFromParcel(Parcel source) {
            return new OrderProductVo(source);
        }

        @Override
        public OrderProductVo[] newArray(int size) {
            // Returns an array of the requested size with every slot null, which Android then
            // fills when it reads a parcelled array.
            return new OrderProductVo[size];
        }
    };
}
