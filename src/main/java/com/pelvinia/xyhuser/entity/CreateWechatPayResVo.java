/*
 * Holds the six WeChat pay parameters as text and exposes each one through a getter. The class
 * never assigns its own fields, so any parameter it was not given stays null.
 */
package com.pelvinia.xyhuser.entity;

/**
 * WeChat pay parameters of wxpay/getPayParams. appid is public because PayActivity reads the field
 * directly.
 */
public class CreateWechatPayResVo {

    public String appid;

    private String partnerid;

    private String prepayid;

    private String nonceStr;

    private String timeStamp;

    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        // Prints all six fields, including sign, on one line. Each field is joined in as it is, so
        // a missing one shows as the text null rather than throwing.
        return "CreateWechatPayResVo{appid='" + appid + "', partnerid='" + partnerid
                + "', prepayid='" + prepayid + "', nonceStr='" + nonceStr
                + "', timeStamp='" + timeStamp + "', sign='" + sign + "'}";
    }
}
