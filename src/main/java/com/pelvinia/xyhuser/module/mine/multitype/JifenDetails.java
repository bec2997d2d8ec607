/*
 * Plain holder for one points or balance record, with a getter and setter for each field and no
 * other logic. Every field is a String, including amounts, balances and the creation time, and no
 * method converts, checks or relates them. A caller that needs numbers or dates must parse the
 * text itself, as JifenDetailsViewBinder does with Double.parseDouble for its JifenVo records.
 */
package com.pelvinia.xyhuser.module.mine.multitype;

public class JifenDetails {
    /**
     * The class declares no constructor, so the implicit one leaves every field null until a
     * setter runs.
     */
    private String id;
    private String userid;
    private String ieCode;
    private String ieType;
    private String iePayType;
    private String iePaymoneyType;
    /**
     * The start and end balance and integral values are four independent strings, and nothing here
     * keeps them consistent with payBalance or payIntegral.
     */
    private String payStartBalance;
    private String payStartIntegral;
    private String payEndBalance;
    private String payEndIntegral;
    private String ieStatus;     //状态
    private String usertype;
    private String payRmb;
    private String payIntegral;   //金额
    private String payBalance;    //账户余额
    private String remark;
    private String liushui;
    private String createtime;    //创建时间
    /**
     * extend1 to extend3 carry no meaning in this class; they are only stored and returned.
     */
    private String extend1;
    private String extend2;
    private String extend3;
    private String title;
    private String sendOrderCode;  //订单号
    private String orderCode;
    private String relationPersonUserId;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getIeCode() {
        return ieCode;
    }

    public void setIeCode(String ieCode) {
        this.ieCode = ieCode;
    }

    public String getIeType() {
        return ieType;
    }

    public void setIeType(String ieType) {
        this.ieType = ieType;
    }

    public String getIePayType() {
        return iePayType;
    }

    public void setIePayType(String iePayType) {
        this.iePayType = iePayType;
    }

    public String getIePaymoneyType() {
        return iePaymoneyType;
    }

    public void setIePaymoneyType(String iePaymoneyType) {
        this.iePaymoneyType = iePaymoneyType;
    }

    public String getPayStartBalance() {
        return payStartBalance;
    }

    public void setPayStartBalance(String payStartBalance) {
        this.payStartBalance = payStartBalance;
    }

    public String getPayEndBalance() {
        return payEndBalance;
    }

    public void setPayEndBalance(String payEndBalance) {
        this.payEndBalance = payEndBalance;
    }

    public String getPayStartIntegral() {
        return payStartIntegral;
    }

    public void setPayStartIntegral(String payStartIntegral) {
        this.payStartIntegral = payStartIntegral;
    }

    public String getPayEndIntegral() {
        return payEndIntegral;
    }

    public void setPayEndIntegral(String payEndIntegral) {
        this.payEndIntegral = payEndIntegral;
    }

    public String getIeStatus() {
        return ieStatus;
    }

    public void setIeStatus(String ieStatus) {
        this.ieStatus = ieStatus;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getPayRmb() {
        return payRmb;
    }

    public void setPayRmb(String payRmb) {
        this.payRmb = payRmb;
    }

    public String getPayIntegral() {
        return payIntegral;
    }

    public void setPayIntegral(String payIntegral) {
        this.payIntegral = payIntegral;
    }

    public String getPayBalance() {
        return payBalance;
    }

    public void setPayBalance(String payBalance) {
        this.payBalance = payBalance;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLiushui() {
        return liushui;
    }

    public void setLiushui(String liushui) {
        this.liushui = liushui;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSendOrderCode() {
        return sendOrderCode;
    }

    public void setSendOrderCode(String sendOrderCode) {
        this.sendOrderCode = sendOrderCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getRelationPersonUserId() {
        return relationPersonUserId;
    }

    public void setRelationPersonUserId(String relationPersonUserId) {
        this.relationPersonUserId = relationPersonUserId;
    }
}
