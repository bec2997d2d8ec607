/*
 * Holds a store's profile as received and shown in the app: address and coordinates, opening
 * hours, delivery fees, visit and order counters, open or closed status, and the store's product
 * and category lists. getLocation turns the two coordinate strings into a LatLng once and keeps
 * it, and isOffline reads the closing status. writeToParcel and the Parcel constructor copy every
 * field in one fixed order, including the cached LatLng and the nested product lists, so a change
 * to either one must be made in the other as well.
 */
package com.pelvinia.xyhuser.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.baidu.mapapi.model.LatLng;

import java.math.BigDecimal;
import java.util.List;

/**
 * <p>Title: StoreDetailVo
 */

public class StoreDetailVo extends CheckableItem implements Parcelable {

    private String address;
    private String addresslatitude; // 地址纬度
    private String addresslongitude; // 地址经度
    private BigDecimal cashDeposit; // 保证金
    private String createtime;
    private String endtime; // 营业结束时间'HH:mm:ss'(如：22:00:00)
    private int extend1;
    private String extend2;
    private String extend3;
    private String extend4;
    private String extend5;
    private long id; // 主键
    private int inShopSum; // 累计进店数量
    private int inShopTodayNum; // 今日进店数量
    private int inShopYestdayNum;
    private float level; // 店铺等级 1-5分
    private String logoimg; // 店铺背景图片,图片url集合使用英文逗号(,)隔开
    private int ordersound; // 是否开启新订单提示声音 0关闭 1开启 默认1
    private int productNum; // 商品数量
    private int productWarningNum;
    private String prointengineid;
    private String prointengineuuid;
    private String qrInRate; // 二维码进店转化率 例如20%
    private int qrsound;
    private BigDecimal sendOutFloorMoney; // 配送基价，大于3公里外
    private BigDecimal sendOutHostelMoney; // 3公里内配送费用
    private String shopIntro; // 店铺介绍
    private String shopPhotos; // 店铺照片
    private String shopTel; // 店铺电话
    private String shopimg; // 店铺头像图片，图片url集合使用英文逗号(,)隔开
    private String shopimgid;
    private String shopname; // 店铺名称
    private int shopstatus; // 打烊状态:0正常接单，1手动打烊
    private int shoptype; // 店铺类型：1自营，2入住
    /**
     * Starts at zero so that a fresh object has a non-null minimum order amount.
     */
    private BigDecimal startSendMoney = BigDecimal.ZERO; // 起送费用Min
    private String starttime; // 营业时间'HH:mm:ss'(如08:00:00)
    private int status;
    private int unOrderNum; // 未处理订单数量
    private int userid; // 店铺管理员ID
    private long schoolid;
    private int house;
    /**
     * Cache filled by getLocation. The coordinate setters do not reset it, so once built it keeps
     * the coordinates parsed at that time until the object is rebuilt.
     */
    private LatLng mLatLng;
    private List<CommodityVo> busProductVoList;
    private List<CommodityTypeVo> busProductTypeEntities;

    /**
     * Any nonzero shopstatus counts as offline, so the documented manual-closing value 1 gives
     * true and 0 gives false.
     */
    public boolean isOffline() {
        return shopstatus != 0;
    }

    public long getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(long schoolid) {
        this.schoolid = schoolid;
    }

    public int getHouse() {
        return house;
    }

    public void setHouse(int house) {
        this.house = house;
    }

    /**
     * Returns null unless both coordinate strings are present. The null check comes before the
     * cache, so clearing either string makes this return null even if a LatLng was built earlier.
     * Latitude goes first into LatLng: "30.5" and "114.3" give a point at latitude 30.5 and
     * longitude 114.3. Double.parseDouble throws NumberFormatException on an empty or non-numeric
     * string, and nothing here catches it.
     */
    @Nullable
    public LatLng getLocation() {
        if (addresslatitude != null && addresslongitude != null) {
            if (mLatLng == null) {
                mLatLng = new LatLng(Double.parseDouble(addresslatitude), Double.parseDouble(addresslongitude));
            }
            return mLatLng;
        }
        return null;
    }


    public String getAddress() {

        return address;
    }


    public void setAddress(String address) {

        this.address = address;
    }


    public String getAddresslatitude() {

        return addresslatitude;
    }


    public void setAddresslatitude(String addresslatitude) {

        this.addresslatitude = addresslatitude;
    }


    public String getAddresslongitude() {

        return addresslongitude;
    }


    public void setAddresslongitude(String addresslongitude) {

        this.addresslongitude = addresslongitude;
    }


    public BigDecimal getCashDeposit() {

        return cashDeposit;
    }


    public void setCashDeposit(BigDecimal cashDeposit) {

        this.cashDeposit = cashDeposit;
    }


    public String getCreatetime() {

        return createtime;
    }


    public void setCreatetime(String createtime) {

        this.createtime = createtime;
    }


    public String getEndtime() {

        return endtime;
    }


    public void setEndtime(String endtime) {

        this.endtime = endtime;
    }


    public int getExtend1() {

        return extend1;
    }


    public void setExtend1(int extend1) {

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


    public int getInShopSum() {

        return inShopSum;
    }


    public void setInShopSum(int inShopSum) {

        this.inShopSum = inShopSum;
    }


    public int getInShopTodayNum() {

        return inShopTodayNum;
    }


    public void setInShopTodayNum(int inShopTodayNum) {

        this.inShopTodayNum = inShopTodayNum;
    }


    public int getInShopYestdayNum() {

        return inShopYestdayNum;
    }


    public void setInShopYestdayNum(int inShopYestdayNum) {

        this.inShopYestdayNum = inShopYestdayNum;
    }


    public float getLevel() {

        return level;
    }


    public void setLevel(float level) {

        this.level = level;
    }


    public String getLogoimg() {

        return logoimg;
    }


    public void setLogoimg(String logoimg) {

        this.logoimg = logoimg;
    }


    public int getOrdersound() {

        return ordersound;
    }


    public void setOrdersound(int ordersound) {

        this.ordersound = ordersound;
    }


    public int getProductNum() {

        return productNum;
    }


    public void setProductNum(int productNum) {

        this.productNum = productNum;
    }


    public int getProductWarningNum() {

        return productWarningNum;
    }


    public void setProductWarningNum(int productWarningNum) {

        this.productWarningNum = productWarningNum;
    }


    public String getProintengineid() {

        return prointengineid;
    }


    public void setProintengineid(String prointengineid) {

        this.prointengineid = prointengineid;
    }


    public String getProintengineuuid() {

        return prointengineuuid;
    }


    public void setProintengineuuid(String prointengineuuid) {

        this.prointengineuuid = prointengineuuid;
    }


    public String getQrInRate() {

        return qrInRate;
    }


    public void setQrInRate(String qrInRate) {

        this.qrInRate = qrInRate;
    }


    public int getQrsound() {

        return qrsound;
    }


    public void setQrsound(int qrsound) {

        this.qrsound = qrsound;
    }


    public BigDecimal getSendOutFloorMoney() {

        return sendOutFloorMoney;
    }


    public void setSendOutFloorMoney(BigDecimal sendOutFloorMoney) {

        this.sendOutFloorMoney = sendOutFloorMoney;
    }


    public BigDecimal getSendOutHostelMoney() {

        return sendOutHostelMoney;
    }


    public void setSendOutHostelMoney(BigDecimal sendOutHostelMoney) {

        this.sendOutHostelMoney = sendOutHostelMoney;
    }


    public String getShopIntro() {

        return shopIntro;
    }


    public void setShopIntro(String shopIntro) {

        this.shopIntro = shopIntro;
    }


    public String getShopPhotos() {

        return shopPhotos;
    }


    public void setShopPhotos(String shopPhotos) {

        this.shopPhotos = shopPhotos;
    }


    public String getShopTel() {

        return shopTel;
    }


    public void setShopTel(String shopTel) {

        this.shopTel = shopTel;
    }


    public String getShopimg() {

        return shopimg;
    }


    public void setShopimg(String shopimg) {

        this.shopimg = shopimg;
    }


    public String getShopimgid() {

        return shopimgid;
    }


    public void setShopimgid(String shopimgid) {

        this.shopimgid = shopimgid;
    }


    public String getShopname() {

        return shopname;
    }


    public void setShopname(String shopname) {

        this.shopname = shopname;
    }


    public int getShopstatus() {

        return shopstatus;
    }


    public void setShopstatus(int shopstatus) {

        this.shopstatus = shopstatus;
    }


    public int getShoptype() {

        return shoptype;
    }


    public void setShoptype(int shoptype) {

        this.shoptype = shoptype;
    }


    public BigDecimal getStartSendMoney() {

        return startSendMoney;
    }


    public void setStartSendMoney(BigDecimal startSendMoney) {

        this.startSendMoney = startSendMoney;
    }


    public String getStarttime() {

        return starttime;
    }


    public void setStarttime(String starttime) {

        this.starttime = starttime;
    }


    public int getStatus() {

        return status;
    }


    public void setStatus(int status) {

        this.status = status;
    }


    public int getUnOrderNum() {

        return unOrderNum;
    }


    public void setUnOrderNum(int unOrderNum) {

        this.unOrderNum = unOrderNum;
    }


    public int getUserid() {

        return userid;
    }


    public void setUserid(int userid) {

        this.userid = userid;
    }


    /**
     * Returns busProductVoList; the accessor name does not match the field name.
     */
    public List<CommodityVo> getBusProductEntities() {

        return busProductVoList;
    }


    public void setBusProductEntities(List<CommodityVo> busProductVoList) {

        this.busProductVoList = busProductVoList;
    }


    public List<CommodityTypeVo> getBusProductTypeEntities() {

        return busProductTypeEntities;
    }


    public void setBusProductTypeEntities(List<CommodityTypeVo> busProductTypeEntities) {

        this.busProductTypeEntities = busProductTypeEntities;
    }


    @Override

    public int describeContents() {

        return 0;
    }


    /**
     * Writes every field in the order the Parcel constructor reads them, so reordering one side
     * alone shifts every later read onto the wrong bytes. Primitives go as int, long and float,
     * money values as Serializable BigDecimals, and text as strings, which may be null. The
     * checked state inherited from CheckableItem is neither written nor read, so a copy gets
     * whatever CheckableItem gives by default.
     */
    @Override

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.address);
        // Coordinates travel as the raw strings, so a copy can still parse them in getLocation
        // when no cached point came along.
        dest.writeString(this.addresslatitude);
        dest.writeString(this.addresslongitude);
        dest.writeSerializable(this.cashDeposit);
        dest.writeString(this.createtime);
        dest.writeString(this.endtime);
        // extend1 is an int, unlike the string extend fields, so it uses writeInt and must be read
        // back with readInt.
        dest.writeInt(this.extend1);
        dest.writeString(this.extend2);
        dest.writeString(this.extend3);
        dest.writeString(this.extend4);
        dest.writeString(this.extend5);
        dest.writeLong(this.id);
        dest.writeInt(this.inShopSum);
        dest.writeInt(this.inShopTodayNum);
        dest.writeInt(this.inShopYestdayNum);
        dest.writeFloat(this.level);
        dest.writeString(this.logoimg);
        dest.writeInt(this.ordersound);
        dest.writeInt(this.productNum);
        dest.writeInt(this.productWarningNum);
        dest.writeString(this.prointengineid);
        dest.writeString(this.prointengineuuid);
        dest.writeString(this.qrInRate);
        dest.writeInt(this.qrsound);
        dest.writeSerializable(this.sendOutFloorMoney);
        dest.writeSerializable(this.sendOutHostelMoney);
        dest.writeString(this.shopIntro);
        dest.writeString(this.shopPhotos);
        dest.writeString(this.shopTel);
        dest.writeString(this.shopimg);
        dest.writeString(this.shopimgid);
        dest.writeString(this.shopname);
        dest.writeInt(this.shopstatus);
        dest.writeInt(this.shoptype);
        dest.writeSerializable(this.startSendMoney);
        dest.writeString(this.starttime);
        dest.writeInt(this.status);
        dest.writeInt(this.unOrderNum);
        dest.writeInt(this.userid);
        // Both lists are written as a count followed by each item through its own writeToParcel,
        // so three products give a count of 3 and three entries. A null list is marked as such and
        // comes back as null from createTypedArrayList.
        dest.writeTypedList(this.busProductVoList);
        dest.writeTypedList(this.busProductTypeEntities);
        // Carries the cached point, so a copy can answer getLocation without parsing again; a null
        // cache is written as null.
        dest.writeParcelable(this.mLatLng, flags);
        // house and schoolid come last and must also stay last in the constructor.
        dest.writeInt(this.house);
        dest.writeLong(this.schoolid);
    }


    /**
     * Leaves every field at its initial value: zeros and nulls, with startSendMoney at zero.
     */
    public StoreDetailVo() { }


    /**
     * Restores fields in the same sequence writeToParcel used, so each read takes the value
     * written at that position.
     */
    protected StoreDetailVo(Parcel in) {

        this.address = in.readString();
        this.addresslatitude = in.readString();
        this.addresslongitude = in.readString();
        // A null BigDecimal written as Serializable reads back as null, so cashDeposit and the two
        // delivery fee fields can be null after unparceling.
        this.cashDeposit = (BigDecimal) in.readSerializable();
        this.createtime = in.readString();
        this.endtime = in.readString();
        this.extend1 = in.readInt();
        this.extend2 = in.readString();
        this.extend3 = in.readString();
        this.extend4 = in.readString();
        this.extend5 = in.readString();
        // id is read as a primitive long, so a store always comes back with some id, and zero if
        // none was set.
        this.id = in.readLong();
        this.inShopSum = in.readInt();
        this.inShopTodayNum = in.readInt();
        this.inShopYestdayNum = in.readInt();
        this.level = in.readFloat();
        this.logoimg = in.readString();
        this.ordersound = in.readInt();
        this.productNum = in.readInt();
        this.productWarningNum = in.readInt();
        this.prointengineid = in.readString();
        this.prointengineuuid = in.readString();
        this.qrInRate = in.readString();
        this.qrsound = in.readInt();
        this.sendOutFloorMoney = (BigDecimal) in.readSerializable();
        this.sendOutHostelMoney = (BigDecimal) in.readSerializable();
        this.shopIntro = in.readString();
        this.shopPhotos = in.readString();
        this.shopTel = in.readString();
        this.shopimg = in.readString();
        this.shopimgid = in.readString();
        this.shopname = in.readString();
        // shopstatus feeds isOffline, so a copy reports the same open or closed state as the
        // original.
        this.shopstatus = in.readInt();
        this.shoptype = in.readInt();
        // Overwrites the zero default from the field initializer; if null was written,
        // startSendMoney becomes null here.
        this.startSendMoney = (BigDecimal) in.readSerializable();
        this.starttime = in.readString();
        this.status = in.readInt();
        this.unOrderNum = in.readInt();
        this.userid = in.readInt();
        // The CREATOR of CommodityVo and of CommodityTypeVo rebuilds each element, so those
        // classes must also write and read in matching order.
        this.busProductVoList = in.createTypedArrayList(CommodityVo.CREATOR);
        this.busProductTypeEntities = in.createTypedArrayList(CommodityTypeVo.CREATOR);
        // The LatLng class loader lets readParcelable find the map library's creator for the
        // point.
        this.mLatLng = in.readParcelable(LatLng.class.getClassLoader());
        this.house = in.readInt();
        this.schoolid = in.readLong();
    }

    /**
     * ShoppingCartVo and StoreCartVo read stores with readParcelable and this class's loader,
     * which locates this field by its name CREATOR.
     */
    public static final Creator<StoreDetailVo> CREATOR = new Creator<StoreDetailVo>() {

        @Override
        public StoreDetailVo createFromParcel(Parcel source) {

            return new StoreDetailVo(source);
        }


        @Override
        public StoreDetailVo[] newArray(int size) {

            return new StoreDetailVo[size];
        }
    };
}
