/*
 * Builds one shared Retrofit client and hands out service interfaces for each backend area, each
 * created on first use and cached. Every request first goes through encryptInterceptor, which
 * signs the query and form parameters and appends device query parameters, and then through
 * headerInterceptor, which adds the User-Agent and, when one is set, the session token. The static
 * token is read on each request, so setToken affects later calls without a rebuild. The base URL
 * is read from ServerSwitcher only once, when the client is first built.
 */
package com.pelvinia.xyhuser.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.pelvinia.serverswitcher.ServerSwitcher;
import com.pelvinia.xyhuser.App;
import com.pelvinia.xyhuser.net.api.CommonApi;
import com.pelvinia.xyhuser.net.api.ConfigApi;
import com.pelvinia.xyhuser.net.api.DeliveryApi;
import com.pelvinia.xyhuser.net.api.OrderApi;
import com.pelvinia.xyhuser.net.api.ProductApi;
import com.pelvinia.xyhuser.net.api.ScanApi;
import com.pelvinia.xyhuser.net.api.ShareApi;
import com.pelvinia.xyhuser.net.api.ShopApi;
import com.pelvinia.xyhuser.net.api.ShopCarApi;
import com.pelvinia.xyhuser.net.api.UserApi;
import com.pelvinia.xyhuser.net.api.UserRelatedApi;
import com.pelvinia.xyhuser.net.api.WalletApi;
import com.pelvinia.xyhuser.net.converter.GsonConverterFactoryCustom;
import com.pelvinia.xyhuser.net.cookie.CookieManger;
import com.pelvinia.xyhuser.util.BaseAppManager;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiProvider {
    private static CommonApi commonApi;
    private static WalletApi walletApi;
    private static DeliveryApi deliveryApi;
    private static ConfigApi configApi;
    private static ShareApi shareApi;
    private static UserApi userApi;
    private static ScanApi scanApi;
    private static UserRelatedApi userRelatedApi;
    private static ShopApi shopApi;
    private static ProductApi productApi;
    private static OrderApi orderApi;
    private static ShopCarApi shopCarApi;

    /**
     * A null or empty value means no token header is sent. ErrorHandlers clears it with
     * setToken("") on a forced logout.
     */
    private static String token;

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        ApiProvider.token = token;
    }

    public static CommonApi getCommonApi() {
        // Each getter creates its service from the shared Retrofit once and reuses it from then
        // on, so every service keeps the client and base URL fixed at the first build.
        if (commonApi == null) {
            commonApi = getRetrofit().create(CommonApi.class);
        }
        return commonApi;
    }

    public static WalletApi getWalletApi() {
        if (walletApi == null) {
            walletApi = getRetrofit().create(WalletApi.class);
        }
        return walletApi;
    }

    public static DeliveryApi getDeliveryApi() {
        if (deliveryApi == null) {
            deliveryApi = getRetrofit().create(DeliveryApi.class);
        }
        return deliveryApi;
    }

    public static ConfigApi getConfigApi() {
        if (configApi == null) {
            configApi = getRetrofit().create(ConfigApi.class);
        }
        return configApi;
    }

    public static ShareApi getShareApi() {
        if (shareApi == null) {
            shareApi = getRetrofit().create(ShareApi.class);
        }
        return shareApi;
    }

    public static UserApi getUserApi() {
        if (userApi == null) {
            userApi = getRetrofit().create(UserApi.class);
        }
        return userApi;
    }

    public static ScanApi getScanApi() {
        if (scanApi == null) {
            scanApi = getRetrofit().create(ScanApi.class);
        }
        return scanApi;
    }

    public static UserRelatedApi getUserRelatedApi() {
        if (userRelatedApi == null) {
            userRelatedApi = getRetrofit().create(UserRelatedApi.class);
        }
        return userRelatedApi;
    }

    public static ShopApi getShopApi() {
        if (shopApi == null) {
            shopApi = getRetrofit().create(ShopApi.class);
        }
        return shopApi;
    }

    public static ProductApi getProductApi() {
        if (productApi == null) {
            productApi = getRetrofit().create(ProductApi.class);
        }
        return productApi;
    }

    public static OrderApi getOrderApi() {
        if (orderApi == null) {
            orderApi = getRetrofit().create(OrderApi.class);
        }
        return orderApi;
    }

    public static ShopCarApi getShopCarApi() {
        if (shopCarApi == null) {
            shopCarApi = getRetrofit().create(ShopCarApi.class);
        }
        return shopCarApi;
    }


    /**
     * volatile makes the double-checked locking below hand other threads a fully built instance.
     */
    private static volatile Retrofit retrofit;
    public static Retrofit getRetrofit() {
        // The outer check skips the lock on the common path. The inner check, inside the lock,
        // stops two threads that both saw null from each building a client.
        if (retrofit == null) {
            synchronized (ApiProvider.class) {
                if (retrofit == null) {
                    // Connect timeout is 60 seconds, read and write 30 each. Interceptors run in
                    // the order they are added, so signing happens first and the header step sees
                    // the rewritten URL.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .cookieJar(new CookieManger())
                            .addInterceptor(encryptInterceptor())
                            .addInterceptor(headerInterceptor())
                            .build();

                    retrofit = new Retrofit.Builder()
                            .baseUrl(ServerSwitcher.getUrl(App.getAppContext()))
                            .client(client)
                            .addConverterFactory(GsonConverterFactoryCustom.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build();
                }
            }
        }
        return retrofit;
    }

    private static Interceptor headerInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request request = chain.request();
                // TextUtils.isEmpty treats null and "" alike, so a cleared token sends only the
                // User-Agent.
                if (TextUtils.isEmpty(token)) {
                    return chain.proceed(request.newBuilder()
                            .header("User-Agent", WebSettings.getDefaultUserAgent(BaseAppManager.getInstance().currentActivity()))
                            .build());
                }
                return chain.proceed(request.newBuilder()
                        .addHeader("token", token)
                        .header("User-Agent", WebSettings.getDefaultUserAgent(BaseAppManager.getInstance().currentActivity()))
                        .build());
            }
        };
    }

    // Signs each request: sorted params (plus private key and timestamp) -> md5 -> substring -> sha1
    private static Interceptor encryptInterceptor(){
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Maps each name to sign to all its values. The two seed entries go into the
                // signature but are never added to the outgoing request.
                final Map<String,String[]> remainder = new HashMap<>();
                remainder.put("privateKey",new String[]{"YOUR_PRIVATE_KEY"});
                // Integer division gives whole seconds, truncating: 5999 ms becomes "5".
                remainder.put("timestamp",new String[]{String.valueOf(System.currentTimeMillis()/1000)});

                Set<String> urlParamNames = request.url().queryParameterNames();
                // A query parameter replaces a seed entry of the same name, and a repeated name
                // keeps all its values in URL order: ?id=1&id=2 gives id -> [1, 2].
                for(String paramName:urlParamNames){
                    List<String> values = request.url().queryParameterValues(paramName);
                    String[] valueArr = values.toArray(new String[values.size()]);
                    remainder.put(paramName,valueArr);
                }
                RequestBody rb = request.body();
                // Only a FormBody is read, so any other body type adds nothing to the signature.
                if(rb !=null && rb instanceof FormBody){
                    FormBody fb = (FormBody)rb;
                    for(int i=0;i<fb.size();i++){
                        String name = fb.name(i);
                        String value = fb.value(i);
                        String[] pv = remainder.get(name);
                        String[] valueArr;
                        if(pv==null){
                            valueArr = new String[]{value};
                        }else {
                            // A form field that already appeared in the query gets its value added
                            // to the end: ?id=1 with form field id=2 gives id -> [1, 2].
                            valueArr = Arrays.copyOf(pv,pv.length+1);
                            valueArr[valueArr.length-1] = value;
                        }
                        remainder.put(name,valueArr);
                    }
                }

                List<String> keyList = new ArrayList<>(remainder.keySet());
                // String.compareTo compares UTF-16 code units, so the order is case-sensitive:
                // "Zone" sorts before "area".
                Collections.sort(keyList, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return o1.compareTo(o2);
                    }
                });

                // Pairs are joined with no separator: a -> [1] and b -> [2, 3] give "a=1b=2,3".
                String sign = "";
                for (int i=0;i<keyList.size();i++){
                    String k = keyList.get(i);
                    String[] v = remainder.get(k);
                    if(v.length>0){
                        sign += k+"="+ TextUtils.join(",",v);
                    }else{
                        sign += k+"=";
                    }
                }
                // md5 returns 32 hex characters. substring(3, 28) keeps the 25 characters at
                // indexes 3 to 27, and sha1 of those gives the 40-character hex signature.
                String signature = sha1(md5(sign).substring(3,28));

                String url = "";
                Set<String> params = request.url().queryParameterNames();
                // The device parameters are added after the signature is computed, so they are not
                // signed. "?" or "&" depends on whether the URL already has a query.
                if(params.isEmpty()){
                    url = request.url().toString() + "?deviceName=android&deviceUuid=123";
                }else{
                    url = request.url().toString() + "&deviceName=android&deviceUuid=123";
                }

                // header() replaces any signature header the caller had already set.
                return chain.proceed(request.newBuilder()
                        .url(url)
                        .header("signature",signature)
                        .build());
            }
        };
    }

    private static String md5(String string) {
        try {
            char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6',
                    '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            MessageDigest md = MessageDigest.getInstance("md5");
            md.update(string.getBytes("UTF-8"));
            byte[] bytes = md.digest();
            int j = bytes.length;
            char[] chars = new char[j * 2];
            int k = 0;
            for (byte byte0 : bytes) {
                // byte0 is sign-extended to an int, so shifting with >>> 4 and masking with & 0xf
                // isolates the high nibble: byte -1 (0xff) yields 0xf twice, giving "ff".
                chars[k++] = hexDigits[byte0 >>> 4 & 0xf];
                chars[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(chars);
        } catch (Exception e) {
            // Any failure, including a missing algorithm or charset, becomes an unchecked
            // IllegalStateException and propagates out of the interceptor.
            throw new IllegalStateException(e);
        }
    }

    private static String sha1(String string){
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(string.getBytes());
            byte[] byteArray = md.digest();
            StringBuilder hexValue = new StringBuilder();
            for (byte b : byteArray) {
                // & 0xff maps the signed byte to 0..255. Values below 16 get a leading zero so
                // each byte gives two digits: 10 becomes "0a".
                int val = b & 0xff;
                if (val < 16) {
                    hexValue.append(0);
                }
                hexValue.append(Integer.toHexString(val));
            }
            return hexValue.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static Interceptor loggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs the headers and full bodies of both requests and responses.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }
}
