/*
 * Declares the Retrofit endpoints for shops: searching and listing them, reading categories and
 * details, editing a shop and its flash-pay rate, and adding or removing favourites. Three methods
 * target the same shop/shopList path and differ only in the query parameters they supply. Each
 * returned Observable performs its request when subscribed.
 */
package com.pelvinia.xyhuser.net.api;

import com.pelvinia.xyhuser.entity.StoreDetailVo;
import com.pelvinia.xyhuser.module.home.multitype.StoreCategory;

import io.reactivex.Observable;

import java.math.BigDecimal;
import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * A null wrapper argument (Integer, Long, String, BigDecimal) is left out of the query string or
 * form body, so shopList called with only paging and schoolId sends just those three parameters.
 * productsByShopId fixes sort=sales in its path and appends its own parameters after it.
 * BigDecimal fields such as startSendMoney and qrInRate are turned into text by Retrofit's string
 * conversion, by default toString, so 12.50 is sent as 12.50. shopDelete uses the cart deletion
 * path and passes shopCarIds as one string value, where the cart interface sends the same
 * parameter repeated from a list.
 */
public interface ShopApi {


    /**
     * 通过查询条件查询商家
     *
     * @param pageCurrent 当前页码
     * @param shopname    店铺名称
     * @return
     */
    @GET("shop/shopList")
    Observable<List<StoreDetailVo>> searchShop(@Query("pageCurrent") Integer pageCurrent,
                                               @Query("pageSize") Integer pageSize,
                                               @Query("shopname") String shopname);

    /**
     * 获取店铺种类
     *
     * @param schoolId
     * @return
     */
    @GET("shop/shoptypes")
    Observable<List<StoreCategory>> shopCategory(@Query("schoolId") String schoolId);


    /**
     * 目前店铺的编辑内容
     *
     * @param shopId   店铺id
     * @param shopname 店铺名称
     * @param shopTel  店铺电话
     * @param address  店铺地址
     * @param shopIntro  店铺简介
     * @param shopPhotos  店铺门面照片
     * @param shopstatus  店铺状态
     * @param ordersound  订单消息提示
     * @param qrsound  闪付消息提示
     * @param startSendMoney  起送金额
     * @return
     */
    @FormUrlEncoded
    @POST("shop/shopUpdate")
    Observable<Object> shopUpdateUsingPOST(@Field("shopId") Integer shopId,
                                           @Field("shopname") String shopname,
                                           @Field("shopTel") String shopTel,
                                           @Field("address") String address,
                                           @Field("shopIntro") String shopIntro,
                                           @Field("shopPhotos") String shopPhotos,
                                           @Field("shopstatus") Integer shopstatus,
                                           @Field("ordersound") Integer ordersound,
                                           @Field("qrsound") Integer qrsound,
                                           @Field("startSendMoney") BigDecimal startSendMoney);


    /**
     * 提交闪付折扣
     *
     * @param shopId
     * @param qrInRate
     * @return
     */
    @FormUrlEncoded
    @POST("shop/shopRate")
    Observable<Object> shopRateUsingPOST(@Field("shopId") Integer shopId,
                                         @Field("qrInRate") BigDecimal qrInRate);

    /**
     * 通过账号查询收藏
     *
     * @return
     */
    @GET("shop/shopColletInfo")
    Observable<List<StoreDetailVo>> shopColletInfoUsingGET();


    /**
     * 取消店铺收藏
     *
     * @return
     */
    @DELETE("shopcar/deleteShopCar")
    Observable<Object> shopDelete(@Query("shopCarIds") String shopCarIds);



    /**
     * 查看店铺详情
     *
     * @param shopId
     * @return
     */
    @GET("shop/shopInfo")
    Observable<StoreDetailVo> shopInfoUsingGET(@Query("shopId") Long shopId , @Query("userId") Long userId);

    /**
     * 收藏店铺
     *
     * @param shopId
     * @return
     */
    @FormUrlEncoded
    @POST("shop/shopCollet")
    Observable<Object> shopColletUsingPOST(@Field("shopId") Long shopId);

    /**
     * 查找店铺列表
     *
     * @return
     */
    @GET("shop/shopList")
    Observable<List<StoreDetailVo>> shopList(@Query("pageCurrent") Integer pageCurrent,
                                             @Query("pageSize") Integer pageSize,
                                             @Query("shoptype") Long shoptype,
                                             @Query("schoolId") String schoolId,
                                             @Query("sort") String sort,
                                             @Query("lat") String lat,
                                             @Query("lng") String lng,
                                             @Query("pay") Integer pay);

    /**
     * 查找店铺的商品列表   通过店铺类型\shoptype
     *
     * @return
     */
    @GET("shop/shopList?sort=sales")     //根据销量排列
    Observable<List<StoreDetailVo>> productsByShopId(@Query("pageCurrent") Integer pageCurrent,
                                                     @Query("pageSize") Integer pageSize,
                                                     @Query("shoptype") Integer shoptype,
                                                     @Query("schoolId") String schoolId);
}
