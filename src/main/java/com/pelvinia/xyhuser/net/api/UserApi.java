/*
 * Declares the Retrofit endpoints for account work: login, registration, verification codes,
 * profile reads and edits, third-party account binding, and login and payment password changes.
 * Each method only describes a request. Retrofit builds the call, and the returned Observable
 * sends it when subscribed and emits the decoded body. Methods marked FormUrlEncoded send their
 * Field arguments as an application/x-www-form-urlencoded body, while Query arguments go into the
 * URL. modifyPassword and pwdUpdate both post to user/pwdUpdate, each with its own set of fields.
 */
package com.pelvinia.xyhuser.net.api;

import com.pelvinia.xyhuser.entity.UserVo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Retrofit leaves out a Field or Query whose argument is null, so a null argument drops that name
 * from the request instead of sending it with no value.
 */
public interface UserApi {

    /**
     * Takes no arguments and sends a GET to user/userInfo, emitting the UserVo from the body;
     * unlike findUserByIdUsingPOST, it carries no user id.
     */
    @GET("user/userInfo")
    Observable<UserVo> refeshToken();

    /**
     * Posts the four values as one form body; userType is also a field of register, getMobileCode,
     * forPassword, mobileUpdate and thridLogin.
     */
    @FormUrlEncoded
    @POST("user/login")
    Observable<UserVo> login(@Field("mobile") String mobile,
                             @Field("password") String password,
                             @Field("commonedCode") String commonedCode,
                             @Field("userType") String userType);

    //验证码获取
    @FormUrlEncoded
    @POST("user/getMobileCode")
    Observable<Object> getMobileCode(@Field("type") String type,
                                     @Field("userId") String userId,
                                     @Field("mobile") String mobile,
                                     @Field("mobileEncrypt") String mobileEncrypt,
                                     @Field("driverName") int driverName,
                                     @Field("userType") String userType);

    /**
     * Posts the password twice, as password and affirmPassword, together with a verification code
     * in msgcode; nothing here compares the two passwords, so any such check happens in the caller
     * or on the server.
     */
    @FormUrlEncoded
    @POST("user/register")
    Observable<UserVo> register(@Field("mobile") String mobile,
                                @Field("password") String password,
                                @Field("affirmPassword") String affirmPassword,
                                @Field("msgcode") String msgcode,
                                @Field("invitationCode") String invitationCode,
                                @Field("userType") String userType);

    /**
     * form-data 提交
     */
    @FormUrlEncoded
    @POST("user/UserAuthentication")
    Observable<UserVo> userAuthenticationUsingPOST(@Field("remarks2") String remarks2,
                                                   @Field("remarks1") String remarks1,
                                                   @Field("idcardimg1") String idcardimg1,
                                                   @Field("idcardimg2") String idcardimg2,
                                                   @Field("organizationimg2") String organizationimg2,
                                                   @Field("businesslicenseimg") String businesslicenseimg,
                                                   @Field("taxationimg") String taxationimg,
                                                   @Field("authentication") Integer authentication);

    /**
     * userCancel, forPassword, mobileUpdate, pwdUpdate and the pay-password calls declare String
     * bodies, and getMobileCode and modifyPassword declare Object, so the converter configured on
     * the client decides what those callers receive.
     */
    @GET("user/userCancel")
    Observable<String> userCancel();

    /**
     * 用户修改 form-data 提交
     */
    @FormUrlEncoded
    @POST("user/updateUserInfo")
    Observable<UserVo> editUserInfo(@Field("headportraitimg") String headportraitimg,
                                    @Field("username") String username,
                                    @Field("school") String school,
                                    @Field("professional") String professional,
                                    @Field("studyHost") String studyHost,
                                    @Field("studyHotelRoomNum") String studyHotelRoomNum,
                                    @Field("studyHotelRoomNumId") String studyHotelRoomNumId,
                                    @Field("extends5") String extends5,
                                    @Field("extends7") String extends7);

    /**
     * 用户 详情页 查询
     */
    @GET("user/findUserDetail")
    Observable<UserVo> findUserByIdUsingPOST(@Query("userid") String userid);


    /**
     * findUserByThreeAccont looks up an account by the openId and openType of an outside login.
     * thridLogin posts the outside account with name, photo, code, mobile, userId and sex to
     * userThreeAcount/threeAccountSave. untying sends a PUT with the account type as a query
     * parameter. All three emit a UserVo.
     */
    @FormUrlEncoded
    @POST("userThreeAcount/findUserByThreeAccont")
    Observable<UserVo> findUserByThreeAccont(@Field("openId") String openId,
                                             @Field("openType") String openType);


    /**
     * 用户 第三方登录
     */
    @FormUrlEncoded
    @POST("userThreeAcount/threeAccountSave")
    Observable<UserVo> thridLogin(@Field("threeAccount") String threeAccount,
                                  @Field("thridAccounType") String thridAccounType,
                                  @Field("userName") String userName,
                                  @Field("photo") String photo,
                                  @Field("msgcode") String msgcode,
                                  @Field("mobile") String mobile,
                                  @Field("userType") String userType,
                                  @Field("userId") String userId,
                                  @Field("sex") String sex);


    /**
     * 用户 忘记密码 form-data 提交
     */
    @FormUrlEncoded
    @POST("user/pwdForget")
    Observable<String> forPassword(@Field("mobile") String mobile,
                                   @Field("msgcode") String msgcode,
                                   @Field("newPassword") String newPassword,
                                   @Field("userType") String userType);

    /**
     * 用户 手机号码 修改 form-data 提交
     */
    @FormUrlEncoded
    @POST("user/mobileUpdate")
    Observable<String> mobileUpdate(@Field("mobile") String mobile,
                                    @Field("msgcode") String msgcode,
                                    @Field("id") String id,
                                    @Field("userType") String userType);

    /**
     * 密码 修改 form-data 提交
     */
    @FormUrlEncoded
    @POST("user/pwdUpdate")
    Observable<Object> modifyPassword(@Field("id") long id,
                                      @Field("oldPassword") String oldPassword,
                                      @Field("newPassword") String newPassword,
                                      @Field("confirmPassword") String confirmPassword);

    /**
     * payPassswordcheck and payPassswordupdate each send only the pay password, while
     * payPassswordsave adds mobile, a new pay password and a verification code; all three emit the
     * body as a String.
     */
    @FormUrlEncoded
    @POST("user/payPassswordcheck")
    Observable<String> payPassswordcheck(@Field("payPassword") String payPassword);

    /**
     * 支付密码 修改 form-data 提交
     */
    @FormUrlEncoded
    @POST("user/payPassswordupdate")
    Observable<String> payPassswordupdate(@Field("payPassword") String payPassword);

    /**
     * 支付密码 保存 form-data 提交
     */
    @FormUrlEncoded
    @POST("user/payPassswordsave")
    Observable<String> payPassswordsave(@Field("mobile") String mobile,
                                        @Field("payPassword") String payPassword,
                                        @Field("newPayPassword") String newPayPassword,
                                        @Field("msgcode") String msgcode);

    /**
     * 密码 修改 form-data 提交
     */
    @FormUrlEncoded
    @POST("user/pwdUpdate")
    Observable<String> pwdUpdate(@Field("mobile") String mobile,
                                 @Field("msgcode") String msgcode,
                                 @Field("password") String password);

    /**
     * 第三方 解绑
     */
    @PUT("userThreeAcount/untying")
    Observable<UserVo> untying(@Query("thridAccounType") String thridAccounType);
}
