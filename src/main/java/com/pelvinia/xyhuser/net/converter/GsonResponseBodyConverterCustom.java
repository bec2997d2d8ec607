/*
 * Turns a response body into the typed payload. It first checks the envelope's status, throwing
 * ApiException on failure, then decodes only the "object" member with the type's adapter.
 */
package com.pelvinia.xyhuser.net.converter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.pelvinia.xyhuser.net.ApiException;
import com.pelvinia.xyhuser.net.BaseResponse;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class GsonResponseBodyConverterCustom<T> implements Converter<ResponseBody, T> {
  private final Gson gson;
  private final TypeAdapter<T> adapter;

  GsonResponseBodyConverterCustom(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override
  public T convert(@NonNull ResponseBody value) throws IOException {
    // The body is read fully into one string because it is parsed twice: once as BaseResponse,
    // once as a tree.
    String json = value.string();
    BaseResponse baseResponse = gson.fromJson(json, BaseResponse.class);
    if (!baseResponse.isOk()) {
      String msg = baseResponse.getMsg();
      //优先使用msg,为空时使用message
      String message = TextUtils.isEmpty(msg) ? baseResponse.getMessage() : msg;
      throw new ApiException(baseResponse.getCode(), message);
    }
    // getAsJsonObject throws IllegalStateException if the root is not a JSON object.
    JsonElement jsonElement = new JsonParser().parse(json).getAsJsonObject().get("object");
    try {
      return adapter.fromJsonTree(jsonElement);
    } finally {
      // Closing in finally releases the body even if the adapter throws.
      value.close();
    }
  }
}
