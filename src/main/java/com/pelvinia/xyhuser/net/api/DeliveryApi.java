/*
 * Declares the Retrofit endpoints under orderSend/ for the delivery side: joining the delivery
 * team, publishing, listing, cancelling and deleting send orders, and grabbing, picking up and
 * completing them. Each Observable fires its HTTP request when subscribed. The same sendOrdercode
 * query parameter identifies the order in the detail, grab, pickup, completion, cancel and delete
 * calls, so one code string is passed along as an order moves through these steps.
 */
package com.pelvinia.xyhuser.net.api;

import com.pelvinia.xyhuser.entity.DeliveryDetails;
import com.pelvinia.xyhuser.entity.FloorVo;
import com.pelvinia.xyhuser.entity.JoinTeamInfo;
import com.pelvinia.xyhuser.entity.MyDeliverVo;
import com.pelvinia.xyhuser.module.deliver.multitype.RobOrder;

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
 * joinUs and publishSendOrder are form-encoded, so their arguments go in the request body and a
 * null argument, such as a null joinTemaId, is left out. publishSendOrder sends its sendEndHotelId
 * argument under the field name sendEndHotel. joinUsInfo is a POST with no parameters, so Retrofit
 * sends it with an empty body. Paging arguments declared as Integer may be null and are then
 * omitted, while those declared as int are always sent.
 */
public interface DeliveryApi {

    /**
     * 绑定侠客
     *
     * @param
     */
    @FormUrlEncoded
    @POST("orderSend/joinTeam")
    Observable<Object> joinUs(@Field("userid") String userid,
                              @Field("userTypes") String userTypes,
                              @Field("name") String name,
                              @Field("professional") String professional,
                              @Field("extends1") String extends1,
                              @Field("mobile") String mobile,
                              @Field("joinTemaId") Long joinTemaId);


    /**
     * 绑定侠客信息
     *
     * @param
     */
    @POST("orderSend/joinTeamInfo")
    Observable<JoinTeamInfo> joinUsInfo();


    /**
     * 获取抢单详情
     *
     * @return
     */
    @GET("orderSend/sendorderDetail")
    Observable<DeliveryDetails> grabOrderDetails(@Query("sendOrdercode") String sendOrdercode);

    /**
     * A PUT with no parameters: Retrofit sends an empty request body and parses the reply as a
     * list of floors.
     */
    @PUT("orderSend/v2/publishFloorLists")
    Observable<List<FloorVo>> publishFloorLists();

    /**
     * Each id in the list becomes its own studyHotelIds query parameter, so [3, 7] is sent as
     * studyHotelIds=3&studyHotelIds=7; an empty list adds none.
     */
    @PUT("orderSend/v2/publishFloorers")
    Observable<Object> publishFloorers(@Query("studyHotelIds") List<Long> studyHotelIds);

    /**
     * Both values ride in the query string of an empty-bodied PUT; either one, if null, is dropped
     * from the URL.
     */
    @PUT("orderSend/v2/cancelSender")
    Observable<Object> cancelSender(@Query("sendOrdercode") String sendOrdercode,
                                    @Query("reason") String reason);

    /**
     * 获取我的所有发单列表
     *
     * @param pageCurrent
     * @param pageSize
     * @param sendorderStatus
     * @return
     */
    @GET("orderSend/allPublishList")
    Observable<List<MyDeliverVo>> myDeliverList(@Query("sendorderStatus") String sendorderStatus,
                                                @Query("pageCurrent") int pageCurrent,
                                                @Query("pageSize") int pageSize);


    /**
     * 获取我发单的详情
     *
     * @return
     */
    @GET("orderSend/myPublishDetail")
    Observable<DeliveryDetails> myPublishDetails(@Query("sendOrdercode") String sendOrdercode);


    /**
     * 派单-发布订单
     *
     * @param
     */
    @FormUrlEncoded
    @POST("orderSend/publishSendOrder")
    Observable<Object> publishSendOrder(@Field("sendOrdercode") String sendOrdercode,
                                        @Field("sendOrderStyle") String sendOrderStyle,
                                        @Field("productName") String productName,
                                        @Field("productNumber") String productNumber,
                                        @Field("sendStartAddress") String sendStartAddress,
                                        @Field("sendStartPersonName") String sendStartPersonName,
                                        @Field("sendStartPersonMobile") String sendStartPersonMobile,
                                        @Field("sendEndAddress") String sendEndAddress,
                                        @Field("sendEndPersonName") String sendEndPersonName,
                                        @Field("sendEndPersonMobile") String sendEndPersonMobile,
                                        @Field("sendMoney") String sendMoney,
                                        @Field("extend1") String extend1,
                                        @Field("sendEndHotel") String sendEndHotelId);


    /**
     * 获取顺路订单列表
     *
     * @param pageCurrent
     * @param pageSize
     * @return
     */
    @GET("orderSend/grabOrderWithinList")
    Observable<List<RobOrder>> grabOrderWithinList(@Query("pageCurrent") Integer pageCurrent,
                                                   @Query("pageSize") Integer pageSize);


    /**
     * 获取派送列表
     *
     * @param pageCurrent
     * @param pageSize
     * @return
     */
    @GET("orderSend/sendorderList")
    Observable<List<MyDeliverVo>> getDeliverList(@Query("pageCurrent") int pageCurrent,
                                                 @Query("pageSize") int pageSize);


    /**
     * 接单
     *
     * @param id
     * @return
     */
    @PUT("orderSend/grabOrder")
    Observable<String> grabOrder(@Query("sendOrdercode") String id);


    /**
     * 订单商品取货状态改变接口
     *
     * @return
     */
    @PUT("orderSend/senderPickup")
    Observable<String> senderPickup(@Query("sendOrdercode") String sendOrdercode);


    /**
     * 订单完成接口
     *
     * @return
     */
    @PUT("orderSend/changedToCompleted")
    Observable<Object> orderSuccess(@Query("sendOrdercode") String sendOrdercode);

    /**
     * 删除配送单
     *
     * @param sendOrderCode
     * @return
     */
    @DELETE("orderSend/deleteWaitSendOrder")
    Observable<Object> deleteSendOrder(@Query("sendOrdercode") String sendOrderCode);
}
