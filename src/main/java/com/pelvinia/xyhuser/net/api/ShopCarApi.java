/*
 * Declares the Retrofit endpoints for the shopping cart: adding a product with a quantity,
 * fetching, changing and deleting cart entries, and reading the cart count.
 */
package com.pelvinia.xyhuser.net.api;

import com.pelvinia.xyhuser.entity.StoreCartVo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * findShopCarsUsingGET fixes page 1 with a page size of Integer.MAX_VALUE, asking for every cart
 * entry in a single page. Deletion repeats shopCarIds once per id, and modifyCart sends its
 * shopCart string in the query of an empty-bodied PUT.
 */
public interface ShopCarApi {

    /**
     * 添加购物车
     *
     * @param productId 商品id
     * @param number    商品数量
     * @return
     */
    @FormUrlEncoded
    @POST("shopcar/addShopCart")
    Observable<StoreCartVo> addShopCartUsingPOST(@Field("productId") Long productId,
                                            @Field("number") Integer number);


    /**
     * 搜索店铺购物车
     *
     * @return
     */
    @GET("shopcar/findShopCars?pageCurrent=1&pageSize=2147483647")
    Observable<List<StoreCartVo>> findShopCarsUsingGET();


    /**
     * 删除购物车
     *
     * @param shopCartId 购物车Id
     * @return
     */
    @DELETE("shopcar/deleteShopCar")
    Observable<Object> deleteShopCartUsingDELETE(@Query("shopCarIds") List<Long> shopCartId);


    /**
     * 修改购物车
     *
     * @param shopCart 购物车Id
     * @return
     */
    @PUT("shopcar/modifyCart")
    Observable<Object> modifyCartUsingPUT(@Query("shopCart") String shopCart);

    /**
     * 获取购物车数量
     * @return
     */
    @GET("shopcar/getShopingCarNum")
    Observable<Object> getShopingCarNumUsingGET();
}
