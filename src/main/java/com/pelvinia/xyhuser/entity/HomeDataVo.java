/*
 * Gathers several lists and one nested object of a home-screen payload into one plain holder with
 * getters and setters only. The outer class is not Parcelable. The nested SpcBean is the only part
 * that can go into a Parcel: its writeToParcel writes a fixed set of fields, and its Parcel
 * constructor reads them back in the same order. Two of the lists, spc and secKillLsit, share the
 * SpcBean element type.
 */
package com.pelvinia.xyhuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvinia.xyhuser.module.home.multitype.ClassmatePiece;
import com.pelvinia.xyhuser.module.home.multitype.NewPerson;

import java.math.BigDecimal;
import java.util.List;

/**
 * Every field starts null and stays null until its setter runs, so callers must check each list
 * before iterating it.
 */
public class HomeDataVo {
    /**
     * 优惠区数据
     */
    private List<ClassmatePiece> discountList;

    /**
     * 秒杀集合
     */
    private List<HomeDataVo.SpcBean> secKillLsit;
    /**
     * 新用户区域数据
     */
    private NewPerson newUser;

    /**
     * 轮播图
     */
    private List<TopicVo> topic;

    /**
     * 扶持学生店铺
     */
    private List<StoreDetailVo> shop;


    /**
     * 自营区
     */
    private List<SpcBean> spc;

    /**
     * 对应的学校
     */
    private List<SchoolVo> school;

    public List<ClassmatePiece> getDiscountList() {
        return discountList;
    }

    public void setDiscountList(List<ClassmatePiece> discountList) {
        this.discountList = discountList;
    }

    /**
     * Returns the same element type as getSpc, so both lists can be handled by the same SpcBean
     * code.
     */
    public List<SpcBean> getSecKillLsit() {
        return secKillLsit;
    }

    public void setSecKillLsit(List<SpcBean> secKillLsit) {
        this.secKillLsit = secKillLsit;
    }


    public NewPerson getNewUser() {
        return newUser;
    }

    public void setNewUser(NewPerson newUser) {
        this.newUser = newUser;
    }

    public List<TopicVo> getTopic() {
        return topic;
    }

    public void setTopic(List<TopicVo> topic) {
        this.topic = topic;
    }

    public List<StoreDetailVo> getShop() {
        return shop;
    }

    public void setShop(List<StoreDetailVo> shop) {
        this.shop = shop;
    }

    public List<SpcBean> getSpc() {
        return spc;
    }

    public void setSpc(List<SpcBean> spc) {
        this.spc = spc;
    }

    public List<SchoolVo> getSchool() {
        return school;
    }

    public void setSchool(List<SchoolVo> school) {
        this.school = school;
    }

    /**
     * Element type of spc and secKillLsit. Because it implements Parcelable, a single entry can be
     * passed in an Intent or Bundle even though the outer holder cannot.
     */
    public static class SpcBean implements Parcelable {

        /**
         * A boxed Long, unlike the primitive fields, so a missing id stays null. writeValue and
         * readValue carry that null through a Parcel.
         */
        private Long id;
        private String typename;
        /**
         * typeMoney and typeMoneyRate are exact decimals. Both are parcelled through Java
         * serialization, and null survives the round trip.
         */
        private BigDecimal typeMoney;
        private BigDecimal typeMoneyRate;
        private int typeTab;
        private String createtime;
        private String typeInfo;
        private String typeImg;
        /**
         * Defaults to 0 when never set, like the other int and long fields.
         */
        private int sort;
        private long schollId;
        private String extends1;
        private String extends2;
        private int extends3;
        /**
         * extends4 and school are transient and typed as Object. writeToParcel also leaves them
         * out, so an entry rebuilt from a Parcel has both null.
         */
        private transient Object extends4;
        private transient Object school;

        /**
         * Not written to the Parcel, so an entry rebuilt by the Parcel constructor has this list
         * null.
         */
        private List<CommodityVo> busProductEntityList;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getTypename() {
            return typename;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }

        public BigDecimal getTypeMoney() {
            return typeMoney;
        }

        public void setTypeMoney(BigDecimal typeMoney) {
            this.typeMoney = typeMoney;
        }

        public BigDecimal getTypeMoneyRate() {
            return typeMoneyRate;
        }

        public void setTypeMoneyRate(BigDecimal typeMoneyRate) {
            this.typeMoneyRate = typeMoneyRate;
        }

        public int getTypeTab() {
            return typeTab;
        }

        public void setTypeTab(int typeTab) {
            this.typeTab = typeTab;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getTypeInfo() {
            return typeInfo;
        }

        public void setTypeInfo(String typeInfo) {
            this.typeInfo = typeInfo;
        }

        public String getTypeImg() {
            return typeImg;
        }

        public void setTypeImg(String typeImg) {
            this.typeImg = typeImg;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public long getSchollId() {
            return schollId;
        }

        public void setSchollId(long schollId) {
            this.schollId = schollId;
        }

        public String getExtends1() {
            return extends1;
        }

        public void setExtends1(String extends1) {
            this.extends1 = extends1;
        }

        public String getExtends2() {
            return extends2;
        }

        public void setExtends2(String extends2) {
            this.extends2 = extends2;
        }

        public int getExtends3() {
            return extends3;
        }

        public void setExtends3(int extends3) {
            this.extends3 = extends3;
        }

        public Object getExtends4() {
            return extends4;
        }

        public void setExtends4(Object extends4) {
            this.extends4 = extends4;
        }

        public Object getSchool() {
            return school;
        }

        public void setSchool(Object school) {
            this.school = school;
        }

        public List<CommodityVo> getBusProductEntityList() {
            return busProductEntityList;
        }

        public void setBusProductEntityList(List<CommodityVo> busProductEntityList) {
            this.busProductEntityList = busProductEntityList;
        }

        /**
         * Writes thirteen fields, and the Parcel constructor reads the same thirteen in this
         * order. A field added here must be read at the same position there, or every later read
         * is shifted.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue prefixes the value with a type tag, which lets a null Long be written
            // where writeLong would fail on unboxing.
            dest.writeValue(this.id);
            dest.writeString(this.typename);
            dest.writeSerializable(this.typeMoney);
            dest.writeSerializable(this.typeMoneyRate);
            dest.writeInt(this.typeTab);
            dest.writeString(this.createtime);
            dest.writeString(this.typeInfo);
            dest.writeString(this.typeImg);
            dest.writeInt(this.sort);
            dest.writeLong(this.schollId);
            dest.writeString(this.extends1);
            dest.writeString(this.extends2);
            dest.writeInt(this.extends3);
        }

        public SpcBean() {
        }

        protected SpcBean(Parcel in) {
            // readValue uses the written tag to return either a Long or null, and the cast matches
            // that tag.
            this.id = (Long) in.readValue(Long.class.getClassLoader());
            this.typename = in.readString();
            this.typeMoney = (BigDecimal) in.readSerializable();
            this.typeMoneyRate = (BigDecimal) in.readSerializable();
            this.typeTab = in.readInt();
            this.createtime = in.readString();
            this.typeInfo = in.readString();
            this.typeImg = in.readString();
            this.sort = in.readInt();
            // Read with readLong to match the writeLong used for schollId.
            this.schollId = in.readLong();
            this.extends1 = in.readString();
            this.extends2 = in.readString();
            this.extends3 = in.readInt();
        }

        /**
         * Returning 0 declares that no file descriptors are part of the parcelled content.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android reads this CREATOR field to unmarshal SpcBean entries, including inside lists
         * read back from a Parcel.
         */
        public static final Creator<SpcBean> CREATOR = new Creator<SpcBean>() {
            @Override
            public SpcBean createFromParcel(Parcel source) {
                return new SpcBean(source);
            }

            @Override
            public SpcBean[] newArray(int size) {
                return new SpcBean[size];
            }
        };
    }

}
