/*
 * Keeps one shared in-memory copy of the shopping cart, a list of per-store carts, and pushes
 * every change to subscribers through a replay relay that holds only the latest list. The cart is
 * fetched from the server the first time it is needed or after the cache has been emptied. Adding
 * a product posts to the server and merges the returned store into the cached list. Removals and
 * checked-state changes edit that list in place and then re-emit it. syncData uploads each item's
 * id and quantity back to the server.
 */
package com.pelvinia.xyhuser.module.shopping;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jakewharton.rxrelay2.ReplayRelay;
import com.pelvinia.xyhuser.entity.HomeDataVo;
import com.pelvinia.xyhuser.entity.ShoppingCartVo;
import com.pelvinia.xyhuser.entity.StoreCartVo;
import com.pelvinia.xyhuser.entity.StoreDetailVo;
import com.pelvinia.xyhuser.event.FinishConfirmOrderActivityEvent;
import com.pelvinia.xyhuser.event.ShoppingCartError;
import com.pelvinia.xyhuser.net.ApiException;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.net.ErrorHandlers;
import com.pelvinia.xyhuser.net.api.ShopCarApi;
import com.pelvinia.xyhuser.util.BaseAppManager;
import com.pelvinia.xyhuser.util.RxBus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 购物车缓存共享类
 */
public class ShoppingCartManager {
    /**
     * Only source of cart state. A size of 1 means each new subscriber first gets the most recent
     * list and then every later one. Methods mutate the list they get from getValue() in place and
     * then call accept to re-emit it.
     */
    private final ReplayRelay<List<StoreCartVo>> mReplayRelay = ReplayRelay.createWithSize(1);

    private final ShopCarApi mShopCarApi = ApiProvider.getShopCarApi();

    private static final String TAG = "ShoppingCartManager";


    /**
     * Lazy singleton through a holder class. The instance is built once, on first use, by JVM
     * class initialization.
     */
    public static ShoppingCartManager getInstance() {
        return LazyLoad.SHOPPING_CART_PRESENTER;
    }

    private static class LazyLoad {
        static final ShoppingCartManager SHOPPING_CART_PRESENTER = new ShoppingCartManager();
    }

    private ShoppingCartManager() {
    }


    /**
     * 如果relay已有非空数据直接返回relay(订阅该对象不再走一遍网络请求)，否则请求网络返回relay,请网络请求前会转换所有数据；
     *
     * @return relay
     */
    @SuppressLint("CheckResult")
    public Observable<List<StoreCartVo>> dataObservable() {
        // A missing or empty cache triggers a fetch. After remake() or the error path in
        // addCommodity, the cache holds an empty list, so the next call fetches again.
        if (!mReplayRelay.hasValue() || mReplayRelay.getValue().size() == 0) {
            mShopCarApi.findShopCarsUsingGET()
                    .doOnNext(new Consumer<List<StoreCartVo>>() {
                        // Runs on the io thread. It copies each cart item's spc type entity onto
                        // its product entity so later code can read it from the product.
                        @Override
                        public void accept(List<StoreCartVo> storeCartVos) throws Exception {
                            //给产品添加spc
                            for (StoreCartVo storeCartVo : storeCartVos) {
                                for (ShoppingCartVo cartVo : storeCartVo.getCartVos()) {
                                    cartVo.getBusProductEntity().setBusProductSpcltypeEntity(cartVo.getBusProductSpcltypeEntity());
                                }
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Consumer<Throwable>() {
                        // Fetch failures are posted on the EventBus as ShoppingCartError. The
                        // relay never receives an error, so it keeps its last list and stays
                        // subscribable.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            EventBus.getDefault().post(new ShoppingCartError(throwable));
                        }
                    })
                    .subscribe(mReplayRelay, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Already reported as ShoppingCartError; the relay keeps its last list.
                        }
                    });
        }
        // The relay is returned right away even while a fetch is in flight. Subscribers get the
        // fetched list once it arrives.
        return mReplayRelay;
    }


    /**
     * Re-emits the same list instance so subscribers redraw after an in-place change. Does nothing
     * if no list was ever emitted.
     */
    public void notifyDataChange() {
        if (mReplayRelay.hasValue()) {
            List<StoreCartVo> value = mReplayRelay.getValue();
            mReplayRelay.accept(value);
        }
    }


    /**
     * Emits a fresh empty list. Subscribers see an empty cart, and the next dataObservable() call
     * refetches.
     */
    public void remake() {
        mReplayRelay.accept(new ArrayList<StoreCartVo>());
    }

    public int size() {
        if (mReplayRelay.hasValue()) {
            return mReplayRelay.getValue().size();
        } else {
            return 0;
        }
    }

    /**
     * Returns a cold Observable, so nothing is sent until the caller subscribes. Each subscription
     * posts the product with quantity 1, and the merged cart is also pushed into the relay.
     */
    public Observable<?> addCommodity(final long commodityId) {
        Observable<StoreCartVo> observable;

        /*
                1.判断是否第一次拉数据
                2.调用服务器
                3.返回该条数据然后添加进入
                4.订阅relay
         */
        if (mReplayRelay.hasValue() && mReplayRelay.getValue().size() != 0) {
            // The cache is already populated, so the add is posted directly. The server's reply is
            // a StoreCartVo holding the added item.
            observable = mShopCarApi.addShopCartUsingPOST(commodityId, 1)
                    .subscribeOn(Schedulers.io());
        } else {
            //还没有购物车数据 先拉取购物车
            observable = mShopCarApi.findShopCarsUsingGET()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<List<StoreCartVo>>() {
                        @Override
                        public void accept(List<StoreCartVo> storeCartVos) throws Exception {
                            // The fetched cart is cached before the add is posted. Because of
                            // this, the merge in map below always finds a cached list to merge
                            // into.
                            mReplayRelay.accept(storeCartVos);
                        }
                    })
                    .flatMap(new Function<List<StoreCartVo>, ObservableSource<StoreCartVo>>() {
                        @Override
                        public ObservableSource<StoreCartVo> apply(List<StoreCartVo> storeCartVos) throws Exception {
                            return mShopCarApi.addShopCartUsingPOST(commodityId, 1)
                                    .subscribeOn(Schedulers.io());
                        }
                    });
        }

        // Merging, flag updates and relay emission all happen on the main thread, the same thread
        // the other cache mutators are expected to run on.
        return observable
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<StoreCartVo, List<StoreCartVo>>() {

                    @Override
                    public List<StoreCartVo> apply(StoreCartVo storeCartVo) throws Exception {
                        final List<ShoppingCartVo> list = storeCartVo.getCartVos();
                        // The added product is taken as the first item of the returned store, so
                        // the reply must contain at least one item.
                        final ShoppingCartVo shoppingCartVo = list.get(0);
                        HomeDataVo.SpcBean spclType = shoppingCartVo.getBusProductSpcltypeEntity();
                        if (spclType != null) {
                            int extends3 = spclType.getExtends3();
                            if (extends3 > 0 && shoppingCartVo.getSpclTypeBuyNums() < extends3) {
                                int num = shoppingCartVo.getNum();
                            }
                        }
                        // The newly added item and its store start out checked.
                        storeCartVo.getShopInfoVo().setChecked(true);
                        shoppingCartVo.setChecked(true);
                        /*
                                如果relay有数据 合并返回值 获取最新数据
                                如果没有数据 则创建第一个对象 以便获取最新数据
                         */
                        if (mReplayRelay.hasValue()) {
                            List<StoreCartVo> value = mReplayRelay.getValue();
                            boolean isOut = false;
                            int size = value.size();
                            for (int i = 0; i < size; i++) {
                                final StoreCartVo valueStoreCar = value.get(i);
                                // Stores are matched by shop id. Example: cached [A: items 1,2]
                                // plus a returned A with item 2 replaces item 2 in place. A
                                // returned A with item 3 appends item 3 to A. A returned store B
                                // that is not cached is appended as a new store.
                                if (valueStoreCar.getShopInfoVo().getId() == storeCartVo.getShopInfoVo().getId()) {
                                    //店铺存在
                                    isOut = true;
                                    //同步店铺属性
                                    valueStoreCar.setShopTypeAsService(storeCartVo.isShopTypeAsService());
                                    int cartVosSize = valueStoreCar.getCartVos().size();
                                    boolean isBuyOut = false;
                                    for (int j = 0; j < cartVosSize; j++) {
                                        ShoppingCartVo cartVo = valueStoreCar.getCartVos().get(j);
                                        if (cartVo.getId().equals(shoppingCartVo.getId())) {
                                            isBuyOut = true;
                                            //购买相同商品
                                            if (!shoppingCartVo.getNum().equals(cartVo.getNum())) {
                                                //商品数量改变 选中状态等于原数据
                                                shoppingCartVo.setChecked(cartVo.isChecked());
                                            }
                                            valueStoreCar.getCartVos().set(j, shoppingCartVo);
                                            break;
                                        }
                                    }
                                    if (!isBuyOut) {
                                        valueStoreCar.getCartVos().add(shoppingCartVo);
                                    }
                                    break;
                                }

                            }
                            if (!isOut) {
                                value.add(storeCartVo);
                            }
                            return value;
                        } else {
                            List<StoreCartVo> carList = new ArrayList<>(1);
                            carList.add(storeCartVo);
                            return carList;
                        }

                    }
                })

                .doOnNext(new Consumer<List<StoreCartVo>>() {
                    @Override
                    public void accept(List<StoreCartVo> storeCarVos) throws Exception {
                        // Every store's checked flag is recomputed over the whole merged list. A
                        // store is checked only if all of its items are checked, for example items
                        // (true, false) gives an unchecked store.
                        for (StoreCartVo storeCarVo : storeCarVos) {
                            //给产品添加spc
                            boolean isChecked = true;
                            for (ShoppingCartVo cartVo : storeCarVo.getCartVos()) {
                                cartVo.getBusProductEntity().setBusProductSpcltypeEntity(cartVo.getBusProductSpcltypeEntity());
                                if (!cartVo.isChecked()) {
                                    isChecked = false;
                                }
                            }
                            if (isChecked) {
                                //如果所有商品 都选中则选中该店铺
                                storeCarVo.getShopInfoVo().setChecked(true);
                            } else {
                                storeCarVo.getShopInfoVo().setChecked(false);
                            }
                        }
                        //更新列表
                        ShoppingCartManager.this.mReplayRelay.accept(storeCarVos);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error is shown through the current activity when there is one.
                        Activity activity = BaseAppManager.getInstance().currentActivity();
                        if (activity != null) {
                            ErrorHandlers.handlerError(activity, throwable);
                        }
                        // Only for API error code 100008, the cache is emptied, a refetch starts
                        // (dataObservable sees the empty list), and any confirm-order screen is
                        // told to finish.
                        if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 100008) {
                            //清空并重新拉取购物车 结束确认订单界面
                            ShoppingCartManager.this.mReplayRelay.accept(Collections.<StoreCartVo>emptyList());
                            dataObservable().subscribe();
                            RxBus.post(new FinishConfirmOrderActivityEvent());
                        }
                    }
                });
    }

    /**
     * 删除在该列表中的对象
     *
     * @param list 选中的购物车
     */
    public void removeShopingCarVo(@NonNull List<Long> list) {
        if (!mReplayRelay.hasValue()) {
            return;
        }
        List<StoreCartVo> value = mReplayRelay.getValue();
        // Stores are walked from the end so removing store i does not shift stores that are still
        // unvisited.
        for (int i = value.size() - 1; i >= 0; i--) {
            StoreCartVo current = value.get(i);
            Iterator<ShoppingCartVo> iterator = current.getCartVos().iterator();
            boolean isAllChcek = true;
            while (iterator.hasNext()) {
                ShoppingCartVo next = iterator.next();
                // indexOf matches by Long equality. Passing an int index to remove takes the
                // element out by position, so each listed id is consumed once.
                int index = list.indexOf(next.getId());
                if (index != -1) {
                    //list 中存在
                    iterator.remove();
                    list.remove(index);
                } else if (!next.isChecked()) {
                    //标示未选中
                    isAllChcek = false;
                }
            }
            // A store left with no items is dropped. Otherwise it becomes checked if all of its
            // remaining items are checked, and it is left unchanged if not.
            if (current.getCartVos().size() == 0) {
                value.remove(i);
            } else if (isAllChcek) {
                current.getShopInfoVo().setChecked(true);
            }
            mReplayRelay.accept(value);
        }
    }

    /**
     * 删除指定店铺中在该列表中的对象
     *
     * @param list 选中的购物车
     */
    public void removeShoppingCartVo(long shopId, @NonNull List<Long> list) {
        if (!mReplayRelay.hasValue()) {
            return;
        }
        List<StoreCartVo> value = mReplayRelay.getValue();

        int size = value.size();
        //遍历当前数据
        for (int i = 0; i < size; i++) {
            StoreCartVo current = value.get(i);
            if (current.getShopInfoVo().getId() != shopId) {
                continue;
            }
            Iterator<ShoppingCartVo> iterator = current.getCartVos().iterator();
            boolean isAllChcek = true;
            while (iterator.hasNext()) {
                ShoppingCartVo next = iterator.next();
                int index = list.indexOf(next.getId());
                if (index != -1) {
                    //list 中存在
                    iterator.remove();
                    list.remove(index);
                    // Once every listed id is removed, scanning continues only to find an
                    // unchecked item. If one was already seen, the store's flag cannot become
                    // true, so the loop stops.
                    if (list.size() == 0) {
                        if (isAllChcek) {
                            continue;
                        } else {
                            break;
                        }
                    }
                } else if (!next.isChecked()) {
                    //标示未选中
                    isAllChcek = false;
                    if (list.size() == 0) {
                        break;
                    }
                }
            }
            if (current.getCartVos().size() == 0) {
                value.remove(i);
            } else if (isAllChcek) {
                current.getShopInfoVo().setChecked(true);
            }
            mReplayRelay.accept(value);
            // At most one store matches shopId, so the outer loop ends after it is handled.
            // Removing index i is therefore safe here.
            break;
        }
    }

    /**
     * 商品选中状态监听
     *
     * @param cartVo 当前点击选中数据
     */
    public void commodityCheckedChange(ShoppingCartVo cartVo) {
        //保存对应的商品信息
        if (mReplayRelay.hasValue()) {
            boolean result = false, isExistence = false;
            List<StoreCartVo> value = mReplayRelay.getValue();
            out:
            for (StoreCartVo storeCartVo : value) {
                List<ShoppingCartVo> cartVos = storeCartVo.getCartVos();
                int size = cartVos.size();
                boolean isAllChcek = true;
                for (int j = 0; j < size; j++) {
                    ShoppingCartVo shoppingCartVo = cartVos.get(j);
                    if (shoppingCartVo.getId().equals(cartVo.getId())) {
                        isExistence = true;
                        //存在相等的数据
                        cartVos.set(j, cartVo);
                        shoppingCartVo = cartVo;
                        //商品选中状态改变 查看是否要对应的修改店铺的数据
                        if (!cartVo.isChecked()) {
                            //此时全选不可能为true 跳出当前循环
                            isAllChcek = false;
                            // Unchecking the item makes the store unchecked at once, so the rest
                            // of the store is skipped.
                            break;
                        }
                    }
                    if (!shoppingCartVo.isChecked()) {
                        //全选 状态改变
                        isAllChcek = false;
                        // Before the match, an unchecked item only records false because the item
                        // could be in this store. After the match, the first unchecked item
                        // decides the result.
                        if (isExistence) {
                            break;
                        }
                    }

                }
                if (isExistence) {
                    //当前店铺包含当前商品 更新店铺选中状态
                    result = isAllChcek;
                    storeCartVo.getShopInfoVo().setChecked(result);
                    mReplayRelay.accept(value);
                    // The item exists in one store, so the labelled break stops the search after a
                    // single re-emission.
                    break out;

                }
            }
        } else {
            Log.e(TAG, "commodityCheckedChange: mReplayRelay not hasValue");
        }
    }

    /**
     * 店铺选中状态监听
     *
     * @param shopInfoVo 当前点击选中的店铺
     */
    public void storeCheckedChange(StoreDetailVo shopInfoVo) {
        //保存对应的商品信息
        if (mReplayRelay.hasValue()) {
            List<StoreCartVo> value = mReplayRelay.getValue();
            int size = value.size();
            for (int i = 0; i < size; i++) {
                StoreCartVo storeCartVo = value.get(i);
                if (storeCartVo.getShopInfoVo().getId() == shopInfoVo.getId()) {
                    storeCartVo.setShopInfoVo(shopInfoVo);

                    for (ShoppingCartVo shoppingCartVo : storeCartVo.getCartVos()) {
                        shoppingCartVo.setChecked(shopInfoVo.isChecked());
                    }
                    mReplayRelay.accept(value);
                    break;
                }
            }
        } else {
            Log.e(TAG, "commodityCheckedChange: mReplayRelay not hasValue");
        }
    }

    /**
     * 更新数据
     */
    public void syncDataQuiet() {
        // Fire-and-forget: the result is not observed here and any error is only logged.
        syncData().subscribeOn(Schedulers.io()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "syncDataQuiet: ", throwable);
            }
        });
    }


    /**
     * 同步购物车 仅上行
     *
     * @return Observable
     */
    public Observable<Object> syncData() {
        // With nothing cached, an empty Observable completes without any network call.
        if (mReplayRelay.hasValue()) {
            List<StoreCartVo> value = mReplayRelay.getValue();

            // The payload is a JSON array of {"id","num"} objects, one per item across all stores.
            // An empty cart sends "[]".
            JsonArray jsonArray = new JsonArray();
            for (StoreCartVo cartVo : value) {
                for (ShoppingCartVo shoppingCartVo : cartVo.getCartVos()) {
                    Long id = shoppingCartVo.getId();
                    Integer num = shoppingCartVo.getNum();
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("id", id);
                    jsonObject.addProperty("num", num);
                    jsonArray.add(jsonObject);
                }
            }
            try {
                // The JSON text is URL-encoded as UTF-8 before being handed to the PUT call.
                String text = URLEncoder.encode(jsonArray.toString(), "utf-8");
                return mShopCarApi.modifyCartUsingPUT(text);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }
        return Observable.empty();
    }
}
