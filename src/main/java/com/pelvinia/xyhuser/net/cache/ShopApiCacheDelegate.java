/*
 * Serves shop data from a local cache (CacheBook), calling the wrapped network API only when the
 * cache cannot answer. It implements the same ShopApi interface it wraps. Each cached GET builds a
 * key from the endpoint path and its parameters, then tries a cache read. If that read fails, it
 * falls back to the real call and writes each result under the same key. Collecting a shop deletes
 * the cache entries it affects, so the next reads go to the network. The other write calls pass
 * straight through and touch no cache entry.
 */
package com.pelvinia.xyhuser.net.cache;

import android.util.Pair;

import com.google.gson.Gson;
import com.pelvinia.xyhuser.entity.StoreDetailVo;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.module.home.multitype.StoreCategory;
import com.pelvinia.xyhuser.net.api.ShopApi;
import com.pelvinia.xyhuser.util.PreferenceUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.http.DELETE;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public class ShopApiCacheDelegate implements ShopApi {
    /**
     * Wrapped API; every cache miss and every non-GET call is answered by it.
     */
    private final ShopApi shopApi;
    /**
     * Shared formatter used only to round coordinates in the shopList cache key to three decimal
     * places.
     */
    private static final DecimalFormat latitudeAndLongitude = new DecimalFormat("0.000");

    public ShopApiCacheDelegate(ShopApi shopApi) {
        this.shopApi = shopApi;
    }

    @Override
    @GET("shop/shopColletInfo")
    public Observable<List<StoreDetailVo>> shopColletInfoUsingGET() {
        // Key built from the path alone with no parameters; shopColletUsingPOST deletes this same
        // key.
        final String key = CacheBook.makeCacheKey("shop/shopColletInfo");
        // The network Observable given to onErrorResumeNext is built when this method runs, but is
        // subscribed only if the cache branch signals an error.
        return Observable.fromCallable(new Callable<List<StoreDetailVo>>() {
            @Override
            @SuppressWarnings("unchecked")
            public List<StoreDetailVo> call() throws Exception {
                // If the read throws, or returns null (which RxJava 2 fromCallable turns into an
                // error), the chain switches to the network call.
                return (List<StoreDetailVo>) CacheBook.read(key);
            }
        }).onErrorResumeNext(
                shopApi.shopColletInfoUsingGET()
                        .doAfterNext(new Consumer<List<StoreDetailVo>>() {
                            @Override
                            public void accept(List<StoreDetailVo> data) throws Exception {
                                // The write runs after the value has reached the subscriber. Later
                                // calls then get this copy, and no expiry is checked anywhere in
                                // this class.
                                CacheBook.write(key, data);
                            }
                        })
        );
    }

    @Override
    @GET("shop/shoptypes")
    public Observable<List<StoreCategory>> shopCategory(final String schoolId) {
        // schoolId is part of the key, so each school's category list is a separate entry.
        final String key = CacheBook.makeCacheKey("shop/shoptypes", new Pair<>("schoolId", schoolId));
        return Observable.fromCallable(new Callable<List<StoreCategory>>() {
            @Override
            @SuppressWarnings("unchecked")
            public List<StoreCategory> call() throws Exception {
                return (List<StoreCategory>) CacheBook.read(key);
            }
        }).onErrorResumeNext(
                shopApi.shopCategory(schoolId)
                        .doAfterNext(new Consumer<List<StoreCategory>>() {
                            @Override
                            public void accept(List<StoreCategory> data) throws Exception {
                                CacheBook.write(key, data);
                            }
                        })
        );
    }

    @Override
    @POST("shop/shopCollet")
    public Observable<Object> shopColletUsingPOST(final Long shopId) {
        // Invalidation runs only when the POST completes without error; on failure every cached
        // entry stays in place.
        return shopApi.shopColletUsingPOST(shopId).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                // The current user comes from JSON stored under "userVo". With nothing stored, the
                // default "" makes Gson return null and the per-user deletion is skipped.
                String userVoJson = PreferenceUtils.getDefaultSharedPreferences().getString("userVo", "");
                UserVo userVo = new Gson().fromJson(userVoJson, UserVo.class);
                if (userVo != null) {
                    // Must match the key shopInfoUsingGET builds: same path and the same pair
                    // order, shopId then userId. Otherwise the delete misses the cached detail.
                    String key = CacheBook.makeCacheKey("shop/shopInfo", new Pair<>("shopId", shopId), new Pair<>("userId", userVo.getUserid()));
                    CacheBook.book.delete(key);//清除该店铺详情缓存
                }
                // The collected-shops list is dropped even when no user is stored, so the next
                // shopColletInfoUsingGET refetches it.
                String key = CacheBook.makeCacheKey("shop/shopColletInfo");
                CacheBook.book.delete(key);
            }
        });
    }

    @Override
    @GET("shop/shopInfo")
    public Observable<StoreDetailVo> shopInfoUsingGET(final Long shopId, final Long userId) {
        // Entries are per shop and per user; shopId 5 with userId 7 and shopId 5 with userId 8 are
        // cached separately.
        final String key = CacheBook.makeCacheKey("shop/shopInfo", new Pair<>("shopId", shopId), new Pair<>("userId", userId));
        return Observable.fromCallable(new Callable<StoreDetailVo>() {
            @Override
            @SuppressWarnings("unchecked")
            public StoreDetailVo call() throws Exception {
                return (StoreDetailVo) CacheBook.read(key);
            }
        }).onErrorResumeNext(
                shopApi.shopInfoUsingGET(shopId, userId)
                        .doAfterNext(new Consumer<StoreDetailVo>() {
                            @Override
                            public void accept(StoreDetailVo data) throws Exception {
                                CacheBook.write(key, data);
                            }
                        })
        );
    }

    @Override
    @GET("shop/shopList?sort=sales")
    public Observable<List<StoreDetailVo>> productsByShopId(Integer pageCurrent, Integer pageSize, Integer shopType, final String schoolId) {
        // The query string is part of the path given to makeCacheKey. The paging values are in the
        // key, so each page is its own entry.
        final String key = CacheBook.makeCacheKey("shop/shopList?sort=sales", new Pair<>("pageCurrent", pageCurrent), new Pair<>("pageSize", pageSize), new Pair<>("shoptype", shopType), new Pair<>("schoolId", schoolId));
        return Observable.fromCallable(new Callable<List<StoreDetailVo>>() {
            @Override
            @SuppressWarnings("unchecked")
            public List<StoreDetailVo> call() throws Exception {
                return (List<StoreDetailVo>) CacheBook.read(key);
            }
        }).onErrorResumeNext(
                shopApi.productsByShopId(pageCurrent, pageSize, shopType, schoolId)
                        .doAfterNext(new Consumer<List<StoreDetailVo>>() {
                            @Override
                            public void accept(List<StoreDetailVo> data) throws Exception {
                                CacheBook.write(key, data);
                            }
                        })
        );
    }

    @Override
    @GET("shop/shopList")
    public Observable<List<StoreDetailVo>> shopList(Integer pageCurrent, Integer pageSize, Long shopType, final String schoolId, String sort, String lat, String lng, Integer pay) {
        // Coordinates are rounded only in the key; the request still gets the raw strings. For
        // example, "31.23456" becomes "31.235", so positions differing past the third decimal
        // share one entry. A non-numeric lat or lng makes Double.valueOf throw
        // NumberFormatException here, when the method is called, before any Observable exists.
        final String key = CacheBook.makeCacheKey("shop/shopList", new Pair<>("pageCurrent", pageCurrent), new Pair<>("pageSize", pageSize), new Pair<>("shoptype", shopType), new Pair<>("schoolId", schoolId), new Pair<>("sort", sort), new Pair<>("lat", lat == null ? null : latitudeAndLongitude.format(Double.valueOf(lat))), new Pair<>("lng", lng == null ? null : latitudeAndLongitude.format(Double.valueOf(lng))), new Pair<>("pay", pay));
        return Observable.fromCallable(new Callable<List<StoreDetailVo>>() {
            @Override
            @SuppressWarnings("unchecked")
            public List<StoreDetailVo> call() throws Exception {
                return (List<StoreDetailVo>) CacheBook.read(key);
            }
        }).onErrorResumeNext(
                shopApi.shopList(pageCurrent, pageSize, shopType, schoolId, sort, lat, lng, pay)
                        .doAfterNext(new Consumer<List<StoreDetailVo>>() {
                            @Override
                            public void accept(List<StoreDetailVo> data) throws Exception {
                                CacheBook.write(key, data);
                            }
                        })
        );
    }

    @Override
    @GET("shop/shopList")
    public Observable<List<StoreDetailVo>> searchShop(Integer pageCurrent, Integer pageSize, String shopName) {
        // Same path as shopList but keyed by shopname and paging only.
        final String key = CacheBook.makeCacheKey("shop/shopList", new Pair<>("pageCurrent", pageCurrent), new Pair<>("pageSize", pageSize), new Pair<>("shopname", shopName));
        return Observable.fromCallable(new Callable<List<StoreDetailVo>>() {
            @Override
            @SuppressWarnings("unchecked")
            public List<StoreDetailVo> call() throws Exception {
                return (List<StoreDetailVo>) CacheBook.read(key);
            }
        }).onErrorResumeNext(
                shopApi.searchShop(pageCurrent, pageSize, shopName)
                        .doAfterNext(new Consumer<List<StoreDetailVo>>() {
                            @Override
                            public void accept(List<StoreDetailVo> data) throws Exception {
                                CacheBook.write(key, data);
                            }
                        })
        );
    }

    @Override
    @FormUrlEncoded
    @POST("shop/shopRate")
    public Observable<Object> shopRateUsingPOST(Integer shopId, BigDecimal rate) {
        // This call, shopUpdateUsingPOST and shopDelete neither read nor delete any CacheBook
        // entry.
        return shopApi.shopRateUsingPOST(shopId, rate);
    }

    @Override
    @FormUrlEncoded
    @POST("shop/shopUpdate")
    public Observable<Object> shopUpdateUsingPOST(Integer shopId, String shopName, String address, String shopPrice, String description, String distributionPrice, Integer categoryId, Integer cityId, Integer areaId, BigDecimal meanmoney) {
        return shopApi.shopUpdateUsingPOST(shopId, shopName, address, shopPrice, description, distributionPrice, categoryId, cityId, areaId, meanmoney);
    }

    @Override
    @DELETE("shopcar/deleteShopCar")
    public Observable<Object> shopDelete(String userId) {
        return shopApi.shopDelete(userId);
    }


}
