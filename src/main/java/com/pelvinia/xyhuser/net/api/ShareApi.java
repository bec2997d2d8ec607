package com.pelvinia.xyhuser.net.api;

import com.pelvinia.xyhuser.entity.BssIncomeExpensesEntity;
import com.pelvinia.xyhuser.entity.MyQrCodeVo;
import com.pelvinia.xyhuser.entity.MyShareVo;
import com.pelvinia.xyhuser.entity.RecommendRewardEntity;
import com.pelvinia.xyhuser.entity.SchoolRankVo;
import com.pelvinia.xyhuser.entity.UserVo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 分享相关接口
 */
public interface ShareApi {

    /**
     * 我的分享信息
     *
     * @return
     */
    @GET("userWallet/myShare")
    Observable<MyShareVo> myShare();

    /**
     * 推荐码生成
     *
     * @return
     */
    @GET("userWallet/myQrCode")
    Observable<MyQrCodeVo> myQrCode();

    /**
     * 推荐奖收入列表
     *
     * @return
     */

    @GET("userWallet/recommendRewardList")
    Observable<List<BssIncomeExpensesEntity>> recommendRewardList();


    /**
     * 推荐奖收入
     *
     * @return
     */

    @GET("userWallet/recommendRewardList")
    Observable<List<RecommendRewardEntity>> recommendRewardList(@Query("pageCurrent") Integer pageCurrent,
                                                                @Query("pageSize") Integer pageSize);

    /**
     * 学校专业排行
     *
     * @return
     */

    @GET("userWallet/schoolRank")
    Observable<List<SchoolRankVo>> schoolRankList(@Query("pageCurrent") Integer pageCurrent,
                                                  @Query("pageSize") Integer pageSize,
                                                  @Query("rankType") String rankType);


    /**
     * 团队奖收入列表
     *
     * @return
     */

    @GET("userWallet/teamWithdrawList")
    Observable<List<RecommendRewardEntity>> teamWithdrawList(@Query("pageCurrent") Integer pageCurrent,
                                                             @Query("pageSize") Integer pageSize);


    /**
     * 我的下一级分页列表
     *
     * @return
     */

    @GET("userWallet/myUnderPersonList")
    Observable<List<UserVo>> myUnderPersonList(@Query("pageCurrent") Integer pageCurrent,
                                               @Query("pageSize") Integer pageSize);


    /**
     * 我的下级贡献分页列表
     *
     * @return
     */

    @GET("userWallet/myUnderPersonDetailList")
    Observable<List<RecommendRewardEntity>> myUnderPersonDetailList(@Query("pageCurrent") Integer pageCurrent,
                                                                    @Query("pageSize") Integer pageSize,
                                                                    @Query("userid") String userid);


    /**
     * 我的公学
     *
     * @return
     */

    @GET("userWallet/PublicPersonList")
    Observable<List<UserVo>> myPublicPersonList(@Query("pageCurrent") Integer pageCurrent,
                                                @Query("pageSize") Integer pageSize);


    /**
     * 唤醒今日推荐
     *
     * @return
     */

    @GET("userWallet/wake")
    Observable<String> toWake(@Query("userid") String userid);
}
