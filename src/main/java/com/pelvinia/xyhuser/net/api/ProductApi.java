package com.pelvinia.xyhuser.net.api;

import com.pelvinia.xyhuser.entity.CommentVo;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.entity.HomeDataVo;
import com.pelvinia.xyhuser.entity.StoreDetailVo;

import io.reactivex.Observable;

import java.math.BigDecimal;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The fixed queries in the paths are always sent: newUserNun=3 and spcltypeLimitNun=3 on both
 * home-data calls, and spcNum=2147483647 on seckillList. That last value is Integer.MAX_VALUE.
 * Several form names differ from the Java parameter names and must keep the server's spelling:
 * levelQuailty, levelHeathy and recontent. Float fields are written with String.valueOf, so 5f is
 * sent as 5.0 and 4.5f as 4.5. BigDecimal fields use toString, so the scale is kept, e.g. 12.50
 * stays 12.50. A BigDecimal with a large negative exponent may come out in exponent form, such as
 * 1E+3. The token is set per call as a header here, not through these form fields. A null Integer,
 * Long or BigDecimal field is left out of the form, which lets productSaveOrUpdate leave id unset.
 * A List of productids repeats the field once per element, and an empty list sends none.
 */
public interface ProductApi {

    /**
     * 获取首页数据
     *
     * @param lng
     * @param lat
     * @return
     */
    @GET("product/shouYe?newUserNun=3&spcltypeLimitNun=3")
    Observable<HomeDataVo> homeData(@Query("lng") String lng,
                                    @Query("lat") String lat);


    /**
     * 通过楼栋收藏商品
     *
     * @return
     */
    @POST("product/shopColletInfo")
    Observable<Object> shopColletInfoUsingPOST();


    /**
     * 更新商品购买量
     *
     * @param proId
     * @return
     */
    @FormUrlEncoded
    @POST("product/bili")
    Observable<Object> biliUsingPOST(@Field("id") Integer proId);


    /**
     * 查询店铺下的商品信息
     *
     * @param pageCurrent   当前页码
     * @param pageSize      每页条数
     * @param shopId        店铺
     * @param productStatus 商品接单状态（0 不接  1 接单）
     * @return
     */
    @GET("product/productsByShopId")
    Observable<StoreDetailVo> productByShopListUsingPOST(@Query("pageCurrent") Integer pageCurrent,
                                                         @Query("pageSize") Integer pageSize,
                                                         @Query("shopId") Long shopId,
                                                         @Query("schoolId") Long schoolId,
                                                         @Query("productStatus") Integer productStatus);

    /**
     * 条件模糊查询商品信息
     *
     * @param spcltypeId
     * @param productName
     * @param schoolId
     * @return
     */
    @GET("product/spcltProductList")
    Observable<List<CommodityVo>> spcltProductList(@Query("spcltypeid") Long spcltypeId,
                                                   @Query("schoolId") Long schoolId,
                                                   @Query("productName") String productName,
                                                   @Query("type") Integer type,
                                                   @Query("pageCurrent") Integer pageCurrent,
                                                   @Query("pageSize") Integer pageSize,
                                                   @Query("userId") Long userId);

    /**
     * 提交商品评价
     *
     * @param ordercode    订单编码
     * @param levelPrice   商品价格
     * @param levelQuality 商品品质
     * @param levelHealthy 商品符合度
     * @param levelSend1   发货速度
     * @param levelSend2   物流速度
     * @param levelSend3   附带书签情况
     * @param content      文字评价
     * @param contentImgs  图片评价
     * @return
     */
    @FormUrlEncoded
    @POST("product/viewSave")
    Observable<Object> viewSaveUsingPOST(@Field("ordercode") String ordercode,
                                         @Field("levelPrice") float levelPrice,
                                         @Field("levelQuailty") float levelQuality,
                                         @Field("levelHeathy") float levelHealthy,
                                         @Field("levelSend1") float levelSend1,
                                         @Field("levelSend2") float levelSend2,
                                         @Field("levelSend3") float levelSend3,
                                         @Field("content") String content,
                                         @Field("contentImgs") String contentImgs);

    /**
     * 获取商品评论量
     *
     * @param pageCurrent
     * @param pageSize
     * @param id
     * @return
     */
    @GET("product/viewInfoList")
    Observable<List<CommentVo>> viewInfoListUsing(@Query("pageCurrent") Integer pageCurrent,
                                                  @Query("pageSize") Integer pageSize,
                                                  @Query("id") String id);


    /**
     * 查询商品评论
     *
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST("product/viewInfo")
    Observable<Object> viewInfoUsingPOST(@Field("id") Integer id);


    /**
     * 查询商品信息通过商品ID
     *
     * @param productId
     * @return
     */
    @GET("product/productInfo")
    Observable<CommodityVo> productInfo(@Query("productId") Long productId);


    /**
     * 删除商品
     *
     * @param productids
     * @return
     */
    @FormUrlEncoded
    @POST("product/del")
    Observable<Object> delUsingPOST(@Field("productids") List<String> productids);


    /**
     * 商家修改/新增商品
     *
     * @param token
     * @param id
     * @param typeid
     * @param productName
     * @param productSum
     * @param productIntroduce
     * @param productMarket
     * @param productTheir
     * @param productRecommendCashback
     * @param productTeamPrice
     * @param buyUnit
     * @param productStatus
     * @param productImgs
     * @return
     */
    @FormUrlEncoded
    @POST("product/productSaveOrUpdate")
    Observable<Object> productSaveOrUpdateUsingPOST(@Header("token") String token,
                                                    @Field("id") Integer id,
                                                    @Field("typeid") Integer typeid,
                                                    @Field("productName") String productName,
                                                    @Field("productSum") Integer productSum,
                                                    @Field("productIntroduce") String productIntroduce,
                                                    @Field("productMarket") BigDecimal productMarket,
                                                    @Field("productTheir") BigDecimal productTheir,
                                                    @Field("productRecommendCashback") BigDecimal productRecommendCashback,
                                                    @Field("productTeamPrice") BigDecimal productTeamPrice,
                                                    @Field("buyUnit") String buyUnit,
                                                    @Field("productStatus") Integer productStatus,
                                                    @Field("productImgs") String productImgs);


    /**
     * 修改商品状态
     *
     * @param id
     * @param productStatus
     * @return
     */
    @FormUrlEncoded
    @POST("product/productStatusUpdate")
    Observable<Object> productStatusUpdateUsingPOST(@Field("id") Integer id,
                                                    @Field("productStatus") Integer productStatus);


    /**
     * 评论商品
     *
     * @param token
     * @param id
     * @param reContent
     * @return
     */
    @FormUrlEncoded
    @POST("product/reviewInfo")
    Observable<Object> reviewInfoUsingPOST(@Header("token") String token,
                                           @Field("id") Integer id,
                                           @Field("recontent") String reContent);


    /**
     * 查询商品类型
     *
     * @return
     */
    @POST("product/productTypeList")
    Observable<Object> productTypeListUsingPOST();


    /**
     * 修改学桥快送的商品状态
     *
     * @param productids
     * @return
     */
    @FormUrlEncoded
    @POST("product/updateStatus")
    Observable<Object> updateStatusUsingPOST(@Field("productids") List<String> productids);


    /**
     * 首页商品秒杀列表
     *
     * @param schoolId 学校id
     * @return
     */
    @GET("seckill/seckillList?spcNum=2147483647")
    Observable<List<HomeDataVo.SpcBean>> seckillList(@Query("schoolId") Long schoolId);


    /**
     * 通过属地获取首页数据
     *
     * @param schoolId
     * @return
     */
    @GET("product/shouYeBySchool?newUserNun=3&spcltypeLimitNun=3")
    Observable<HomeDataVo> shouYeBySchool(@Query("schoolId") Long schoolId);


    /**
     * 提醒用户接口（接口调用成功，秒杀活动到来前APP会消息推送）
     *
     * @param spclId    秒杀时间段
     * @param productId 商品id
     * @return
     */
    @FormUrlEncoded
    @POST("seckill/remindAdd")
    Observable<String> remindAdd(@Field("spclId") Long spclId,
                                 @Field("productId") Long productId);


    /**
     * 取消提醒用户接口（接口调用成功，秒杀活动到来前APP不会消息推送）
     *
     * @param spclId    秒杀时间段
     * @param productId 商品id
     * @return
     */
    @FormUrlEncoded
    @POST("seckill/remindRemove")
    Observable<String> remindRemove(@Field("spclId") Long spclId,
                                    @Field("productId") Long productId);
}
