/*
 * Declares the Retrofit multipart upload calls: one posts a single file part, the other a list of
 * parts, and each adds query parameters from a map and yields the server reply as an Observable.
 */
package com.pelvinia.xyhuser.net.api;

import android.support.annotation.NonNull;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

/**
 * Retrofit turns each map entry into its own query parameter and rejects a null map or a null
 * entry value, so callers pass an empty map when there is nothing to add.
 */
public interface CommonApi {

    /**
     * 单文件上传
     *
     * @param filePart
     * @param descripyion
     * @return
     */
    @Multipart
    @POST("fileUpload")
    Observable<String> fileUpload(@Part MultipartBody.Part filePart,
                                  @QueryMap @NonNull Map<String, Object> descripyion);

    /**
     * 批量上传
     *
     * @param files
     * @return
     */
    @Multipart
    @POST("fileUploads")
    Observable<List<String>> fileUploads(@Part List<MultipartBody.Part> files,
                                         @QueryMap @NonNull Map<String, Object> descripyion);

}
