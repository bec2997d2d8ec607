/*
 * Shows a paged list of users returned by myPublicPersonList, and sends a toWake request when one
 * of them is tapped. onCreate builds the views and adapter, wires the listeners, then asks for
 * page 1. requestData reads the shared page, isRefresh and isLoadMore fields. Its onNext appends
 * each response to the single items list and redraws the list in full or inserts a range,
 * depending on which flag is set. Pull-to-refresh and the empty view's retry reset to page 1 and
 * clear the list. Load-more increments page first, and onError takes that step back.
 */
package com.pelvinia.xyhuser.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.module.mine.multitype.MineRecommendViewBinder;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.widget.EmptyErrorView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class MineSharePublicPersonActivity extends ToolbarActivity {

    private SmartRefreshLayout srlMineSpp;
    private RecyclerView rvMineSpp;
    private EmptyErrorView eevMineSpp;
    /**
     * 1-based index of the page last requested; it is passed straight to myPublicPersonList
     * together with pageSize.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Exactly one of these flags picks the branch that handles the next response; isRefresh starts
     * true so the first load from onCreate takes the refresh branch.
     */
    private boolean isLoadMore = false;
    private boolean isRefresh = true;
    private MultiTypeAdapter multiTypeAdapter;
    /**
     * The same list the adapter was built on, so adding to it or clearing it through getItems
     * changes what the RecyclerView shows.
     */
    private Items items;


    public static void start(Context context) {
        Intent intent = new Intent(context, MineSharePublicPersonActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_share_public_person);

        // initView must run first because initListener and requestData use the views and the
        // adapter it creates.
        initView();
        initListener();
        requestData();
    }

    private void requestData() {
        showLoading("加载中...");
        ApiProvider.getShareApi().myPublicPersonList(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<UserVo>>(MineSharePublicPersonActivity.this) {
                    @Override
                    public void onNext(List<UserVo> userVos) {
                        // A null or empty page clears both flags, stops both indicators and turns
                        // off load-more; the placeholder appears only if nothing has been loaded
                        // yet, so an empty later page leaves the existing rows in place.
                        if (userVos == null || userVos.size() == 0) {
                            isLoadMore = false;
                            isRefresh = false;
                            multiTypeAdapter.notifyDataSetChanged();
                            srlMineSpp.finishLoadMore();
                            srlMineSpp.setNoMoreData(true);
                            srlMineSpp.finishRefresh();
                            if (items != null && items.size() == 0) {
                                eevMineSpp.setVisibility(View.VISIBLE);
                                eevMineSpp.setType(EmptyErrorView.TYPE_NO_RECOMEND);
                            }
                            return;
                        }
                        eevMineSpp.setVisibility(View.GONE);
                        // A short page means the list has ended; with pageSize 10, a response of 7
                        // users turns off load-more, and the 7 users are still appended below.
                        if (userVos.size() < pageSize) {
                            srlMineSpp.finishLoadMore();
                            srlMineSpp.setNoMoreData(true);
                        }
                        if (isRefresh) {
                            isRefresh = false;
                            srlMineSpp.finishRefresh();
                            for (int i = 0; i < userVos.size(); i++) {
                                items.add(userVos.get(i));
                            }
                            multiTypeAdapter.notifyDataSetChanged();
                        } else if (isLoadMore) {
                            isLoadMore = false;
                            srlMineSpp.finishLoadMore();
                            for (int i = 0; i < userVos.size(); i++) {
                                items.add(userVos.get(i));
                            }
                            // Start of the inserted range is the count of rows from earlier full
                            // pages; for page 3 with pageSize 10 the new rows are inserted from
                            // position 20.
                            multiTypeAdapter.notifyItemRangeInserted(pageSize * (page - 1), userVos.size());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (isRefresh) {
                            isRefresh = false;
                            srlMineSpp.finishRefresh();
                        } else if (isLoadMore) {
                            isLoadMore = false;
                            // Undoes the increment made in onLoadMore, so the next load-more asks
                            // for the same page again.
                            page--;
                            srlMineSpp.finishLoadMore();
                        }
                        // Only a connection failure shows the no-network placeholder; other errors
                        // keep whatever the list already shows.
                        if (e instanceof ConnectException) {
                            eevMineSpp.setVisibility(View.VISIBLE);
                            eevMineSpp.setType(EmptyErrorView.TYPE_NO_NETWORK);
                        }
                    }
                });
    }


    private void initListener() {
        srlMineSpp.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMore = true;
                page++;
                requestData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefresh = true;
                page = 1;
                // Clearing before the request lets the refresh branch of onNext append page 1 to
                // an empty list.
                multiTypeAdapter.getItems().clear();
                multiTypeAdapter.notifyDataSetChanged();
                // Re-enables load-more after an earlier short or empty page had turned it off.
                srlMineSpp.setNoMoreData(false);
                requestData();
            }
        });
        //刷新
        eevMineSpp.setOnRefreshClick(new EmptyErrorView.OnRefreshClick() {
            @Override
            public void onRefreshClick() {
                // Resets to page 1 and clears the list just like pull-to-refresh, but does not
                // call setNoMoreData(false).
                isRefresh = true;
                page = 1;
                multiTypeAdapter.getItems().clear();
                multiTypeAdapter.notifyDataSetChanged();
                requestData();
            }
        });
    }

    private void initView() {
        srlMineSpp = (SmartRefreshLayout) findViewById(R.id.srl_mine_spp);
        rvMineSpp = (RecyclerView) findViewById(R.id.rv_mine_spp);
        eevMineSpp = (EmptyErrorView) findViewById(R.id.eev_mine_spp);
        setTitle("待唤醒同学");
        items = new Items();
        multiTypeAdapter = new MultiTypeAdapter(items);

        MineRecommendViewBinder recommendViewBinder = new MineRecommendViewBinder(1);
        recommendViewBinder.setOnItemClickListener(new MineRecommendViewBinder.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showLoading("加载中");
                List<?> items = multiTypeAdapter.getItems();
                // The cast holds because UserVo is the only type registered and the only type ever
                // added to items.
                UserVo vo =(UserVo) items.get(position);
                ApiProvider.getShareApi().toWake(vo.getUserid())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<String>(MineSharePublicPersonActivity.this) {
                            @Override
                            public void onNext(String s) {
                                // A null body gets a fixed success toast; any other body is shown
                                // as the server's own message.
                                if (s==null){
                                    Toaster.show("唤醒发起成功");
                                }else {
                                    Toaster.show(s);
                                }
                                ((UserVo) multiTypeAdapter.getItems().get(position)).setIsWaking("1");
                                multiTypeAdapter.notifyItemChanged(position);
                            }
                        });
            }

            @Override
            public void onDetailsClick(int p, String head, String userId) {

            }
        });

        multiTypeAdapter.register(UserVo.class,recommendViewBinder);
        rvMineSpp.setLayoutManager(new LinearLayoutManager(this));
        rvMineSpp.setAdapter(multiTypeAdapter);

    }

}
