/*
 * Carries one user's profile, account, payment and app-setting values as plain strings plus one
 * int flag, and lets an instance travel between Android components as a Parcelable. Callers fill
 * it through the setters or the no-argument constructor. writeToParcel flattens every field in a
 * fixed order, and the protected Parcel constructor, reached through CREATOR, reads them back in
 * that same order. The two lists must stay in step: a field added, removed or moved in only one of
 * them shifts every later read onto the wrong value. The only logic beyond storage is isNewPerson,
 * which turns the int flag into a boolean.
 */
package com.pelvinia.xyhuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every string field starts as null and newer starts at 0 until a setter runs or the values are
 * read from a parcel.
 */
public class UserVo implements Parcelable {

  private String userid;//用户id
  private String username;//用户名
  private String password;//密码
  private String name;//用户姓名
  private String mobile;//手机号码
  private String status;//用户状态
  private String headportraitimg;//头像图片
  private String createtime;//创建时间
  private String signature;
  private String sex;
  private String qqacc;
  private String weichatacc;
  private String sinaacc;
  /**
   * Kept as a string; nothing in this class parses it, so any arithmetic on it has to convert it
   * first.
   */
  private String remaindermoney;
  private String usercode;
  private String recommendcode;
  private String identification;
  private String idcardimg1;
  private String idcard;
  private String idcardimg2;
  private String organizationimg2;
  private String businesslicenseimg;
  private String taxationimg;
  private String school;
  private String schoolName;
  private String studyHotelRoomNum;

  /**
   * The accessor sits above its field, which Java allows. Where a field is declared has no effect
   * on parcel order, which is fixed only by writeToParcel and the Parcel constructor.
   */
  public String getStudyHotelRoomNumId() {
    return studyHotelRoomNumId;
  }

  public void setStudyHotelRoomNumId(String studyHotelRoomNumId) {
    this.studyHotelRoomNumId = studyHotelRoomNumId;
  }

  private String studyHotelRoomNumId;
  private String payPassword;
  private String studyHotel;
  private String studyHotelName;
  private String professional;
  private String alipayAcount;
  private String alipayQrIn;
  private String alipayQrOutDynamic;
  private String alipayQrOutStatic;
  private String switchVoiceOrder; //是否开启语音播报渠道订单
  private String switchVoiceInQr;//是否开启语音播报积分
  private String userTypes;
  private String extends1;
  /**
   * Declared between extends1 and extends2, and it keeps that position in the parcel too, so it is
   * written and read between those two fields.
   */
  private String shareUrl;
  private String extends2;
  private String extends3;
  private String extends4;
  private String extends5;
  private String extends6;
  private String extends7;
  private String extends8;
  private String token;
  /**
   * These totals are held as strings, like the money field, so any numeric use needs parsing
   * outside this class.
   */
  private String counpionsTotal;
  private String favoriteTotal;
  private String isWaking;

  /**
   * Unlike the other fields this is an int. Only the value 1 makes isNewPerson true, and it is
   * parcelled with writeInt, so its slot must be read with readInt.
   */
  private int newer;
  /**
   * userLevel and sendLevel are the last two values in the parcel, after newer.
   */
  private String userLevel;
  private String sendLevel;
  public String getUserLevel() {
    return userLevel;
  }

  public void setUserLevel(String userLevel) {
    this.userLevel = userLevel;
  }

  public String getSendLevel() {
    return sendLevel;
  }

  public void setSendLevel(String sendLevel) {
    this.sendLevel = sendLevel;
  }
  /**
   * Returns the raw flag; isNewPerson is the boolean view of the same value.
   */
  public int getNewer() {
    return newer;
  }

  public void setNewer(int newer) {
    this.newer = newer;
  }

  public String getShareUrl() {
    return shareUrl;
  }

  public void setShareUrl(String shareUrl) {
    this.shareUrl = shareUrl;
  }

  public String getSchoolName() {
    return schoolName;
  }

  public void setSchoolName(String schoolName) {
    this.schoolName = schoolName;
  }

  public String getIsWaking() {
    return isWaking;
  }

  public void setIsWaking(String isWaking) {
    this.isWaking = isWaking;
  }

  public String getStudyHotelName() {
    return studyHotelName;
  }

  public void setStudyHotelName(String studyHotelName) {
    this.studyHotelName = studyHotelName;
  }

  public String getUserid() {
    return userid;
  }

  public void setUserid(String userid) {
    this.userid = userid;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getHeadportraitimg() {
    return headportraitimg;
  }

  public void setHeadportraitimg(String headportraitimg) {
    this.headportraitimg = headportraitimg;
  }

  public String getCreatetime() {
    return createtime;
  }

  public void setCreatetime(String createtime) {
    this.createtime = createtime;
  }

  public String getSignature() {
    return signature;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }

  public String getSex() {
    return sex;
  }

  public void setSex(String sex) {
    this.sex = sex;
  }

  public String getQqacc() {
    return qqacc;
  }

  public void setQqacc(String qqacc) {
    this.qqacc = qqacc;
  }

  public String getWeichatacc() {
    return weichatacc;
  }

  public void setWeichatacc(String weichatacc) {
    this.weichatacc = weichatacc;
  }

  public String getSinaacc() {
    return sinaacc;
  }

  public void setSinaacc(String sinaacc) {
    this.sinaacc = sinaacc;
  }

  public String getRemaindermoney() {
    return remaindermoney;
  }

  public void setRemaindermoney(String remaindermoney) {
    this.remaindermoney = remaindermoney;
  }

  public String getUsercode() {
    return usercode;
  }

  public void setUsercode(String usercode) {
    this.usercode = usercode;
  }

  public String getRecommendcode() {
    return recommendcode;
  }

  public void setRecommendcode(String recommendcode) {
    this.recommendcode = recommendcode;
  }

  public String getIdentification() {
    return identification;
  }

  public void setIdentification(String identification) {
    this.identification = identification;
  }

  public String getIdcardimg1() {
    return idcardimg1;
  }

  public void setIdcardimg1(String idcardimg1) {
    this.idcardimg1 = idcardimg1;
  }

  public String getIdcard() {
    return idcard;
  }

  public void setIdcard(String idcard) {
    this.idcard = idcard;
  }

  public String getIdcardimg2() {
    return idcardimg2;
  }

  public void setIdcardimg2(String idcardimg2) {
    this.idcardimg2 = idcardimg2;
  }

  public String getOrganizationimg2() {
    return organizationimg2;
  }

  public void setOrganizationimg2(String organizationimg2) {
    this.organizationimg2 = organizationimg2;
  }

  public String getBusinesslicenseimg() {
    return businesslicenseimg;
  }

  public void setBusinesslicenseimg(String businesslicenseimg) {
    this.businesslicenseimg = businesslicenseimg;
  }

  public String getTaxationimg() {
    return taxationimg;
  }

  public void setTaxationimg(String taxationimg) {
    this.taxationimg = taxationimg;
  }

  public String getSchool() {
    return school;
  }

  public void setSchool(String school) {
    this.school = school;
  }

  public String getStudyHotelRoomNum() {
    return studyHotelRoomNum;
  }

  public void setStudyHotelRoomNum(String studyHotelRoomNum) {
    this.studyHotelRoomNum = studyHotelRoomNum;
  }

  public String getPayPassword() {
    return payPassword;
  }

  public void setPayPassword(String payPassword) {
    this.payPassword = payPassword;
  }

  public String getStudyHotel() {
    return studyHotel;
  }

  public void setStudyHotel(String studyHotel) {
    this.studyHotel = studyHotel;
  }

  public String getProfessional() {
    return professional;
  }

  public void setProfessional(String professional) {
    this.professional = professional;
  }

  public String getAlipayAcount() {
    return alipayAcount;
  }

  public void setAlipayAcount(String alipayAcount) {
    this.alipayAcount = alipayAcount;
  }

  public String getAlipayQrIn() {
    return alipayQrIn;
  }

  public void setAlipayQrIn(String alipayQrIn) {
    this.alipayQrIn = alipayQrIn;
  }

  public String getAlipayQrOutDynamic() {
    return alipayQrOutDynamic;
  }

  public void setAlipayQrOutDynamic(String alipayQrOutDynamic) {
    this.alipayQrOutDynamic = alipayQrOutDynamic;
  }

  public String getAlipayQrOutStatic() {
    return alipayQrOutStatic;
  }

  public void setAlipayQrOutStatic(String alipayQrOutStatic) {
    this.alipayQrOutStatic = alipayQrOutStatic;
  }

  public String getSwitchVoiceOrder() {
    return switchVoiceOrder;
  }

  public void setSwitchVoiceOrder(String switchVoiceOrder) {
    this.switchVoiceOrder = switchVoiceOrder;
  }

  public String getSwitchVoiceInQr() {
    return switchVoiceInQr;
  }

  public void setSwitchVoiceInQr(String switchVoiceInQr) {
    this.switchVoiceInQr = switchVoiceInQr;
  }

  public String getUserTypes() {
    return userTypes;
  }

  public void setUserTypes(String userTypes) {
    this.userTypes = userTypes;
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

  public String getExtends3() {
    return extends3;
  }

  public void setExtends3(String extends3) {
    this.extends3 = extends3;
  }

  public String getExtends4() {
    return extends4;
  }

  public void setExtends4(String extends4) {
    this.extends4 = extends4;
  }

  public String getExtends5() {
    return extends5;
  }

  public void setExtends5(String extends5) {
    this.extends5 = extends5;
  }

  public String getExtends6() {
    return extends6;
  }

  public void setExtends6(String extends6) {
    this.extends6 = extends6;
  }

  public String getExtends7() {
    return extends7;
  }

  public void setExtends7(String extends7) {
    this.extends7 = extends7;
  }

  public String getExtends8() {
    return extends8;
  }

  public void setExtends8(String extends8) {
    this.extends8 = extends8;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getCounpionsTotal() {
    return counpionsTotal;
  }

  public void setCounpionsTotal(String counpionsTotal) {
    this.counpionsTotal = counpionsTotal;
  }

  public String getFavoriteTotal() {
    return favoriteTotal;
  }

  public void setFavoriteTotal(String favoriteTotal) {
    this.favoriteTotal = favoriteTotal;
  }


  /**
   * Compares with exactly 1. For example, newer = 1 gives true, while 0 (the default for a new
   * instance) or 2 gives false.
   */
  public boolean isNewPerson() {
    return newer == 1;
  }

  /**
   * Leaves every string null and newer at 0; used when an instance is built by hand rather than
   * from a parcel.
   */
  public UserVo() {
  }

  /**
   * Returns 0 because the flattened data holds only strings and one int, with no file descriptors,
   * so the CONTENTS_FILE_DESCRIPTOR bit is not set.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes all 54 fields, 53 strings and one int, by position with no names or tags, and ignores
   * flags. The Parcel constructor relies purely on position, so this sequence is the format that
   * any change must mirror there.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeString accepts null and readString gives it back as null, so unset fields survive the
    // round trip as null.
    dest.writeString(this.userid);
    dest.writeString(this.username);
    dest.writeString(this.password);
    dest.writeString(this.name);
    dest.writeString(this.mobile);
    dest.writeString(this.status);
    dest.writeString(this.headportraitimg);
    dest.writeString(this.createtime);
    dest.writeString(this.signature);
    dest.writeString(this.sex);
    dest.writeString(this.qqacc);
    dest.writeString(this.weichatacc);
    dest.writeString(this.sinaacc);
    dest.writeString(this.remaindermoney);
    dest.writeString(this.usercode);
    dest.writeString(this.recommendcode);
    dest.writeString(this.identification);
    dest.writeString(this.idcardimg1);
    dest.writeString(this.idcard);
    dest.writeString(this.idcardimg2);
    dest.writeString(this.organizationimg2);
    dest.writeString(this.businesslicenseimg);
    dest.writeString(this.taxationimg);
    dest.writeString(this.school);
    dest.writeString(this.schoolName);
    dest.writeString(this.studyHotelRoomNum);
    // studyHotelRoomNumId is the 27th value, right after studyHotelRoomNum, even though it is
    // declared further down.
    dest.writeString(this.studyHotelRoomNumId);
    dest.writeString(this.payPassword);
    dest.writeString(this.studyHotel);
    dest.writeString(this.studyHotelName);
    dest.writeString(this.professional);
    dest.writeString(this.alipayAcount);
    dest.writeString(this.alipayQrIn);
    dest.writeString(this.alipayQrOutDynamic);
    dest.writeString(this.alipayQrOutStatic);
    dest.writeString(this.switchVoiceOrder);
    dest.writeString(this.switchVoiceInQr);
    dest.writeString(this.userTypes);
    dest.writeString(this.extends1);
    dest.writeString(this.shareUrl);
    dest.writeString(this.extends2);
    dest.writeString(this.extends3);
    dest.writeString(this.extends4);
    dest.writeString(this.extends5);
    dest.writeString(this.extends6);
    dest.writeString(this.extends7);
    dest.writeString(this.extends8);
    dest.writeString(this.token);
    dest.writeString(this.counpionsTotal);
    dest.writeString(this.favoriteTotal);
    dest.writeString(this.isWaking);
    // This is the only int in the stream; it must stay paired with readInt at the same position in
    // the constructor.
    dest.writeInt(this.newer);
    dest.writeString(this.userLevel);
    dest.writeString(this.sendLevel);
  }

  /**
   * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. For
   * example, the 27th read lands in studyHotelRoomNumId only because the 27th write is that same
   * field. Being protected, code outside the package and subclasses reaches it through CREATOR.
   */
  protected UserVo(Parcel in) {
    this.userid = in.readString();
    this.username = in.readString();
    this.password = in.readString();
    this.name = in.readString();
    this.mobile = in.readString();
    this.status = in.readString();
    this.headportraitimg = in.readString();
    this.createtime = in.readString();
    this.signature = in.readString();
    this.sex = in.readString();
    this.qqacc = in.readString();
    this.weichatacc = in.readString();
    this.sinaacc = in.readString();
    this.remaindermoney = in.readString();
    this.usercode = in.readString();
    this.recommendcode = in.readString();
    this.identification = in.readString();
    this.idcardimg1 = in.readString();
    this.idcard = in.readString();
    this.idcardimg2 = in.readString();
    this.organizationimg2 = in.readString();
    this.businesslicenseimg = in.readString();
    this.taxationimg = in.readString();
    this.school = in.readString();
    this.schoolName = in.readString();
    this.studyHotelRoomNum = in.readString();
    this.studyHotelRoomNumId =in.readString();
    this.payPassword = in.readString();
    this.studyHotel = in.readString();
    this.studyHotelName = in.readString();
    this.professional = in.readString();
    this.alipayAcount = in.readString();
    this.alipayQrIn = in.readString();
    this.alipayQrOutDynamic = in.readString();
    this.alipayQrOutStatic = in.readString();
    this.switchVoiceOrder = in.readString();
    this.switchVoiceInQr = in.readString();
    this.userTypes = in.readString();
    this.extends1 = in.readString();
    this.shareUrl = in.readString();
    this.extends2 = in.readString();
    this.extends3 = in.readString();
    this.extends4 = in.readString();
    this.extends5 = in.readString();
    this.extends6 = in.readString();
    this.extends7 = in.readString();
    this.extends8 = in.readString();
    this.token = in.readString();
    this.counpionsTotal = in.readString();
    this.favoriteTotal = in.readString();
    this.isWaking = in.readString();
    // Read with readInt to match writeInt; the two reads after it take the last two strings.
    this.newer = in.readInt();
    this.userLevel = in.readString();
    this.sendLevel = in.readString();
  }

  /**
   * Android's Parcelable machinery looks up a public static field with exactly this name to
   * rebuild instances, so renaming it breaks unparcelling.
   */
  public static final Creator<UserVo> CREATOR = new Creator<UserVo>() {
    @Override
    public UserVo createFromParcel(Parcel source) {
      // Delegates to the Parcel constructor, which assumes source is positioned at the first value
      // writeToParcel wrote.
      return new UserVo(source);
    }

    @Override
    public UserVo[] newArray(int size) {
      // Allocates an array of nulls of the requested size; the framework fills it when
      // unparcelling arrays of this type.
      return new UserVo[size];
    }
  };
}
