/*
 * Lists the user's collected stores, fetched in one request and shown through NetStoreViewBinder.
 * Every onStart starts the spinner and reloads the list. The swipe gesture and the empty view's
 * retry button run the same load. Each successful response replaces the whole list and decides
 * whether the empty view shows the no-collection state, while a connection failure shows the
 * no-network state.
 */
package com.pelvinia.xyhuser.module.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.StoreDetailVo;
import com.pelvinia.xyhuser.module.home.multitype.NetStoreViewBinder;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.widget.EmptyErrorView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class CollectionStoreActivity extends ToolbarActivity {

    private RecyclerView mRvNetStore;
    /**
     * Backing list of mAdapter. loadData clears and refills it in place, so the adapter keeps the
     * same list object.
     */
    private Items mItems;
    private MultiTypeAdapter mAdapter;
    private SwipeRefreshLayout mSrlNetStore;
    private int page = 1;
    private EmptyErrorView eev_collection;


    public static void start(Context context) {
        Intent intent = new Intent(context, CollectionStoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_store);
        initView();
        initListener();
        setTitle("收藏的店铺");
        mItems = new Items();
        mAdapter = new MultiTypeAdapter(mItems);
        // StoreDetailVo is the only type registered, so every object in mItems must be one.
        mAdapter.register(StoreDetailVo.class, new NetStoreViewBinder());
        mRvNetStore.setAdapter(mAdapter);
    }

    private void initListener() {
        eev_collection.setOnRefreshClick(new EmptyErrorView.OnRefreshClick() {
            @Override
            public void onRefreshClick() {
                page = 1;
                loadData();
            }
        });
    }

    private void initView() {
        eev_collection = (EmptyErrorView) findViewById(R.id.eev_collection);
        mRvNetStore = (RecyclerView) findViewById(R.id.rv_net_store);
        mRvNetStore.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // getDrawable can return null, in which case the decoration keeps its default divider.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.list_divider);
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable);
        }
        mRvNetStore.addItemDecoration(dividerItemDecoration);
        mSrlNetStore = (SwipeRefreshLayout) findViewById(R.id.srl_net_store);
        mSrlNetStore.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent));
        mSrlNetStore.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen, not only on first creation, so the list reloads each
        // time the screen becomes visible.
        mSrlNetStore.setRefreshing(true);
        loadData();
    }

    private void loadData() {
        ApiProvider.getShopApi().shopColletInfoUsingGET().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<StoreDetailVo>>(this) {
                    @Override
                    public void onNext(List<StoreDetailVo> result) {
                        // Cleared before adding so a refresh replaces the rows rather than
                        // appending to them. An empty result leaves the list empty.
                        mItems.clear();
                        mSrlNetStore.setRefreshing(false);
                        if (result.size() != 0) {
                            mItems.addAll(result);
                        }
                        // With three stores the empty view is hidden and three rows are drawn.
                        // With none it becomes visible in the TYPE_NO_COLLECTION state.
                        if (mItems != null && mItems.size() == 0) {
                            eev_collection.setVisibility(View.VISIBLE);
                            eev_collection.setType(EmptyErrorView.TYPE_NO_COLLECTION);
                        } else {
                            eev_collection.setVisibility(View.GONE);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer's own handling runs first, then the spinner is
                        // stopped. Only a ConnectException changes the empty view; other errors
                        // leave it and the list as they were.
                        super.onError(e);
                        mSrlNetStore.setRefreshing(false);
                        if (e instanceof ConnectException) {
                            eev_collection.setVisibility(View.VISIBLE);
                            eev_collection.setType(EmptyErrorView.TYPE_NO_NETWORK);
                        }
                    }
                });
    }
}
