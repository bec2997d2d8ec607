/*
 * Holds one income or expense record for a user: the category code, direction, pay method and
 * money channel, snapshots of balance and points before and after, amounts paid in cash, points
 * and balance, and order references. Nothing is computed here; each field has a plain getter and
 * setter. Every field type (Long, Integer, String, BigDecimal, LocalDateTime) is Serializable, so
 * the whole object can go through Java serialization.
 */
package com.pelvinia.xyhuser.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public class BssIncomeExpensesEntity implements Serializable {

    /**
     * Boxed Long, so an absent id is null rather than 0.
     */
    private Long id;

    private Long userid;

    private String ieCode;  //RECHARGE：充值、MALL：商城、TASK：任务、VIP：VIP会员、REBATE：返利

    /**
     * Integer rather than int: a missing value is null, and unboxing it, for example in a
     * comparison with 1 or 2, throws NullPointerException.
     */
    private Integer ieType;  // 1：收入，2：支出

    private Integer iePayType; //1：余额，2：积分

    private Integer iePaymoneyType; //1：微信，2：支付宝，3：现金, 4:poclive

    /**
     * The four start and end snapshots start at BigDecimal.ZERO, so they read as zero rather than
     * null when never set.
     */
    private BigDecimal payStartBalance = BigDecimal.ZERO;

    private BigDecimal payEndBalance = BigDecimal.ZERO;

    private BigDecimal payStartIntegral = BigDecimal.ZERO;

    private BigDecimal payEndIntegral = BigDecimal.ZERO;

    /**
     * No codes for ieStatus or usertype are defined here; these fields only carry what is set.
     */
    private Integer ieStatus;

    private Integer usertype;
    /**
     * 人民币支付金额
     */
    private BigDecimal payRmb;
    /**
     * 积分支付金额
     */
    private BigDecimal payIntegral;
    /**
     * 余额支付金额
     */
    private BigDecimal payBalance;
    /**
     * 备注
     */
    private String remark;
    /**
     * 流水号
     */
    private String liushui;

    /**
     * java.time.LocalDateTime has no zone, so it holds the wall-clock time as it was set.
     */
    private LocalDateTime createtime;

    /**
     * Generic spare strings; this class gives them no meaning.
     */
    private String extend1;

    private String extend2;

    private String extend3;
    /**
     * 标题
     */
    private String title;
    /**
     * 发货单号
     */
    private String sendOrderCode;
    /**
     * 订单号
     */
    private String orderCode;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public String getIeCode() {
        return ieCode;
    }

    public void setIeCode(String ieCode) {
        this.ieCode = ieCode;
    }

    public Integer getIeType() {
        return ieType;
    }

    public void setIeType(Integer ieType) {
        this.ieType = ieType;
    }

    public Integer getIePayType() {
        return iePayType;
    }

    public void setIePayType(Integer iePayType) {
        this.iePayType = iePayType;
    }

    public Integer getIePaymoneyType() {
        return iePaymoneyType;
    }

    public void setIePaymoneyType(Integer iePaymoneyType) {
        this.iePaymoneyType = iePaymoneyType;
    }

    public BigDecimal getPayStartBalance() {
        return payStartBalance;
    }

    /**
     * A null argument replaces the ZERO default, so callers cannot rely on a non-null value after
     * calling these setters.
     */
    public void setPayStartBalance(BigDecimal startbalance) {
        this.payStartBalance = startbalance;
    }

    public BigDecimal getPayEndBalance() {
        return payEndBalance;
    }

    /**
     * The end balance is stored exactly as given; nothing here checks it against the start balance
     * and the amounts paid.
     */
    public void setPayEndBalance(BigDecimal endbalance) {
        this.payEndBalance = endbalance;
    }

    public BigDecimal getPayStartIntegral() {
        return payStartIntegral;
    }

    public void setPayStartIntegral(BigDecimal startIntegral) {
        this.payStartIntegral = startIntegral;
    }

    public BigDecimal getPayEndIntegral() {
        return payEndIntegral;
    }

    public void setPayEndIntegral(BigDecimal endIntegral) {
        this.payEndIntegral = endIntegral;
    }

    public Integer getIeStatus() {
        return ieStatus;
    }

    public void setIeStatus(Integer ieStatus) {
        this.ieStatus = ieStatus;
    }

    public Integer getUsertype() {
        return usertype;
    }

    public void setUsertype(Integer usertype) {
        this.usertype = usertype;
    }

    public BigDecimal getPayRmb() {
        return payRmb;
    }

    public void setPayRmb(BigDecimal payRmb) {
        this.payRmb = payRmb;
    }

    public BigDecimal getPayIntegral() {
        return payIntegral;
    }

    public void setPayIntegral(BigDecimal payIntegral) {
        this.payIntegral = payIntegral;
    }

    public BigDecimal getPayBalance() {
        return payBalance;
    }

    public void setPayBalance(BigDecimal payBalance) {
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

    public LocalDateTime getCreatetime() {
        return createtime;
    }

    public void setCreatetime(LocalDateTime createtime) {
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
}
