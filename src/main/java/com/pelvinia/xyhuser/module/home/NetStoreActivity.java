/*
 * Shows a paged list of stores for one shop type at the school held in HomeFragment.mSchoolVo,
 * fetched from the shop API. onCreate builds the list and calls autoRefresh, which runs the
 * refresh listener: it empties the list, resets the page to 1 and calls loadData. Load-more calls
 * loadData with whatever mPage the last full page left. Each response is appended, and the page
 * advances only when a full page came back, otherwise paging stops. An empty result or a failure
 * shows the empty/error view, whose retry button starts the same auto refresh again.
 */
package com.pelvinia.xyhuser.module.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class NetStoreActivity extends ToolbarActivity {

    /**
     * Passes the shop type as the "shopType" extra that initParam reads back.
     */
    public static void start(Context context,int shopType){
        Intent intent = new Intent(context,NetStoreActivity.class);
        intent.putExtra("shopType",shopType);
        context.startActivity(intent);
    }

    /**
     * Zero when the extra is missing, because Bundle.getInt defaults to 0; onCreate then leaves
     * the title unchanged.
     */
    private int mShopType;

    private RecyclerView mRvNetStore;
    private SmartRefreshLayout mSrlNetStore;
    private MultiTypeAdapter mAdapter;
    private Items mItems;
    private EmptyErrorView mEmptyErrorView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_store);
        initView();
        // Only the values 1 and 2 get a fixed title; any other value keeps the default one.
        if (mShopType == 1) {
            setTitle("超市");
        } else if (mShopType == 2) {
            setTitle("拼餐到寝");
        }
        mItems = new Items();
        mAdapter = new MultiTypeAdapter(mItems);
        mAdapter.register(StoreDetailVo.class, new NetStoreViewBinder());
        mRvNetStore.setAdapter(mAdapter);
        // Triggers onRefresh in the listener set up in initView, so the first page loads through
        // the same path as a pull-to-refresh.
        mSrlNetStore.autoRefresh();
    }

    @Override
    protected void initParam(@NonNull Bundle arguments) {
        mShopType = arguments.getInt("shopType");
    }

    private void initView() {
        mRvNetStore = findViewById(R.id.rv_net_store);
        mRvNetStore.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // getDrawable can return null, in which case the decoration keeps its default divider.
        Drawable mDrawableDivider = ContextCompat.getDrawable(this, R.drawable.list_divider);
        if (mDrawableDivider != null) {
            mDividerItemDecoration.setDrawable(mDrawableDivider);
        }
        mRvNetStore.addItemDecoration(mDividerItemDecoration);
        mSrlNetStore = findViewById(R.id.srl_net_store);
        mSrlNetStore.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing before the request keeps a refresh from appending page 1 after rows
                // that are already shown.
                mItems.clear();
                mAdapter.notifyDataSetChanged();
                mPage = 1;
                // Re-enables load-more after an earlier short page had marked the end of the list.
                mSrlNetStore.setNoMoreData(false);
                loadData();
            }
        });
        mEmptyErrorView = findViewById(R.id.empty_error_view);
        mEmptyErrorView.setOnRefreshClick(new EmptyErrorView.OnRefreshClick() {
            @Override
            public void onRefreshClick() {
                mSrlNetStore.autoRefresh();
            }
        });
    }

    private int mPage = 1;
    private int mPageSize = 10;

    private void loadData() {
        // Throws if HomeFragment.mSchoolVo has not been set before this screen loads.
        String schoolId = HomeFragment.mSchoolVo.getId();
        ApiProvider.getShopApi().productsByShopId(mPage, mPageSize, mShopType, schoolId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<StoreDetailVo>>(this) {
                    @Override
                    public void onNext(List<StoreDetailVo> list) {
                        mItems.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        mSrlNetStore.finishRefresh();
                        mSrlNetStore.finishLoadMore();
                        // With mPageSize 10, a reply of 10 rows moves mPage from 1 to 2; a reply
                        // of 7 leaves mPage at 1 and marks no more data.
                        if (list.size() == mPageSize) {
                            mPage++;
                        } else {
                            mSrlNetStore.setNoMoreData(true);
                        }
                        // Checks the accumulated list, not this reply, so an empty last page after
                        // earlier pages keeps the rows visible.
                        if (mItems.size() == 0) {
                            mEmptyErrorView.setVisibility(View.VISIBLE);
                            mEmptyErrorView.setType(EmptyErrorView.TYPE_EMPTY);
                        } else {
                            mEmptyErrorView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Both are finished with a failure flag because either a refresh or a
                        // load-more may be running; mPage stays unchanged, so a retry asks for the
                        // same page.
                        mSrlNetStore.finishRefresh(false);
                        mSrlNetStore.finishLoadMore(false);
                        mEmptyErrorView.setVisibility(View.VISIBLE);
                        mEmptyErrorView.setType(EmptyErrorView.TYPE_NO_NETWORK);
                    }
                });
    }

}
