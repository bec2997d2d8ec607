/*
 * Wraps a ProductApi and answers four read calls (shop products, product info, special product
 * lists and review lists) from CacheBook before using the network, passing every other call
 * straight to the wrapped instance. Each cached method builds a key from its path and arguments,
 * tries CacheBook.read, and on failure switches to the wrapped call, storing each emitted item
 * under that key. Reading a missing key gives null, which fromCallable turns into an error, and
 * that error sends control to the wrapped call. Once an entry exists, later calls with equal
 * arguments emit it without a request, until CacheBook.destroy clears the book.
 */
package com.pelvinia.xyhuser.net.cache;

import android.util.Pair;

import com.pelvinia.xyhuser.entity.CommentVo;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.entity.HomeDataVo;
import com.pelvinia.xyhuser.entity.StoreDetailVo;
import com.pelvinia.xyhuser.net.api.ProductApi;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public class ProductApiCacheDelegate implements ProductApi {
    /**
     * Every request that the cache cannot answer goes to this implementation, which is used
     * exactly as passed to the constructor.
     */
    private final ProductApi productApi;

    public ProductApiCacheDelegate(ProductApi productApi) {
        this.productApi = productApi;
    }

    @Override
    @GET("product/productsByShopId")
    public Observable<StoreDetailVo> productByShopListUsingPOST(final Integer pageCurrent,
                                                                final Integer pageSize,
                                                                final Long shopId,
                                                                final Long schoolId,
                                                                final Integer productStatus) {
        // Arguments go into the key in a fixed order, so equal arguments give the same key;
        // pageCurrent 1, pageSize 20, shopId 5, schoolId null and productStatus 1 give
        // product_productsByShopId?pageCurrent=1&pageSize=20&shopId=5&schoolId=null&productStatus=1.
        final String key = CacheBook.makeCacheKey("product/productsByShopId",
                new Pair<>("pageCurrent", pageCurrent),
                new Pair<>("pageSize", pageSize),
                new Pair<>("shopId", shopId),
                new Pair<>("schoolId", schoolId),
                new Pair<>("productStatus", productStatus));

        // The wrapped call is created eagerly as the argument to onErrorResumeNext, but Retrofit's
        // Observable is cold, so no request goes out unless the cache read errors.
        return Observable.<StoreDetailVo>fromCallable(new Callable<StoreDetailVo>() {
            @Override
            public StoreDetailVo call() throws Exception {
                return CacheBook.read(key);
            }
        }).onErrorResumeNext(productApi.productByShopListUsingPOST(pageCurrent, pageSize, shopId, schoolId, productStatus)
                .doAfterNext(new Consumer<StoreDetailVo>() {
                    @Override
                    public void accept(StoreDetailVo data) throws Exception {
                        // doAfterNext stores the item only after the subscriber has received it,
                        // so the disk write does not delay delivery; any later item from the same
                        // call overwrites the entry.
                        CacheBook.write(key, data);
                    }
                }));
    }

    @Override
    @GET("product/productInfo")
    public Observable<CommodityVo> productInfo(final Long productId) {
        // productId alone forms the key, so the first stored detail for a product keeps being
        // emitted until the book is destroyed.
        final String key = CacheBook.makeCacheKey("product/productInfo", new Pair<>("productId", productId));
        return Observable.<CommodityVo>fromCallable(new Callable<CommodityVo>() {
                    @Override
                    public CommodityVo call() throws Exception {
                        return CacheBook.read(key);
                    }
                }).onErrorResumeNext(productApi.productInfo(productId)
                        .doAfterNext(new Consumer<CommodityVo>() {
                            @Override
                            public void accept(CommodityVo data) throws Exception {
                                CacheBook.write(key, data);
                            }
                        }));
    }

    @Override
    @FormUrlEncoded
    @POST("product/productSaveOrUpdate")
    public Observable<Object> productSaveOrUpdateUsingPOST(String productId,
                                                           Integer shopTypeId,
                                                           Integer status,
                                                           String name,
                                                           Integer categoryId,
                                                           String description,
                                                           BigDecimal price,
                                                           BigDecimal originalPrice,
                                                           BigDecimal costPrice,
                                                           BigDecimal weight,
                                                           String imageUrl,
                                                           Integer stock,
                                                           String remarks) {
        // Writes go straight to the wrapped API and leave the cache untouched, so a cached
        // productInfo for the same product keeps its earlier value.
        return productApi.productSaveOrUpdateUsingPOST(productId, shopTypeId, status, name, categoryId, description,
                price, originalPrice, costPrice, weight, imageUrl, stock, remarks);
    }

    @Override
    @FormUrlEncoded
    @POST("product/productStatusUpdate")
    public Observable<Object> productStatusUpdateUsingPOST(Integer productId, Integer status) {
        return productApi.productStatusUpdateUsingPOST(productId, status);
    }

    @Override
    @FormUrlEncoded
    @POST("product/productTypeList")
    public Observable<Object> productTypeListUsingPOST() {
        return productApi.productTypeListUsingPOST();
    }

    @Override
    @FormUrlEncoded
    @POST("product/reviewInfo")
    public Observable<Object> reviewInfoUsingPOST(String productId, Integer pageCurrent, String userId) {
        return productApi.reviewInfoUsingPOST(productId, pageCurrent, userId);
    }

    @Override
    @FormUrlEncoded
    @POST("product/shopColletInfo")
    public Observable<Object> shopColletInfoUsingPOST() {
        return productApi.shopColletInfoUsingPOST();
    }

    @Override
    @GET("product/spcltProductList")
    public Observable<List<CommodityVo>> spcltProductList(final Long spcltypeid,
                                                          final Long schoolId,
                                                          final String productName,
                                                          final Integer type,
                                                          final Integer pageCurrent,
                                                          final Integer pageSize,
                                                          final Long userId) {
        // The key puts type last, although it is the fourth parameter; only this fixed order
        // matters, because every call builds the key the same way. A null productName is written
        // as productName=null.
        final String key = CacheBook.makeCacheKey("product/spcltProductList",
                new Pair<>("spcltypeid", spcltypeid),
                new Pair<>("schoolId", schoolId),
                new Pair<>("productName", productName),
                new Pair<>("pageCurrent", pageCurrent),
                new Pair<>("pageSize", pageSize),
                new Pair<>("userId", userId),
                new Pair<>("type", type));

        // An empty list from the server is stored and replayed on later calls, because only a null
        // or failed read sends the call to the network.
        return Observable.<List<CommodityVo>>fromCallable(new Callable<List<CommodityVo>>() {
                    @Override
                    public List<CommodityVo> call() throws Exception {
                        return CacheBook.read(key);
                    }
                }).onErrorResumeNext(productApi.spcltProductList(spcltypeid, schoolId, productName, type, pageCurrent, pageSize, userId)
                        .doAfterNext(new Consumer<List<CommodityVo>>() {
                            @Override
                            public void accept(List<CommodityVo> data) throws Exception {
                                CacheBook.write(key, data);
                            }
                        }));
    }

    /**
     * Home data is not cached in this class; each subscription goes to the wrapped API.
     */
    @Override
    @GET("product/shouYe?newUserNun=3&spcltypeLimitNun=3")
    public Observable<HomeDataVo> homeData(String schoolId, String userId) {
        return productApi.homeData(schoolId, userId);
    }

    @Override
    @FormUrlEncoded
    @POST("product/bili")
    public Observable<Object> biliUsingPOST(Integer id) {
        return productApi.biliUsingPOST(id);
    }

    @Override
    @FormUrlEncoded
    @POST("product/del")
    public Observable<Object> delUsingPOST(List<String> ids) {
        return productApi.delUsingPOST(ids);
    }

    @Override
    @FormUrlEncoded
    @POST("product/updateStatus")
    public Observable<Object> updateStatusUsingPOST(List<String> imgs) {
        return productApi.updateStatusUsingPOST(imgs);
    }

    @Override
    @GET("product/viewInfoList")
    public Observable<List<CommentVo>> viewInfoListUsing(final Integer pageCurrent, final Integer pageSize, final String productId) {
        // The product id is stored under the label code, so pageCurrent 1, pageSize 10 and product
        // 7 give product_viewInfoList?pageCurrent=1&pageSize=10&code=7.
        final String key = CacheBook.makeCacheKey("product/viewInfoList",
                new Pair<>("pageCurrent", pageCurrent),
                new Pair<>("pageSize", pageSize),
                new Pair<>("code", productId));

        return Observable.<List<CommentVo>>fromCallable(new Callable<List<CommentVo>>() {
                    @Override
                    public List<CommentVo> call() throws Exception {
                        return CacheBook.read(key);
                    }
                }).onErrorResumeNext(productApi.viewInfoListUsing(pageCurrent, pageSize, productId)
                        .doAfterNext(new Consumer<List<CommentVo>>() {
                            @Override
                            public void accept(List<CommentVo> data) throws Exception {
                                // Keys include the page, so each page of a product's reviews is
                                // cached and served separately.
                                CacheBook.write(key, data);
                            }
                        }));
    }

    @Override
    @FormUrlEncoded
    @POST("product/viewInfo")
    public Observable<Object> viewInfoUsingPOST(Integer id) {
        return productApi.viewInfoUsingPOST(id);
    }

    @Override
    @FormUrlEncoded
    @POST("product/viewSave")
    public Observable<Object> viewSaveUsingPOST(String productId,
                                                float scoreDescription,
                                                float scoreService,
                                                float scoreLogistics,
                                                float scoreQuality,
                                                float scoreValue,
                                                float scoreDelivery,
                                                String content,
                                                String imageUrls) {
        return productApi.viewSaveUsingPOST(productId, scoreDescription, scoreService, scoreLogistics, scoreQuality,
                scoreValue, scoreDelivery, content, imageUrls);
    }

    /**
     * Reminder add and remove are forwarded unchanged and do not touch the cache.
     */
    @Override
    @FormUrlEncoded
    @POST("seckill/remindAdd")
    public Observable<String> remindAdd(Long seckillId, Long userId) {
        return productApi.remindAdd(seckillId, userId);
    }

    @Override
    @FormUrlEncoded
    @POST("seckill/remindRemove")
    public Observable<String> remindRemove(Long seckillId, Long userId) {
        return productApi.remindRemove(seckillId, userId);
    }

    @Override
    @GET("product/shouYeBySchool?newUserNun=3&spcltypeLimitNun=3")
    public Observable<HomeDataVo> shouYeBySchool(Long schoolId) {
        return productApi.shouYeBySchool(schoolId);
    }

    /**
     * Passed through uncached, like the other home and seckill reads.
     */
    @Override
    @GET("seckill/seckillList?spcNum=2147483647")
    public Observable<List<HomeDataVo.SpcBean>> seckillList(Long schoolId) {
        return productApi.seckillList(schoolId);
    }

}
