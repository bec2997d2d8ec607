/*
 * Declares the wallet endpoints: balance and detail queries, points and income history, balance
 * recharge, withdrawals for the user, a shop and a group, and the WeChat and Alipay calls keyed by
 * an order number. rechargeUsingPOST emits a BalanceChargeOrder. weChatParaam and aliPayParaam
 * fetch payment parameters for an order number, and weChatPayOk and aliPayOK send the same order
 * number back as a query. walletPay pays an order from the balance by its orderNo field. The path
 * userWallet/teamIncomeWithdraw is declared twice, once emitting String and once Object with an
 * extra alipayUserName field.
 */
package com.pelvinia.xyhuser.net.api;

import com.pelvinia.xyhuser.entity.BalanceChargeOrder;
import com.pelvinia.xyhuser.entity.CreateWechatPayResVo;
import com.pelvinia.xyhuser.entity.JifenVo;
import com.pelvinia.xyhuser.entity.WalletHistoryVo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 我的钱包
 */
public interface WalletApi {

    /**
     * Sends ieType as a query parameter and emits one WalletHistoryVo; jifendetails and
     * queryIncomeOrExpenditureSumUsingGET use the same ieType name. jifendetails takes its paging
     * values and the createtime_BETWEEN range as Strings, so the caller formats them.
     * teamWithdrawListUsingGET, walletExpenditureListUsingGET and walletIncomeListUsingGET put the
     * given token in a header named token, and Retrofit omits that header when the value is null.
     */
    @GET("userWallet/walletDetailList")
    Observable<WalletHistoryVo> getWalletDetails(
            @Query("ieType") String ieType);

    /**
     * 积分
     *
     * @param ieType          积分的分类
     * @param iePaymoneyType  渠道
     * @param createtime_BETWEEN  搜索时间
     * @param pageCurrent     当前页
     * @param pageSize        每页记录数
     */
    @GET("userWallet/incomeExpensesList")
    Observable<List<JifenVo>> jifendetails(@Query("ieType") String ieType,
                                           @Query("iePaymoneyType") String iePaymoneyType,
                                           @Query("createtime_BETWEEN") String createtime_BETWEEN,
                                           @Query("pageCurrent") String pageCurrent,
                                           @Query("pageSize") String pageSize);

    /**
     * 查询用户的余额,支出,收益,佣金金额信息
     */
    @GET("userWallet/walletShowAll")
    Observable<String> walletShowAllUsingGET();

    /**
     * 分组提现列表
     */
    @GET("userWallet/teamWithdrawList")
    Observable<String> teamWithdrawListUsingGET(@Header("token") String token);

    /**
     * 查询指定用户的支出情况
     */
    @GET("userWallet/walletExpenditureList")
    Observable<String> walletExpenditureListUsingGET(@Header("token") String token);

    /**
     * 查询指定用户的余额信息
     */
    @GET("userWallet/walletRemainderMoney")
    Observable<String> walletRemainderMoneyUsingGET();

    /**
     * 余额充值
     */
    @FormUrlEncoded
    @POST("userWallet/recharge")
    Observable<BalanceChargeOrder> rechargeUsingPOST(@Field("rechargeMoney") String rechargeMoney,
                                                     @Field("rechargetype") String rechargetype);

    /**
     * 查询指定用户的收益情况
     */
    @GET("userWallet/walletIncomeList")
    Observable<String> walletIncomeListUsingGET(@Header("token") String token);

    /**
     * 提现
     */
    @FormUrlEncoded
    @POST("userWallet/withdraw")
    Observable<Object> withdrawUsingPOST(@Field("money") String money,
                                         @Field("account") String account,
                                         @Field("alipayUserName") String alipayUserName);

    /**
     * 获取微信支付参数
     */
    @FormUrlEncoded
    @POST("wxpay/getPayParams")
    Observable<CreateWechatPayResVo> weChatParaam(@Field("orderno") String orderno);

    /**
     * 获取支付宝支付参数
     */
    @FormUrlEncoded
    @POST("alipay/getPayParams")
    Observable<Object> aliPayParaam(@Field("orderno") String orderno);

    /**
     * 微信支付系统校验
     */
    @GET("wxpay/payNotifyByAppSync")
    Observable<Object> weChatPayOk(@Query("orderno") String orderno);

    /**
     * 支付宝支付系统校验
     */
    @GET("alipay/payNotifyByAppSync")
    Observable<Object> aliPayOK(@Query("orderno") String orderno);

    /**
     * 余额支付
     */
    @FormUrlEncoded
    @POST("userWallet/walletPay")
    Observable<Object> walletPay(@Field("orderNo") String orderNo);

    /**
     * 查询支出收益总金额
     */
    @GET("userWallet/queryIncomeOrExpenditureSum")
    Observable<String> queryIncomeOrExpenditureSumUsingGET(@Query("ieType") String ieType);

    /**
     * 推荐奖励列表
     */
    @GET("userWallet/recommendRewardList")
    Observable<String> recommendRewardListUsingGET();

    /**
     * 推荐奖励总金额
     */
    @GET("userWallet/recommendRewardSum")
    Observable<String> recommendRewardSumUsingGET();

    /**
     * 店铺提现
     */
    @FormUrlEncoded
    @POST("userWallet/withdrawShop")
    Observable<String> withdrawShopUsingPOST(@Field("money") String money,
                                             @Field("account") String account);

    /**
     * 查看分组信息
     */
    @POST("userWallet/showTeamIncome")
    Observable<String> showTeamIncomeUsingPOST();

    /**
     * 分组提现
     */
    @FormUrlEncoded
    @POST("userWallet/teamIncomeWithdraw")
    Observable<String> teamIncomeWithdrawUsingPOST(@Field("money") String money,
                                                   @Field("account") String account);

    /**
     * 分组提现
     */
    @FormUrlEncoded
    @POST("userWallet/teamIncomeWithdraw")
    Observable<Object> withdrawGroup(@Field("money") String money,
                                     @Field("account") String account,
                                     @Field("alipayUserName") String alipayUserName);

    /**
     * 我的下级 账户 列表
     */
    @GET("userWallet/myUnderPersonList")
    Observable<String> myUnderPersonListUsingGET();

    /**
     * 公用 账户 列表
     */
    @GET("userWallet/PublicPersonList")
    Observable<String> publicPersonListUsingGET();
}
