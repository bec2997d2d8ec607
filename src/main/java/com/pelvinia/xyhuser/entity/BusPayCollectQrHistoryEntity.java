/*
 * Holds one record of a QR-code payment: who paid and who received, with names and avatar images,
 * the amounts and status, and a linked order id plus five spare fields. Each field has a getter
 * and setter, and only the setters for qrCode, refOrderId and extends1 through extends3 trim their
 * input. The class gives no meaning to its status or type values.
 */
package com.pelvinia.xyhuser.entity;

import java.math.BigDecimal;

public class BusPayCollectQrHistoryEntity {

    /**
     * 付款人头像
     */
    private String expensesUserHeadImg;
    /**
     * 付款人姓名
     */
    private String expensesUserName;
    /**
     * 收款人头像
     */
    private String incomeUserHeadImg;
    /**
     * 收款人姓名
     */
    private String incomeUserName;
    /**
     *实际支付金额
     */
    private BigDecimal moneyShopOldTrade;

    /**
     * 商家给顾客的草料积分
     */
    private BigDecimal moneyShoopTrade;

    /**
     * id, status, type and the user fields are plain strings, stored exactly as given.
     */
    private String id;

    private String qrCode;

    private String status;

    private String incomeUser;

    private String expensesUser;

    /**
     * The total and actual amounts are strings, unlike the two BigDecimal amounts above, so a
     * caller must parse them, for example with new BigDecimal, before doing arithmetic.
     */
    private String moneyTotalTrade;

    private String moneyActualTrade;

    private String type;

    private String refOrderId;

    private String extends1;

    private String extends2;

    private String extends3;

    private String extends4;

    private String extends5;

    public BigDecimal getMoneyShopOldTrade() {
        return moneyShopOldTrade;
    }

    public void setMoneyShopOldTrade(BigDecimal moneyShopOldTrade) {
        this.moneyShopOldTrade = moneyShopOldTrade;
    }

    public String getExtends4() {
        return extends4;
    }

    /**
     * extends4 and extends5 are stored untrimmed, unlike extends1 to extends3.
     */
    public void setExtends4(String extends4) {
        this.extends4 = extends4;
    }

    public String getExtends5() {
        return extends5;
    }

    public void setExtends5(String extends5) {
        this.extends5 = extends5;
    }

    public BigDecimal getMoneyShoopTrade() {
        return moneyShoopTrade;
    }

    public void setMoneyShoopTrade(BigDecimal moneyShoopTrade) {
        this.moneyShoopTrade = moneyShoopTrade;
    }

    public String getIncomeUserName() {
        return incomeUserName;
    }

    public void setIncomeUserName(String incomeUserName) {
        this.incomeUserName = incomeUserName;
    }

    public String getIncomeUserHeadImg() {
        return incomeUserHeadImg;
    }

    public void setIncomeUserHeadImg(String incomeUserHeadImg) {
        this.incomeUserHeadImg = incomeUserHeadImg;
    }

    public String getExpensesUserName() {
        return expensesUserName;
    }

    public void setExpensesUserName(String expensesUserName) {
        this.expensesUserName = expensesUserName;
    }

    public String getExpensesUserHeadImg() {
        return expensesUserHeadImg;
    }

    public void setExpensesUserHeadImg(String expensesUserHeadImg) {
        this.expensesUserHeadImg = expensesUserHeadImg;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setQrCode(String value) {
        // Trims surrounding whitespace while keeping null as null: "  a1 " is stored as "a1", and
        // a string of only spaces becomes "".
        this.qrCode = value == null ? null : value.trim();
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setIncomeUser(String incomeUser) {
        this.incomeUser = incomeUser;
    }

    public String getIncomeUser() {
        return incomeUser;
    }

    public void setExpensesUser(String expensesUser) {
        this.expensesUser = expensesUser;
    }

    public String getExpensesUser() {
        return expensesUser;
    }

    public void setMoneyTotalTrade(String moneyTotalTrade) {
        this.moneyTotalTrade = moneyTotalTrade;
    }

    public String getMoneyTotalTrade() {
        return moneyTotalTrade;
    }

    public void setMoneyActualTrade(String moneyActualTrade) {
        this.moneyActualTrade = moneyActualTrade;
    }

    public String getMoneyActualTrade() {
        return moneyActualTrade;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setRefOrderId(String value) {
        // Same trimming rule as qrCode, so a padded order id is stored without its spaces.
        this.refOrderId = value == null ? null : value.trim();
    }

    public String getRefOrderId() {
        return refOrderId;
    }

    public void setExtends1(String value) {
        // extends1, extends2 and extends3 trim on set; getters return the stored value unchanged.
        this.extends1 = value == null ? null : value.trim();
    }

    public String getExtends1() {
        return extends1;
    }

    public void setExtends2(String value) {
        this.extends2 = value == null ? null : value.trim();
    }

    public String getExtends2() {
        return extends2;
    }

    public void setExtends3(String value) {
        this.extends3 = value == null ? null : value.trim();
    }

    public String getExtends3() {
        return extends3;
    }

}
