/*
 * Plugs Gson into Retrofit, giving every request and response type a converter backed by the same
 * Gson instance. The response side unwraps the server's status envelope. Serialisation of request
 * bodies is handed to a sibling converter.
 */
package com.pelvinia.xyhuser.net.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class GsonConverterFactoryCustom extends Converter.Factory{

    public static GsonConverterFactoryCustom create() {
        // Uses a default-configured Gson.
        return create(new Gson());
    }

    private final Gson gson;

    public static GsonConverterFactoryCustom create(Gson gson) {
        // Rejecting null here means neither converter can ever hold a null Gson.
        if (gson == null) throw new NullPointerException("gson == null");
        return new GsonConverterFactoryCustom(gson);
    }

    private GsonConverterFactoryCustom(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
            Retrofit retrofit) {
        // The adapter is resolved once per declared return type, when Retrofit asks for a
        // converter, and is reused for every response.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverterCustom<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
            Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverterCustom<>(gson, adapter);
    }
}
