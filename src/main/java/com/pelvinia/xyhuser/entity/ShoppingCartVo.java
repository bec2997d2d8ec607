/*
 * Represents one shopping-cart line that ties a product, an optional package, the owning store,
 * price fields and a quantity to a checkable list item. The OrderCommodityItem methods name, image
 * and price all read from the linked product object, so a line without one cannot be shown; count
 * reads the quantity. writeToParcel and the Parcel constructor move every field except enable in
 * one fixed order, ending with the inherited checked flag, and CREATOR lets StoreCartVo rebuild
 * whole lists of these lines.
 */
package com.pelvinia.xyhuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvinia.xyhuser.module.shopping.multitype.OrderCommodityItem;
import com.pelvinia.xyhuser.util.StringFormatUtils;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * <p>Title: ShoppingCartVo 购物车
 *
 * @see CheckableItem
 */
public class ShoppingCartVo extends CheckableItem implements OrderCommodityItem {

    private BigDecimal addcarprice;    // 加入时赠送商品价格，如果是实时赠送价格的商品则为空
    private CommodityVo busProductEntity;       // 关联的商品对象
    private HomeDataVo.SpcBean busProductSpcltypeEntity;    // 关联套餐对象 该对象有值，则为商品套餐
    private StoreDetailVo busShopInfoEntity;        // 关联店铺对象
    private String createtime;    // 创建时间
    private BigDecimal curPrice;    // 当前价格(采用商品的市场价，或者赠送商品的市场价)
    private String extend1;    // 关联的附赠商品id
    private String extend2;    // 扩展字段2，赠送商品id 该字段有值，则为赠送商品
    private Long id;
    private String lasttime;    // 更新时间
    private Integer num;    // 购买数量
    private Long userid;    // 关联买家
    private Integer usertype;    // 用户类型：1普通用户-买家 2商家
    /***
     * 当商品归属于套系类型时，表示状态
     * 1.已选
     * 2.可买
     */
    private int spclTypeBuyNums;

    /**
     * Defaults to true and is not written to the Parcel, so a line rebuilt through CREATOR always
     * starts enabled, whatever the sender had set.
     */
    private boolean enable = true;


    public ShoppingCartVo() { }


    public boolean isEnable() {

        return enable;
    }


    public void setEnable(boolean enable) {

        this.enable = enable;
    }


    public BigDecimal getAddcarprice() {

        return addcarprice;
    }


    public void setAddcarprice(BigDecimal addcarprice) {

        this.addcarprice = addcarprice;
    }


    public CommodityVo getBusProductEntity() {

        return busProductEntity;
    }


    public void setBusProductEntity(CommodityVo busProductEntity) {

        this.busProductEntity = busProductEntity;
    }


    public HomeDataVo.SpcBean getBusProductSpcltypeEntity() {

        return busProductSpcltypeEntity;
    }


    public void setBusProductSpcltypeEntity(HomeDataVo.SpcBean busProductSpcltypeEntity) {

        this.busProductSpcltypeEntity = busProductSpcltypeEntity;
    }


    public StoreDetailVo getBusShopInfoEntity() {

        return busShopInfoEntity;
    }


    public void setBusShopInfoEntity(StoreDetailVo busShopInfoEntity) {

        this.busShopInfoEntity = busShopInfoEntity;
    }


    public String getCreatetime() {

        return createtime;
    }


    public void setCreatetime(String createtime) {

        this.createtime = createtime;
    }


    public BigDecimal getCurPrice() {

        return curPrice;
    }


    public void setCurPrice(BigDecimal curPrice) {

        this.curPrice = curPrice;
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


    public Long getId() {

        return id;
    }


    public void setId(Long id) {

        this.id = id;
    }


    public String getLasttime() {

        return lasttime;
    }


    public void setLasttime(String lasttime) {

        this.lasttime = lasttime;
    }


    public Integer getNum() {

        return num;
    }


    public void setNum(Integer num) {

        this.num = num;
    }


    public Long getUserid() {

        return userid;
    }


    public void setUserid(Long userid) {

        this.userid = userid;
    }


    public Integer getUsertype() {

        return usertype;
    }


    public void setUsertype(Integer usertype) {

        this.usertype = usertype;
    }


    public int getSpclTypeBuyNums() {

        return spclTypeBuyNums;
    }


    public void setSpclTypeBuyNums(int spclTypeBuyNums) {

        this.spclTypeBuyNums = spclTypeBuyNums;
    }


    /**
     * Unboxes the Long id, so a line whose id was never set throws NullPointerException here.
     */
    @Override

    public long id() {

        return id;
    }


    /**
     * Reads through the product object, so a null busProductEntity throws NullPointerException
     * here, as it does in image and price.
     */
    @Override

    public String name() {

        return getBusProductEntity().getProductName();
    }


    @Override

    public String image() {

        return getBusProductEntity().getProductImgFirst();
    }


    /**
     * Shows the product's market price rather than curPrice or addcarprice. The BigDecimal is
     * turned into a double before StringFormatUtils.formatMoney formats it, and the result gets a
     * yuan sign and a space in front.
     */
    @Override

    public String price() {

        return String.format("¥ %s", StringFormatUtils.formatMoney(getBusProductEntity().getProductMarketPrice().doubleValue()));
    }


    /**
     * Uses the default locale for the digits; a quantity of 3 yields "x3".
     */
    @Override

    public String count() {

        return String.format(Locale.getDefault(), "x%d", getNum());
    }


    /**
     * Zero, because no field here carries a file descriptor.
     */
    @Override

    public int describeContents() {

        return 0;
    }


    /**
     * Writes fields in the exact order the Parcel constructor reads them, so adding, removing or
     * moving a field must be done in both places. BigDecimals go as Serializable, and the boxed
     * id, num, userid and usertype go through writeValue so that a null survives the trip.
     */
    @Override

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeSerializable(this.addcarprice);
        dest.writeParcelable(this.busProductEntity, flags);
        dest.writeParcelable(this.busProductSpcltypeEntity, flags);
        dest.writeParcelable(this.busShopInfoEntity, flags);
        dest.writeString(this.createtime);
        dest.writeSerializable(this.curPrice);
        dest.writeString(this.extend1);
        dest.writeString(this.extend2);
        dest.writeValue(this.id);
        dest.writeString(this.lasttime);
        dest.writeValue(this.num);
        dest.writeValue(this.userid);
        dest.writeValue(this.usertype);
        dest.writeInt(this.spclTypeBuyNums);
        // The checked field inherited from CheckableItem is stored as one byte, 1 for true and 0
        // for false.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }


    /**
     * Mirrors writeToParcel step by step. readValue hands back null wherever null was written, and
     * any nonzero final byte restores checked as true.
     */
    protected ShoppingCartVo(Parcel in) {

        this.addcarprice = (BigDecimal) in.readSerializable();
        this.busProductEntity = in.readParcelable(CommodityVo.class.getClassLoader());
        this.busProductSpcltypeEntity = in.readParcelable(HomeDataVo.SpcBean.class.getClassLoader());
        this.busShopInfoEntity = in.readParcelable(StoreDetailVo.class.getClassLoader());
        this.createtime = in.readString();
        this.curPrice = (BigDecimal) in.readSerializable();
        this.extend1 = in.readString();
        this.extend2 = in.readString();
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.lasttime = in.readString();
        this.num = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userid = (Long) in.readValue(Long.class.getClassLoader());
        this.usertype = (Integer) in.readValue(Integer.class.getClassLoader());
        this.spclTypeBuyNums = in.readInt();
        this.checked = in.readByte() != 0;
    }

    /**
     * StoreCartVo passes this creator to createTypedArrayList, so each cart line in a store list
     * is rebuilt through it.
     */
    public static final Parcelable.Creator<ShoppingCartVo> CREATOR = new Parcelable.Creator<ShoppingCartVo>() {

        @Override
        public ShoppingCartVo createFromParcel(Parcel source) {

            return new ShoppingCartVo(source);
        }


        @Override
        public ShoppingCartVo[] newArray(int size) {

            return new ShoppingCartVo[size];
        }
    };
}
