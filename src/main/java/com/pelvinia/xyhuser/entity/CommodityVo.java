/*
 * Holds one product record from the server, carries it between Android components as a Parcelable,
 * and feeds home-page lists through the HomeProducts methods. The price shown to the user comes
 * from getProductTheirPrice. That method prefers the special or flash-sale price from
 * getEffectiveSpcPrice, then a newcomer price, then the stored price. Which special price applies
 * depends on the attached special-type entity, its typeTab, and whether server time falls between
 * its extends1 and extends2 dates. The Parcel constructor and writeToParcel must handle the same
 * fields in the same order, ending with the inherited checked flag.
 */
package com.pelvinia.xyhuser.entity;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelvinia.xyhuser.module.home.multitype.HomeProducts;
import com.pelvinia.xyhuser.util.ServerTimeUtils;
import com.pelvinia.xyhuser.util.SpannableStringSimplify;
import com.pelvinia.xyhuser.util.StringFormatUtils;

import java.math.BigDecimal;

/**
 * Desc 商品
 */
public class CommodityVo extends CheckableItem implements Parcelable ,HomeProducts {


    private String buyUnit; // 盒

    private Long createUser;

    private String createtime;

    /**
     * 1:上架
     */
    private int extend1 = 1;

    /**
     * 库存
     */
    private int extend2;

    private String extend3; // null,

    private Long id; // 1,

    private Integer inventoryWaring; // null,

    private Integer monthNum; // "",

    private BigDecimal productBuyCashbackPrice; // 30.00,

    private Integer productHistorySum; // null,

    private String productImgFirst;

    private String productImgs;

    private String productIntroduce; // null,

    private BigDecimal productMarketPrice; // 80.00,

    private String productName; // 测试商品,

    private Integer productPraisesNum; // 10,

    private BigDecimal productRecommendCashbackPrice; // 50.00,

    private Integer productStatus; // null,

    private Integer productSum; // 300,

    private BigDecimal productTeamReturnsPrice; // 5.00,

    private BigDecimal productTheirPrice; // 30.00,

    private String productcode;

    private Integer realstatus; // null,

    private Long schoolid; // 1,

    private Long shopid; // 1,

    private Integer sort; // null,

    private Long spcltypeid; // null,

    private String spcltypename; // null,

    private long typeid; // 1,

    private String typename; // 休闲小食品,

    private String shareUrl;

    private String updateTime;

    private Long updateUser;

    private int commentNumber; // 评论数量

    private BigDecimal lunchBoxFees;// 外包装价格

    /**
     * Special-price or flash-sale settings for this product. When null, every special-price check
     * below fails and prices fall back to the newcomer or stored price.
     */
    private HomeDataVo.SpcBean busProductSpcltypeEntity;

    /**
     * The default of 1 means isSubscribe returns false until the server data or setFlag supplies
     * 0.
     */
    private int flag = 1; // 0 = 收藏 ，1 = 未收藏

    /**
     * Used as the special price only when no special-type entity is active and the value is above
     * zero.
     */
    private BigDecimal productNewerPrice;

    /**
     * When above zero and a special-type entity is attached, getRawSpcPrice returns this ahead of
     * the entity's own amount.
     */
    private BigDecimal secKillPrice;


    public BigDecimal getSecKillPrice() {
        return secKillPrice;
    }

    public void setSecKillPrice(BigDecimal secKillPrice) {
        this.secKillPrice = secKillPrice;
    }

    public BigDecimal getProductNewerPrice() {
        return productNewerPrice;
    }

    public void setProductNewerPrice(BigDecimal productNewerPrice) {
        this.productNewerPrice = productNewerPrice;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }


    public BigDecimal getLunchBoxFees() {
        return lunchBoxFees;
    }

    public void setLunchBoxFees(BigDecimal lunchBoxFees) {
        this.lunchBoxFees = lunchBoxFees;
    }

    public HomeDataVo.SpcBean getBusProductSpcltypeEntity() {
        return busProductSpcltypeEntity;
    }

    public void setBusProductSpcltypeEntity(HomeDataVo.SpcBean busProductSpcltypeEntity) {
        this.busProductSpcltypeEntity = busProductSpcltypeEntity;
    }

    public CommodityVo() {
    }

    /**
     * Rebuilds the object from a Parcel written by writeToParcel. Each read must match the write
     * at the same position, or later fields get the wrong bytes. Boxed numbers go through
     * readValue so a written null comes back as null.
     */
    protected CommodityVo(Parcel in) {
        buyUnit = in.readString();
        createUser = (Long) in.readValue(Long.class.getClassLoader());
        createtime = in.readString();
        extend1 = in.readInt();
        extend2 = in.readInt();
        extend3 = in.readString();
        id = (Long) in.readValue(Long.class.getClassLoader());
        inventoryWaring = (Integer) in.readValue(Integer.class.getClassLoader());
        monthNum = (Integer) in.readValue(Integer.class.getClassLoader());
        // readSerializable gives back null when null was written, so absent BigDecimal prices stay
        // null.
        productBuyCashbackPrice = (BigDecimal) in.readSerializable();
        productHistorySum = (Integer) in.readValue(Integer.class.getClassLoader());
        productImgFirst = in.readString();
        productImgs = in.readString();
        productIntroduce = in.readString();
        productMarketPrice = (BigDecimal) in.readSerializable();
        productName = in.readString();
        productPraisesNum = (Integer) in.readValue(Integer.class.getClassLoader());
        productRecommendCashbackPrice = (BigDecimal) in.readSerializable();
        productStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        productSum = (Integer) in.readValue(Integer.class.getClassLoader());
        productTeamReturnsPrice = (BigDecimal) in.readSerializable();
        productTheirPrice = (BigDecimal) in.readSerializable();
        productcode = in.readString();
        realstatus = (Integer) in.readValue(Integer.class.getClassLoader());
        schoolid = (Long) in.readValue(Long.class.getClassLoader());
        shopid = (Long) in.readValue(Long.class.getClassLoader());
        sort = (Integer) in.readValue(Integer.class.getClassLoader());
        spcltypeid = (Long) in.readValue(Long.class.getClassLoader());
        spcltypename = in.readString();
        typeid = in.readLong();
        typename = in.readString();
        shareUrl = in.readString();
        updateTime = in.readString();
        updateUser = (Long) in.readValue(Long.class.getClassLoader());
        commentNumber = in.readInt();
        lunchBoxFees = (BigDecimal) in.readSerializable();
        // The entity's own class loader is passed so its Creator can be found; a null entity
        // written earlier reads back as null.
        busProductSpcltypeEntity = in.readParcelable(HomeDataVo.SpcBean.class.getClassLoader());
        flag = in.readInt();
        productNewerPrice = (BigDecimal) in.readSerializable();
        secKillPrice = (BigDecimal) in.readSerializable();
        // checked is inherited from CheckableItem and is stored last as one byte, 1 for true and 0
        // for false.
        checked = in.readByte() != 0;
    }

    /**
     * Lets Android recreate CommodityVo instances and arrays from a Parcel, for example when one
     * is passed as an Intent extra.
     */
    public static final Creator<CommodityVo> CREATOR = new Creator<CommodityVo>() {
        @Override
        public CommodityVo createFromParcel(Parcel in) {
            return new CommodityVo(in);
        }

        @Override
        public CommodityVo[] newArray(int size) {
            return new CommodityVo[size];
        }
    };

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    public String getBuyUnit() {
        return buyUnit;
    }

    public void setBuyUnit(String buyUnit) {
        this.buyUnit = buyUnit;
    }

    public Long getCreateUser() {
        return createUser;
    }

    public void setCreateUser(Long createUser) {
        this.createUser = createUser;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /**
     * 1:上架
     */
    public int getExtend1() {
        return extend1;
    }

    public void setExtend1(int extend1) {
        this.extend1 = extend1;
    }

    /**
     * Returns a stock count. The == compares references, so the first branch runs when
     * getEffectiveSpcPrice handed back the productNewerPrice object itself, and also when both are
     * null. In that branch a positive productSum is returned, and a null or non-positive
     * productSum yields Integer.MAX_VALUE. Otherwise the stored extend2 is returned.
     */
    public int getExtend2() {
        if (getEffectiveSpcPrice()==productNewerPrice){
            if (productSum != null && productSum > 0){
                return productSum;
            }else {
                return Integer.MAX_VALUE;
            }
        }else {
            return extend2;
        }
    }
    /**
     * Inside the special-type window, with server time strictly between extends1 and extends2,
     * sold out means the extend2 field is 0. Outside the window it means productSum is exactly 0,
     * so a null productSum counts as not sold out.
     */
    public boolean isSoldOut(){
        if (busProductSpcltypeEntity != null && busProductSpcltypeEntity.getId() != null && ServerTimeUtils.getServerTime() > StringFormatUtils.dateToLong(busProductSpcltypeEntity.getExtends1())
                && ServerTimeUtils.getServerTime() < StringFormatUtils.dateToLong(busProductSpcltypeEntity.getExtends2())){
            return extend2 == 0;
        }else {
            return productSum != null && productSum == 0;
        }
    }

    public void setExtend2(int extend2) {
        this.extend2 = extend2;
    }

    public String getExtend3() {
        return extend3;
    }

    public void setExtend3(String extend3) {
        this.extend3 = extend3;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getInventoryWaring() {
        return inventoryWaring;
    }

    public void setInventoryWaring(Integer inventoryWaring) {
        this.inventoryWaring = inventoryWaring;
    }

    public Integer getMonthNum() {
        return monthNum;
    }

    public void setMonthNum(Integer monthNum) {
        this.monthNum = monthNum;
    }

    public BigDecimal getProductBuyCashbackPrice() {
        return productBuyCashbackPrice;
    }

    public void setProductBuyCashbackPrice(BigDecimal productBuyCashbackPrice) {
        this.productBuyCashbackPrice = productBuyCashbackPrice;
    }

    public Integer getProductHistorySum() {
        return productHistorySum;
    }

    public void setProductHistorySum(Integer productHistorySum) {
        this.productHistorySum = productHistorySum;
    }

    /**
     * Falls back to the first entry of the comma-separated productImgs when productImgFirst is
     * null or empty, so "a.jpg,b.jpg" gives "a.jpg". The length check matters because "," splits
     * into an empty array, which returns "", as does a null productImgs.
     */
    public String getProductImgFirst() {
        if (!TextUtils.isEmpty(productImgFirst)) {
            return productImgFirst;
        }
        if (productImgs != null) {
            String[] productImg = productImgs.split(",");
            if (productImg.length > 0) {
                return productImg[0];
            }
        }
        return "";
    }

    public void setProductImgFirst(String productImgFirst) {
        this.productImgFirst = productImgFirst;
    }

    public String getProductImgs() {
        return productImgs;
    }

    public void setProductImgs(String productImgs) {
        this.productImgs = productImgs;
    }

    public String getProductIntroduce() {
        return productIntroduce;
    }

    public void setProductIntroduce(String productIntroduce) {
        this.productIntroduce = productIntroduce;
    }

    public BigDecimal getProductMarketPrice() {
        return productMarketPrice;
    }

    public void setProductMarketPrice(BigDecimal productMarketPrice) {
        this.productMarketPrice = productMarketPrice;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Integer getProductPraisesNum() {
        return productPraisesNum;
    }

    public void setProductPraisesNum(Integer productPraisesNum) {
        this.productPraisesNum = productPraisesNum;
    }

    public BigDecimal getProductRecommendCashbackPrice() {
        return productRecommendCashbackPrice;
    }

    public void setProductRecommendCashbackPrice(BigDecimal productRecommendCashbackPrice) {
        this.productRecommendCashbackPrice = productRecommendCashbackPrice;
    }

    public Integer getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(Integer productStatus) {
        this.productStatus = productStatus;
    }

    public Integer getProductSum() {
        return productSum;
    }

    public void setProductSum(Integer productSum) {
        this.productSum = productSum;
    }

    public BigDecimal getProductTeamReturnsPrice() {
        return productTeamReturnsPrice;
    }

    public void setProductTeamReturnsPrice(BigDecimal productTeamReturnsPrice) {
        this.productTeamReturnsPrice = productTeamReturnsPrice;
    }

    /**
     * A flash sale counts from before its start until its end. Only typeTab 0 and server time
     * before extends2 are checked, so an upcoming sale already returns true; isSecondKilling adds
     * the start check.
     */
    public boolean isSecondKill(){
        return busProductSpcltypeEntity != null && busProductSpcltypeEntity.getId() != null
                && busProductSpcltypeEntity.getTypeTab() == 0
                && ServerTimeUtils.getServerTime() < StringFormatUtils.dateToLong(busProductSpcltypeEntity.getExtends2());
    }

    /**
     * True only while the flash sale has started and not ended. Calling isSecondKill first keeps
     * busProductSpcltypeEntity non-null for the second dereference.
     */
    public boolean isSecondKilling() {
        return isSecondKill()
                && ServerTimeUtils.getServerTime() > StringFormatUtils.dateToLong(busProductSpcltypeEntity.getExtends1());
    }


    /**
     * 到手价
     */
    public BigDecimal getProductTheirPrice() {
        // Any special price that applies replaces the stored price. For example, stored 30.00 with
        // a newcomer price of 25.00 and no active entity returns 25.00.
        BigDecimal secondKillingPrice = getEffectiveSpcPrice();
        if (secondKillingPrice != null) return secondKillingPrice;

        return getRawProductTheirPrice();
    }

    /**
     * 有效特价（包括秒杀）
     */
    @Nullable
    public BigDecimal getEffectiveSpcPrice() {
        // Checked in order: a flash sale that has not ended, even before it starts; then any
        // entity whose window contains server time; then a positive newcomer price. If
        // getRawSpcPrice yields null in the first two cases, null is returned without trying the
        // newcomer price.
        if (isSecondKill()) {
            return getRawSpcPrice();
        }
        // Same window test as isSoldOut: strict at both ends and for any typeTab.
        if (busProductSpcltypeEntity != null && busProductSpcltypeEntity.getId() != null
                && ServerTimeUtils.getServerTime() > StringFormatUtils.dateToLong(busProductSpcltypeEntity.getExtends1())
                && ServerTimeUtils.getServerTime() < StringFormatUtils.dateToLong(busProductSpcltypeEntity.getExtends2())
                ) {
            return getRawSpcPrice();
        }
        // doubleValue() > 0 rejects zero and negative values, so a 0.00 newcomer price from the
        // server means none.
        if (productNewerPrice != null && productNewerPrice.doubleValue() > 0) {
            return productNewerPrice;
        }
        return null;
    }

    /**
     * 特价/秒杀原始价格
     */
    @Nullable
    public BigDecimal getRawSpcPrice() {
        // Without an entity there is no special price, even if secKillPrice is set.
        if (busProductSpcltypeEntity != null) {
            // A positive secKillPrice wins over the entity's amount for both typeTab values.
            if (secKillPrice!=null && secKillPrice.doubleValue()>0){
                return secKillPrice;
            }
            if (busProductSpcltypeEntity.getTypeTab() == 0
                    ) {
                return busProductSpcltypeEntity.getTypeMoney();
            } else if (busProductSpcltypeEntity.getTypeTab() == 1) {
                // typeTab 1 applies a rate to the market price, so market 80.00 times rate 0.80
                // gives 64.0000, since BigDecimal adds the scales of both operands. This branch
                // needs productMarketPrice to be non-null.
                return getProductMarketPrice().multiply(busProductSpcltypeEntity.getTypeMoneyRate());
            }
        }
        // Reached when no entity is attached or typeTab is neither 0 nor 1.
        return null;
    }

    /**
     * The stored price as received, ignoring all promotions; getProductTheirPrice falls back to
     * it.
     */
    public BigDecimal getRawProductTheirPrice() {
        return productTheirPrice;
    }

    /**
     * An entity whose window contains server time suppresses the newcomer price. Here the bounds
     * are inclusive, unlike the strict checks elsewhere, so a time equal to extends1 counts as
     * inside. Otherwise a positive productNewerPrice means the newcomer price applies.
     */
    public boolean isNewPersonPrice() {
        if (busProductSpcltypeEntity != null && busProductSpcltypeEntity.getId() != null
                && ServerTimeUtils.getServerTime() >= StringFormatUtils.dateToLong(busProductSpcltypeEntity.getExtends1())
                && ServerTimeUtils.getServerTime() <= StringFormatUtils.dateToLong(busProductSpcltypeEntity.getExtends2())
                ) {
            return false;
        }
        return productNewerPrice != null && productNewerPrice.doubleValue() > 0;
    }

    public void setProductTheirPrice(BigDecimal productTheirPrice) {
        this.productTheirPrice = productTheirPrice;
    }

    public String getProductcode() {
        return productcode;
    }

    public void setProductcode(String productcode) {
        this.productcode = productcode;
    }

    public Integer getRealstatus() {
        return realstatus;
    }

    public void setRealstatus(Integer realstatus) {
        this.realstatus = realstatus;
    }

    public Long getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(Long schoolid) {
        this.schoolid = schoolid;
    }

    public Long getShopid() {
        return shopid;
    }

    public void setShopid(Long shopid) {
        this.shopid = shopid;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Long getSpcltypeid() {
        return spcltypeid;
    }

    public void setSpcltypeid(Long spcltypeid) {
        this.spcltypeid = spcltypeid;
    }

    public String getSpcltypename() {
        return spcltypename;
    }

    public void setSpcltypename(String spcltypename) {
        this.spcltypename = spcltypename;
    }

    public long getTypeid() {
        return typeid;
    }

    public void setTypeid(long typeid) {
        this.typeid = typeid;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Long getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(Long updateUser) {
        this.updateUser = updateUser;
    }

    /**
     * flag 0 marks the product as favorited.
     */
    public boolean isSubscribe() {
        return flag == 0;
    }

    /**
     * Unboxes id, so calling this before an id is set throws NullPointerException.
     */
    @Override
    public long id() {
        return id;
    }

    @Override
    public String cover() {
        return getProductImgFirst();
    }

    @Override
    public String name() {
        return productName;
    }

    /**
     * Builds the price label from a plain prefix, followed by the promotion-aware price after a ¥
     * sign. The amount is formatted by formatMoney, colored red and scaled by 1.2.
     */
    @Override
    public CharSequence price() {
        return new SpannableStringSimplify("到手价 ")
                .appendWithColorScale(String.format("¥%s",
                        StringFormatUtils.formatMoney(getProductTheirPrice())), Color.parseColor("#ee0000"), 1.2f);
    }

    /**
     * Shows the market price as prepaid and the difference to the effective price as returned. For
     * example, market 80.00 and effective 30.00 give amounts 80.00 and 50.00 before formatMoney.
     * Both prices must be non-null or subtract throws.
     */
    @Override
    public String priceHint() {
        return String.format("预付 ¥%s  返还 ¥%s",
                StringFormatUtils.formatMoney(getProductMarketPrice()),
                StringFormatUtils.formatMoney(getProductMarketPrice().subtract(getProductTheirPrice())));
    }

    /**
     * No file descriptors are written, so 0 is returned.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the exact order the Parcel constructor reads them, so adding a field means
     * adding it at the same position in both. The entity is written through its own Parcelable
     * implementation with the same flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(buyUnit);
        dest.writeValue(createUser);
        dest.writeString(createtime);
        dest.writeInt(extend1);
        dest.writeInt(extend2);
        dest.writeString(extend3);
        dest.writeValue(id);
        dest.writeValue(inventoryWaring);
        dest.writeValue(monthNum);
        dest.writeSerializable(productBuyCashbackPrice);
        dest.writeValue(productHistorySum);
        dest.writeString(productImgFirst);
        dest.writeString(productImgs);
        dest.writeString(productIntroduce);
        dest.writeSerializable(productMarketPrice);
        dest.writeString(productName);
        dest.writeValue(productPraisesNum);
        dest.writeSerializable(productRecommendCashbackPrice);
        dest.writeValue(productStatus);
        dest.writeValue(productSum);
        dest.writeSerializable(productTeamReturnsPrice);
        dest.writeSerializable(productTheirPrice);
        dest.writeString(productcode);
        dest.writeValue(realstatus);
        dest.writeValue(schoolid);
        dest.writeValue(shopid);
        dest.writeValue(sort);
        dest.writeValue(spcltypeid);
        dest.writeString(spcltypename);
        dest.writeLong(typeid);
        dest.writeString(typename);
        dest.writeString(shareUrl);
        dest.writeString(updateTime);
        dest.writeValue(updateUser);
        dest.writeInt(commentNumber);
        dest.writeSerializable(lunchBoxFees);
        dest.writeParcelable(busProductSpcltypeEntity, flags);
        dest.writeInt(flag);
        dest.writeSerializable(productNewerPrice);
        dest.writeSerializable(secKillPrice);
        dest.writeByte(checked ? (byte) 1 : (byte) 0);
    }

    /**
     * Lets HomeProducts consumers get the full product object back without a cast.
     */
    @Override
    public CommodityVo commodityVo() {
        return this;
    }
}
