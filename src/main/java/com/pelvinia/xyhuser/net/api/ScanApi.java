/*
 * Declares the Retrofit endpoints under qr/: resolving a scanned code, generating a merchant
 * collection code for an amount, and paying a collection by its payCollectCode from the wallet.
 */
package com.pelvinia.xyhuser.net.api;

import com.pelvinia.xyhuser.entity.BusPayCollectQrHistoryEntity;
import com.pelvinia.xyhuser.entity.QrCodeVo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Amounts travel as strings exactly as the caller formats them; a null Boolean userScore is
 * omitted from the request, while false is sent as false.
 */
public interface ScanApi {

    /**
     * 扫一扫
     *
     * @return
     */
    @GET("qr/scanning")
    Observable<QrCodeVo> scanningUsingGET(@Query("qrcode") String qrcode);


    /**
     * 生成商家收款二维码
     *
     * @param money  支付金额
     * @param qrType 消费类型
     * @return
     */
    @GET("qr/generatorPayCollectQr")
    Observable<QrCodeVo> generatorPayCollectQrUsingGET(@Query("money") String money,
                                                       @Query("qrType") String qrType,
                                                       @Query("userScore") Boolean userScore);


    /**
     * 钱包支付接口
     *
     * @param payCollectCode 收款单据号
     * @param money          付款金额
     * @return
     */
    @FormUrlEncoded
    @POST("qr/payCollect")
    Observable<BusPayCollectQrHistoryEntity> payCollectUsingPOST(@Field("payCollectCode") String payCollectCode,
                                                                 @Field("money") String money,
                                                                 @Field("userScore") Boolean userScore);
}
