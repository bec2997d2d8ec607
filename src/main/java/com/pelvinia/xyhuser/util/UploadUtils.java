package com.pelvinia.xyhuser.util;

import com.pelvinia.xyhuser.net.ApiProvider;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 上传
 */

public class UploadUtils {

    /**
     * This form field name is used for every uploaded part.
     */
    public static final String NAME = "myfile";

    /**
     * 上传图片
     * @param file 图片文件
     * @return 上传完毕后的图片地址
     */
    public static Observable<String> uploadImage(File file){
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData(NAME, file.getName(), requestBody);
        // The empty map means no extra fields are sent with the file.
        return ApiProvider.getCommonApi().fileUpload(part, Collections.emptyMap());
    }

    public static Observable<List<String>> uploadImages(List<File> files){
        // Every part reuses the same field name. An empty list still sends a request, just one
        // with no file parts.
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());

        for (File file : files) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData(NAME, file.getName(), requestBody);
            parts.add(part);
        }

        return ApiProvider.getCommonApi().fileUploads(parts,Collections.emptyMap());
    }


}
