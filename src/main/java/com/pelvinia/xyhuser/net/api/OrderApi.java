/*
 * Declares the Retrofit endpoints for shop orders: placing an order from cart entries, paying from
 * the wallet, cancelling, refunding, confirming receipt, deleting and reading orders. Calls on an
 * existing order pass its orderNo, except deletion, which sends orderId values.
 */
package com.pelvinia.xyhuser.net.api;

import com.pelvinia.xyhuser.entity.OrderVo;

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
 * List arguments are repeated per element: carIds [5, 9] posts carIds=5&carIds=9 in the form body,
 * and orderState or orderId lists do the same in the query string. The primitive userScore flag is
 * always sent as true or false. refund is a POST carrying a fixed type=0 in its path plus its own
 * query values, with an empty body.
 */
public interface OrderApi {

    /**
     * 拟单
     *
     * @param addressId        收货地址ID
     * @param carIds           需要结算的购物车ID
     * @param distributionType 配送方式
     * @return
     */
    @FormUrlEncoded
    @POST("order/placeOrder")
    Observable<OrderVo> placeOrderUsingPOST(@Field("addressId") String addressId,
                                            @Field("carIds") List<Long> carIds,
                                            @Field("distributionType") Integer distributionType,
                                            @Field("sendOrderTime") String sendOrderTime,
                                            @Field("remark") String remark,
                                            @Field("userScore") boolean userScore);


    /**
     * Service orders post to the orderServe path and carry only cart ids, remark and the score
     * flag, without the address, delivery type and send time that placeOrderUsingPOST sends.
     */
    @FormUrlEncoded
    @POST("orderServe/placeServiceOrder")
    Observable<OrderVo> placeServiceOrder(@Field("carIds") List<Long> carIds,
                                          @Field("remark") String remark,
                                          @Field("userScore") boolean userScore);

    /**
     * 取消订单
     *
     * @param orderNo
     * @return
     */
    @PUT("order/cancelOrder")
    Observable<Object> cancelOrderUsingPUT(@Query("orderNo") String orderNo);

    /**
     * 钱包支付
     *
     * @param orderNo
     * @return
     */
    @FormUrlEncoded
    @POST("order/walletPay")
    Observable<Object> walletPayUsingPOST(@Field("orderNo") String orderNo);

    /**
     * 获取订单信息通过ID
     *
     * @param orderNo
     * @return
     */
    @GET("order/findOrderByOrderNo")
    Observable<OrderVo> findOrderByIdUsingGET(@Query("orderNo") String orderNo);


    /**
     * 获取订单列表
     *
     * @param orderState
     * @param pageCurrent
     * @param pageSize
     * @return
     */
    @GET("order/findOrderList")
    Observable<List<OrderVo>> findOrderListUsingGET(@Query("orderState") List<Long> orderState,
                                                    @Query("pageCurrent") Integer pageCurrent,
                                                    @Query("pageSize") Integer pageSize);

    /**
     * 删除订单
     *
     * @param orderIds
     * @return
     */
    @DELETE("order/deleteOrderById")
    Observable<Object> deleteOrderByIdUsingDELETE(@Query("orderId") List<String> orderIds);


    /**
     * 申请退款
     *
     * @param
     * @return
     */
    @POST("order/refund?type=0")
    Observable<Object> refund(@Query("orderNo") String orderNo,
                              @Query("reason") String reason);

    /**
     * 确认收货
     *
     * @param orderNo 订单号
     * @return
     */
    @PUT("order/cofirmRevice")
    Observable<Object> cofirmReviceUsingPUT(@Query("orderNo") String orderNo);
}
