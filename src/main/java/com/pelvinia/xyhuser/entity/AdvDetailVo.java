/*
 * Holds one advertisement record as plain fields with a getter and a setter for each, and no
 * logic. Field and accessor names are all lowercase, and advertisementtyoe is spelled that way in
 * both the field and its accessors.
 */
package com.pelvinia.xyhuser.entity;

public class AdvDetailVo {

    /**
     * Primitive long, so an unset id reads as 0 rather than null; the same holds for busid.
     */
    private long advertisementid;
    private String advertisementimg;
    private String advertisementtitle;
    private String advertisementtyoe;
    private long busid;
    private String content;
    private String createtime;
    private String createuser;
    /**
     * jumptype and ordernum are primitive ints, so a value that was never set is indistinguishable
     * from an explicit 0.
     */
    private int jumptype;
    private int ordernum;
    private String platform;
    /**
     * Reference fields such as jumpurl, content and platform stay null until set.
     */
    private String jumpurl;

    public long getAdvertisementid() {
        return advertisementid;
    }

    public void setAdvertisementid(long advertisementid) {
        this.advertisementid = advertisementid;
    }

    public String getAdvertisementimg() {
        return advertisementimg;
    }

    public void setAdvertisementimg(String advertisementimg) {
        this.advertisementimg = advertisementimg;
    }

    public String getAdvertisementtitle() {
        return advertisementtitle;
    }

    public void setAdvertisementtitle(String advertisementtitle) {
        this.advertisementtitle = advertisementtitle;
    }

    /**
     * The getter and setter keep the field's spelling, so any code that maps this class by
     * property name must use advertisementtyoe.
     */
    public String getAdvertisementtyoe() {
        return advertisementtyoe;
    }

    public void setAdvertisementtyoe(String advertisementtyoe) {
        this.advertisementtyoe = advertisementtyoe;
    }

    public long getBusid() {
        return busid;
    }

    public void setBusid(long busid) {
        this.busid = busid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCreateuser() {
        return createuser;
    }

    public void setCreateuser(String createuser) {
        this.createuser = createuser;
    }

    public int getJumptype() {
        return jumptype;
    }

    public void setJumptype(int jumptype) {
        this.jumptype = jumptype;
    }

    public int getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(int ordernum) {
        this.ordernum = ordernum;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getJumpurl() {
        return jumpurl;
    }

    public void setJumpurl(String jumpurl) {
        this.jumpurl = jumpurl;
    }
}
