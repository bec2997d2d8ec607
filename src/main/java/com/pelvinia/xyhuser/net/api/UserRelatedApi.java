/*
 * Declares Retrofit endpoints for a user's shipping addresses: a paged list, deletion by id and an
 * update form post, each sent only when its returned Observable is subscribed.
 */
package com.pelvinia.xyhuser.net.api;

import com.pelvinia.xyhuser.module.mine.multitype.ShippingAddress;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserRelatedApi {
    /**
     * pageCurrent and pageSize travel as URL query parameters; a null Integer drops that parameter
     * from the URL.
     */
    @GET("userRelated/adressList")
    Observable<List<ShippingAddress>> adressListUsingGET(@Query("pageCurrent") Integer pageCurrent,
                                                         @Query("pageSize") Integer pageSize);

    /**
     * The id is posted as a form field, and the response body is emitted as a String.
     */
    @FormUrlEncoded
    @POST("userRelated/adressDel")
    Observable<String> adressDelUsingPOST(@Field("id") String id);

    /**
     * Posts all fifteen address fields, including the school and floor ids beside their names, as
     * one form body and emits the returned ShippingAddress; any field given null is left out of
     * the body.
     */
    @FormUrlEncoded
    @POST("userRelated/adressUpdate")
    Observable<ShippingAddress> adressUpdateUsingPOST(@Field("id") String id,
                                                      @Field("consigneeName") String consigneeName,
                                                      @Field("mobile") String mobile,
                                                      @Field("province") String province,
                                                      @Field("city") String city,
                                                      @Field("area") String area,
                                                      @Field("schoolName") String schoolName,
                                                      @Field("schoolId") String schoolId,
                                                      @Field("remarksFloorNumName") String remarksFloorNumName,
                                                      @Field("remarksFloorNumId") String remarksFloorNumId,
                                                      @Field("remarksRoomNum") String remarksRoomNum,
                                                      @Field("detailAddress") String detailAddress,
                                                      @Field("defaults") String defaults,
                                                      @Field("remarksRoomNumId") String remarksRoomNumId,
                                                      @Field("source") String source);
}
