/*
 * Groups one store's cart lines with that store's details, a total amount and a service-type flag,
 * and hands out a ShoppingBill built from itself. The bill is created lazily on first request and
 * is never parceled. Only the store, the total, the flag and the list of lines cross a Parcel, in
 * that order.
 */
package com.pelvinia.xyhuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvinia.xyhuser.module.shopping.multitype.ShoppingBill;

import java.math.BigDecimal;
import java.util.List;

/**
 * <p>Title: StoreCartVo 店铺购物车
 */
public class StoreCartVo implements Parcelable {

    private StoreDetailVo shopInfoVo;    // 购物车所属店铺
    private BigDecimal totalPrice;    // 总计金额
    private boolean shopTypeAsService;
    /**
     * Transient and skipped by writeToParcel, so a copy rebuilt from a Parcel has no bill until
     * getShoppingBill creates one.
     */
    private transient ShoppingBill mShoppingBill;
    private List<ShoppingCartVo> cartVos;


    public boolean isShopTypeAsService() {

        return shopTypeAsService;
    }


    public void setShopTypeAsService(boolean shopTypeAsService) {

        this.shopTypeAsService = shopTypeAsService;
    }


    public StoreDetailVo getShopInfoVo() {

        return shopInfoVo;
    }


    public void setShopInfoVo(StoreDetailVo shopInfoVo) {

        this.shopInfoVo = shopInfoVo;
    }


    public BigDecimal getTotalPrice() {

        return totalPrice;
    }


    public void setTotalPrice(BigDecimal totalPrice) {

        this.totalPrice = totalPrice;
    }


    public List<ShoppingCartVo> getCartVos() {

        return cartVos;
    }


    public void setCartVos(List<ShoppingCartVo> cartVos) {

        this.cartVos = cartVos;
    }


    /**
     * Builds the bill from this object on the first call and returns that same instance
     * afterwards. Passing null to setShoppingBill makes the next call build a new one.
     */
    public ShoppingBill getShoppingBill() {

        if (mShoppingBill == null) {
            mShoppingBill = new ShoppingBill(this);
        }
        return mShoppingBill;
    }


    public void setShoppingBill(ShoppingBill shoppingBill) {

        mShoppingBill = shoppingBill;
    }


    @Override

    public int describeContents() {

        return 0;
    }


    @Override

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeParcelable(this.shopInfoVo, flags);
        dest.writeSerializable(this.totalPrice);
        dest.writeByte(this.shopTypeAsService ? (byte) 1 : (byte) 0);
        // Each ShoppingCartVo writes itself in turn. The constructor reads them back with
        // ShoppingCartVo.CREATOR at the same position, right after the flag byte.
        dest.writeTypedList(this.cartVos);
    }


    public StoreCartVo() { }


    protected StoreCartVo(Parcel in) {

        this.shopInfoVo = in.readParcelable(StoreDetailVo.class.getClassLoader());
        this.totalPrice = (BigDecimal) in.readSerializable();
        this.shopTypeAsService = in.readByte() != 0;
        this.cartVos = in.createTypedArrayList(ShoppingCartVo.CREATOR);
    }

    public static final Parcelable.Creator<StoreCartVo> CREATOR = new Parcelable.Creator<StoreCartVo>() {

        @Override
        public StoreCartVo createFromParcel(Parcel source) {

            return new StoreCartVo(source);
        }


        @Override
        public StoreCartVo[] newArray(int size) {

            return new StoreCartVo[size];
        }
    };
}
