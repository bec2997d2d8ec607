/*
 * Shows a paged list of JifenVo transaction records with pull-to-refresh and load-more. page and
 * pageSize choose which slice to request, and the isRefresh and isLoadMore flags tell the one
 * shared observer whether to finish a refresh or a load-more and how to notify the adapter. items
 * is the list behind the MultiTypeAdapter; refresh clears it and each page appends to it. When the
 * list stays empty or a request fails, EmptyErrorView is shown, and its retry button starts the
 * normal refresh path.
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
import com.pelvinia.xyhuser.entity.JifenVo;
import com.pelvinia.xyhuser.module.mine.multitype.JifenDetailsViewBinder;
import com.pelvinia.xyhuser.net.ApiProvider;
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

public class MineJifenDetailsActivity extends ToolbarActivity {

    private RecyclerView rvMineJifenDetails;
    private Items items;
    private MultiTypeAdapter multiTypeAdapter;
    private SmartRefreshLayout srlMineJifenDetails;
    private EmptyErrorView eev_mine_jifen;
    private int page = 1;
    private int pageSize = 10;
    /**
     * isRefresh starts true so the first request from onCreate takes the refresh branch and its
     * results are added with a full notify.
     */
    private boolean isLoadMore = false;
    private boolean isRefresh = true;

    public static void start(Context context){
        Intent intent = new Intent(context, MineJifenDetailsActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_jifen_details);
        initView();
        initListenr();
        showLoading();
        requestData();

    }

    private void initListenr() {
        srlMineJifenDetails.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number is increased before the request; onError lowers it again so the
                // next load-more asks for the same page.
                isLoadMore = true;
                page++;
                requestData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefresh = true;
                page = 1;
                // Items are cleared before the request, so the refresh branch appends to an empty
                // list, and clearing the no-more-data mark lets load-more work again after an
                // earlier last page.
                multiTypeAdapter.getItems().clear();
                multiTypeAdapter.notifyDataSetChanged();
                srlMineJifenDetails.setNoMoreData(false);
                requestData();
            }
        });
    }

    private void requestData() {
        // page and pageSize are sent as strings, with page starting at 1.
        ApiProvider.getWalletApi().jifendetails(null, "1", null, page + "", pageSize + "")
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<JifenVo>>(this) {
                    @Override
                    public void onNext(List<JifenVo> jifenVos) {
                        // A null or empty page ends both refresh and load-more, marks the end of
                        // the data and clears both flags; the no-points empty view appears only if
                        // nothing has been loaded at all.
                        if (jifenVos == null || jifenVos.size() == 0) {
                            isLoadMore = false;
                            isRefresh = false;
                            multiTypeAdapter.notifyDataSetChanged();
                            srlMineJifenDetails.finishLoadMore();
                            srlMineJifenDetails.setNoMoreData(true);
                            srlMineJifenDetails.finishRefresh();

                            if (items != null && items.size() == 0) {
                                eev_mine_jifen.setVisibility(View.VISIBLE);
                                eev_mine_jifen.setType(EmptyErrorView.TYPE_NO_JIFEN);
                            }
                            return;
                        }
                        eev_mine_jifen.setVisibility(View.GONE);
                        // A page shorter than pageSize is taken as the last one; for example, 7
                        // records on page 3 marks no more data.
                        if (jifenVos.size() < pageSize) {
                            srlMineJifenDetails.finishLoadMore();
                            srlMineJifenDetails.setNoMoreData(true);
                        }
                        // Only one of the two flags is acted on, and whichever branch runs clears
                        // its flag, so a later request is not handled by the wrong branch.
                        if (isRefresh) {
                            isRefresh = false;
                            srlMineJifenDetails.finishRefresh();
                            for (int i = 0; i < jifenVos.size(); i++) {
                                items.add(jifenVos.get(i));
                            }
                            multiTypeAdapter.notifyDataSetChanged();
                        } else if (isLoadMore) {
                            isLoadMore = false;
                            srlMineJifenDetails.finishLoadMore();
                            for (int i = 0; i < jifenVos.size(); i++) {
                                items.add(jifenVos.get(i));
                            }
                            // The insert position assumes every earlier page was full: on page 3
                            // with pageSize 10 the new rows start at index 20.
                            multiTypeAdapter.notifyItemRangeInserted(pageSize * (page - 1), jifenVos.size());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Ends whichever gesture is in progress so its spinner stops; on load-more
                        // the page is also rolled back to match the data actually shown.
                        if (isRefresh) {
                            isRefresh = false;
                            srlMineJifenDetails.finishRefresh();
                        } else if (isLoadMore) {
                            isLoadMore = false;
                            page--;
                            srlMineJifenDetails.finishLoadMore();
                        }

                        // The no-network view is shown on a ConnectException even when rows are
                        // present, and for any error when the list is empty.
                        if (e instanceof ConnectException || items.isEmpty()) {
                            eev_mine_jifen.setVisibility(View.VISIBLE);
                            eev_mine_jifen.setType(EmptyErrorView.TYPE_NO_NETWORK);
                        }
                    }
                });
    }

    private void initView() {
        setTitle("交易明细");
        rvMineJifenDetails = (RecyclerView) findViewById(R.id.rv_mine_jifen_details);
        eev_mine_jifen = (EmptyErrorView) findViewById(R.id.eev_mine_jifen);
        srlMineJifenDetails = (SmartRefreshLayout) findViewById(R.id.srl_mine_jifen_details);
        items = new Items();
        multiTypeAdapter = new MultiTypeAdapter(items);
        multiTypeAdapter.register(JifenVo.class, new JifenDetailsViewBinder(this));
        rvMineJifenDetails.setAdapter(multiTypeAdapter);
        rvMineJifenDetails.setLayoutManager(new LinearLayoutManager(this));

        eev_mine_jifen.setOnRefreshClick(new EmptyErrorView.OnRefreshClick() {
            @Override
            public void onRefreshClick() {
                // Retry goes through the layout's own refresh, which calls onRefresh and so resets
                // the page and clears the list.
                srlMineJifenDetails.autoRefresh();
            }
        });

    }
}
