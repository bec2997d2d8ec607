/*
 * Holds one wallet history record as string fields, together with three lists of detail entries,
 * and has no behaviour beyond getters and setters. The nested DetailEntityListBean repeats the
 * record's scalar fields, so each list element looks like a record without lists of its own.
 * Setters store the given list reference and getters return it unchanged, so a caller that edits a
 * returned list edits the one held here. Nothing is parsed or checked: amounts, balances and times
 * stay strings, and any list may be null until it is set.
 */
package com.pelvinia.xyhuser.entity;

import java.util.List;

/**
 * Implements no interface, so unlike UserVo it cannot be written into an Android Parcel through
 * this class.
 */
public class WalletHistoryVo {

  private String ieCode;
  private String ieType;

  /**
   * Stored as text; no date parsing or ordering happens here.
   */
  private String createtime;
  private String iePaymoneyType;
  // 名称
  private String title;
  private String usertype;

  private String liushui;
  /**
   * The start and end balances are separate strings; nothing here checks that their difference
   * matches payBalance or payRmb.
   */
  private String payStartBalance;
  private String payEndBalance;
  private String payEndStringegral;//结束奖券余额
  private String sendOrderCode;
  private String id;

  private String userid;

  private String iePayType;
  private String payStartStringegral;//开始奖券余额
  private String ieStatus;

  /**
   * payRmb, payStringegral and payBalance are three independent amount strings; the class keeps no
   * relation between them and never parses them.
   */
  private String payRmb;
  private String payStringegral;

  private String payBalance;
  private String remark;

  private String extend1;
  private String extend2;
  private String extend3;

  /**
   * All three lists share the element type DetailEntityListBean and each starts null. The class
   * never creates, fills or merges them, so allDetailEntityList is not derived from the in and out
   * lists.
   */
  private List<DetailEntityListBean> outDtailEntityList;
  private List<DetailEntityListBean> allDetailEntityList;

  private List<DetailEntityListBean> inDetailEntityList;

  /**
   * Returns the stored reference itself, not a copy, and returns null if no list was set.
   */
  public List<DetailEntityListBean> getAllDetailEntityList() {
    return allDetailEntityList;
  }

  /**
   * Keeps the caller's list by reference, so later changes to that list show through this object.
   */
  public void setAllDetailEntityList(List<DetailEntityListBean> allDetailEntityList) {
    this.allDetailEntityList = allDetailEntityList;
  }

  /**
   * Same reference behaviour as the all list: no copy, and null until set.
   */
  public List<DetailEntityListBean> getInDetailEntityList() {
    return inDetailEntityList;
  }

  public void setInDetailEntityList(List<DetailEntityListBean> inDetailEntityList) {
    this.inDetailEntityList = inDetailEntityList;
  }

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

  public String getPayStartStringegral() {
    return payStartStringegral;
  }

  public void setPayStartStringegral(String payStartStringegral) {
    this.payStartStringegral = payStartStringegral;
  }

  public String getPayEndStringegral() {
    return payEndStringegral;
  }

  public void setPayEndStringegral(String payEndStringegral) {
    this.payEndStringegral = payEndStringegral;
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

  public String getPayStringegral() {
    return payStringegral;
  }

  public void setPayStringegral(String payStringegral) {
    this.payStringegral = payStringegral;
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

  /**
   * The accessor names follow the field spelling outDtail, unlike inDetail and allDetail, so code
   * using this property must use that exact spelling.
   */
  public List<DetailEntityListBean> getOutDtailEntityList() {
    return outDtailEntityList;
  }

  /**
   * Stores the given reference as is; passing null clears the list.
   */
  public void setOutDtailEntityList(List<DetailEntityListBean> outDtailEntityList) {
    this.outDtailEntityList = outDtailEntityList;
  }

  /**
   * Static, so elements can be created without a WalletHistoryVo instance. It has the same 23
   * scalar fields as the enclosing record but no lists, so detail entries cannot nest further.
   */
  public static class DetailEntityListBean {

    private String ieCode;
    private String ieType;
    private String iePayType;
    private String iePaymoneyType;
    private String payRmb;
    private String payStringegral;
    private String payBalance;
    private String remark;
    private String createtime;
    private String extend1;
    private String extend2;
    private String extend3;

    // 名称
    private String title;
    private String sendOrderCode;
    private String liushui;
    private String payStartBalance;
    private String payEndBalance;
    private String payEndStringegral;
    private String usertype;
    private String id;
    private String userid;
    private String payStartStringegral;
    private String ieStatus;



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

    public String getPayStartStringegral() {
      return payStartStringegral;
    }

    public void setPayStartStringegral(String payStartStringegral) {
      this.payStartStringegral = payStartStringegral;
    }

    public String getPayEndStringegral() {
      return payEndStringegral;
    }

    public void setPayEndStringegral(String payEndStringegral) {
      this.payEndStringegral = payEndStringegral;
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

    public String getPayStringegral() {
      return payStringegral;
    }

    public void setPayStringegral(String payStringegral) {
      this.payStringegral = payStringegral;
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

  }
}
