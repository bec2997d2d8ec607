/*
 * Shows the comments for one item, identified by the "id" string, as a paged vertical list loaded
 * from the product API. start() puts the id into the launching intent, initParam reads it into
 * mCode, and onCreate sets up the adapter and starts an automatic refresh. A refresh empties the
 * list and goes back to page 1 before loading, while load-more just fetches the next page. Both go
 * through loadData, whose handler appends the rows, moves to the next page after a full page and
 * marks the end of data after a short one.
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

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.CommentVo;
import com.pelvinia.xyhuser.module.home.multitype.CommentViewBinder;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 商品评论
 */
public class CommodityCommentActivity extends ToolbarActivity {

    private RecyclerView mRvCommodityComment;
    private SmartRefreshLayout mSrlCommodityComment;
    private MultiTypeAdapter mAdapter;
    private Items mItems;
    /**
     * Next page to request, counting from 1; reset to 1 on refresh and increased only after a full
     * page arrives.
     */
    private int mPage = 1;
    /**
     * A response with exactly this many rows means more may follow, and fewer ends paging.
     */
    private int mPageSize = 10;
    /**
     * Item id sent as the last query argument of every page request.
     */
    private String mCode;

    /**
     * Puts the id under the "id" key, the same key initParam reads back.
     */
    public static void start(Context context, String id) {
        Intent starter = new Intent(context, CommodityCommentActivity.class);
        starter.putExtra("id", id);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_comment);
        setTitle("评论");
        initView();
        mItems = new Items();
        mAdapter = new MultiTypeAdapter(mItems);
        mAdapter.register(CommentVo.class, new CommentViewBinder());
        mRvCommodityComment.setAdapter(mAdapter);
        mSrlCommodityComment.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The list is emptied and the adapter told before paging resets, so old rows never
                // mix with page 1 of the new load.
                mItems.clear();
                mAdapter.notifyDataSetChanged();
                mPage = 1;
                // Clears an earlier end-of-data mark so load-more works again after a refresh.
                mSrlCommodityComment.setNoMoreData(false);
                loadData();
            }
        });
        // Fires onRefresh, which loads the first page.
        mSrlCommodityComment.autoRefresh();
    }


    /**
     * Requests page mPage on the io scheduler and handles the result on the main thread, because
     * the observer updates views.
     */
    private void loadData() {
        ApiProvider
                .getProductApi()
                .viewInfoListUsing(mPage, mPageSize, mCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<CommentVo>>(this) {

                    @Override
                    public void onNext(List<CommentVo> data) {
                        mItems.addAll(data);
                        mAdapter.notifyDataSetChanged();
                        mSrlCommodityComment.finishRefresh();
                        mSrlCommodityComment.finishLoadMore();
                        // Example: with mPageSize 10, a response of ten rows moves mPage from 1 to
                        // 2, while seven rows set no-more-data and leave mPage alone, so load-more
                        // stops.
                        if (data.size() == mPageSize) {
                            // 继续加载
                            mPage++;
                        } else {
                            // 没有更多了
                            mSrlCommodityComment.setNoMoreData(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Passing false ends both spinners as failed, and mPage is unchanged, so
                        // the next load asks for the same page again.
                        mSrlCommodityComment.finishRefresh(false);
                        mSrlCommodityComment.finishLoadMore(false);
                    }
                });
    }

    @Override
    protected void initParam(@NonNull Bundle savedInstanceState) {
        // Reads the same key that start() writes.
        mCode = savedInstanceState.getString("id");
    }

    private void initView() {
        mRvCommodityComment = (RecyclerView) findViewById(R.id.rv_commodity_comment);
        mRvCommodityComment.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // The divider drawable is set only if it resolves; otherwise the decoration keeps its
        // default.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.list_divider);
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable);
        }
        mRvCommodityComment.addItemDecoration(dividerItemDecoration);
        mSrlCommodityComment = (SmartRefreshLayout) findViewById(R.id.srl_commodity_comment);
    }

}
