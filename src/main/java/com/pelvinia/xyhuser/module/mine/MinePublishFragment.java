/*
 * Lists the user's own delivery posts one page at a time in a pull-to-refresh RecyclerView, with
 * an empty/error view for no data or no network. A pull refresh clears the list, resets page to 1
 * and calls requestData; it also runs on creation and on a MinePublishRefresh event. A load-more
 * bumps page first and then calls requestData. The isRefresh and isLoadMore flags tell the shared
 * reply handler whether to replace or append rows and which spinner to stop. The Items list backs
 * the adapter, so adding to it and then notifying the adapter is how rows appear, and a
 * MinePublishRemoved event drops one row by position.
 */
package com.pelvinia.xyhuser.module.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseFragment;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.entity.MyDeliverVo;
import com.pelvinia.xyhuser.event.MinePublishRefresh;
import com.pelvinia.xyhuser.event.MinePublishRemoved;
import com.pelvinia.xyhuser.module.mine.multitype.MyPublishViewBinder;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.widget.EmptyErrorView;
import com.pelvinia.xyhuser.widget.ItemSpacing;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 说明:发布fragment
 */

public class MinePublishFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the string that onCreate reads back into
     * noFinshed.
     */
    private static final String ARG_NO_FINISHED = "Key";
    private View view;
    private RecyclerView rvMinePublish;
    private String noFinshed;
    /**
     * 1-based page number sent to the server; onRefresh resets it to 1, onLoadMore increments it,
     * and a failed load-more decrements it again.
     */
    private int page = 1;
    /**
     * Rows requested per page; a reply shorter than this marks the list as having no more data.
     */
    private int pageSize = 10;


    private MultiTypeAdapter multiTypeAdapter;
    private Items items;
    private EmptyErrorView eev_mine_publish;
    /**
     * This flag and isRefresh below mark which kind of request is in flight; the reply and error
     * handlers check isRefresh first, clear the flag they act on and stop the matching spinner.
     */
    private boolean isLoadMore = false;
    private boolean isRefresh = true;
    private SmartRefreshLayout srl_mine_publish;

    public MinePublishFragment() {
    }

    /**
     * Puts the value in the fragment's arguments rather than a field, so onCreate can read it
     * back; it later selects the team code that requestData sends.
     */
    public static MinePublishFragment newInstance(String noFinished) {
        MinePublishFragment fragment = new MinePublishFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_NO_FINISHED, noFinished);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            noFinshed = getArguments().getString(ARG_NO_FINISHED);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine_publish, container, false);
        // Registers for EventBus events while this view exists; onDestroyView unregisters.
        EventBus.getDefault().register(this);
        // initView must run before initListener and autoRefresh, since both use the refresh
        // layout, empty view and adapter it creates.
        initView();
        initListener();
        // Starts the first load through the refresh listener, so page 1 is fetched with isRefresh
        // set.
        srl_mine_publish.autoRefresh();
        return view;
    }

    @Subscribe
    public void onRefresh(MinePublishRefresh minePublishRefresh) {
        srl_mine_publish.autoRefresh();
    }

    @Subscribe
    public void onRemoved(MinePublishRemoved minePublishRefresh) {
        // Removes the row at the event's position from the adapter's list and animates the
        // removal; the position must still be valid in the current list.
        multiTypeAdapter.getItems().remove(minePublishRefresh.pos);
        multiTypeAdapter.notifyItemRemoved(minePublishRefresh.pos);
    }

    private void initListener() {
        srl_mine_publish.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Marks the request as an append; page is advanced before the call so the next
                // page is fetched, e.g. from 1 to 2.
                isLoadMore = true;
                page++;
                requestData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clears the shown rows and the no-more-data state before fetching page 1, so a
                // list that had reached its end can load more again.
                isRefresh = true;
                page = 1;
                multiTypeAdapter.getItems().clear();
                multiTypeAdapter.notifyDataSetChanged();
                srl_mine_publish.setNoMoreData(false);
                requestData();
            }
        });
        eev_mine_publish.setOnRefreshClick(new EmptyErrorView.OnRefreshClick() {
            @Override
            public void onRefreshClick() {
                // Retries page 1 as a refresh, replacing whatever is listed.
                isRefresh = true;
                isLoadMore = false;
                multiTypeAdapter.getItems().clear();
                multiTypeAdapter.notifyDataSetChanged();
                page = 1;
                requestData();
            }
        });


    }

    private void requestData() {
        String team;
        // Maps the argument to the server's team code: "0" sends "2", and any other value sends
        // "3".
        if (noFinshed.equals("0")) {
            team = "2";
        } else {
            team = "3";
        }
        ApiProvider.getDeliveryApi().myDeliverList(team, page, pageSize)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<MyDeliverVo>>(getContext()) {
                    @Override
                    public void onNext(List<MyDeliverVo> data) {
                        // An empty or missing page stops both spinners and disables further
                        // load-more. The empty view is shown only when no rows are listed at all,
                        // so an empty later page keeps the rows already shown.
                        if (data == null || data.size() == 0) {
                            isLoadMore = false;
                            isRefresh = false;
                            multiTypeAdapter.notifyDataSetChanged();
                            srl_mine_publish.finishLoadMore();
                            srl_mine_publish.setNoMoreData(true);//没有更多其他任务了
                            srl_mine_publish.finishRefresh();
                            if (items != null) {
                                if (items.size() == 0) {
                                    eev_mine_publish.setVisibility(View.VISIBLE);
                                    eev_mine_publish.setType(EmptyErrorView.TYPE_NO_PUBLISH);
                                }
                            }
                            return;
                        }
                        eev_mine_publish.setVisibility(View.GONE);
                        // A short page means it was the last one: e.g. 7 rows with a page size of
                        // 10 disables load-more, and the rows are still added below.
                        if (data.size() < pageSize) {
                            srl_mine_publish.finishLoadMore();
                            srl_mine_publish.setNoMoreData(true);//没有更多其他任务了
                        }
                        // isRefresh is checked first, so a refresh wins if both flags are set; its
                        // rows fill the list that onRefresh already cleared.
                        if (isRefresh) {
                            isRefresh = false;
                            srl_mine_publish.finishRefresh();
                            for (int i = 0; i < data.size(); i++) {
                                items.add(data.get(i));
                            }
                            multiTypeAdapter.notifyDataSetChanged();
                        } else if (isLoadMore) {
                            isLoadMore = false;
                            srl_mine_publish.finishLoadMore();
                            for (int i = 0; i < data.size(); i++) {
                                items.add(data.get(i));
                            }
                            // The inserted range starts after the old rows: with 10 rows listed
                            // and 7 new ones, items.size() is 17, so positions 10 to 16 are
                            // announced.
                            multiTypeAdapter.notifyItemRangeInserted(items.size() - data.size(), data.size());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only the spinner for the pending request is stopped. A failed load-more
                        // steps page back so the next swipe asks for the same page: e.g. page 3
                        // fails, page becomes 2, and the next load-more requests 3 again.
                        if (isRefresh) {
                            isRefresh = false;
                            srl_mine_publish.finishRefresh();
                        } else if (isLoadMore) {
                            isLoadMore = false;
                            page--;
                            srl_mine_publish.finishLoadMore();
                        }
                        // Only a connection failure shows the no-network view; other errors change
                        // no view here beyond what super.onError does.
                        if (e instanceof ConnectException) {
                            eev_mine_publish.setVisibility(View.VISIBLE);
                            eev_mine_publish.setType(EmptyErrorView.TYPE_NO_NETWORK);
                        }
                    }
                });
    }

    private void initView() {
        rvMinePublish = (RecyclerView) view.findViewById(R.id.rv_mine_publish);
        eev_mine_publish = (EmptyErrorView) view.findViewById(R.id.eev_mine_publish);
        srl_mine_publish = (SmartRefreshLayout) view.findViewById(R.id.srl_mine_publish);
        rvMinePublish.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds a 10dp gap between rows, converted to pixels for this screen's density.
        ItemSpacing mItemSpacing = new ItemSpacing(DisplayUtils.dp2px(rvMinePublish.getContext(), 10));
        rvMinePublish.addItemDecoration(mItemSpacing);
        items = new Items();
        multiTypeAdapter = new MultiTypeAdapter(items);
        // Each MyDeliverVo row is bound by MyPublishViewBinder, which is also handed the refresh
        // layout.
        multiTypeAdapter.register(MyDeliverVo.class, new MyPublishViewBinder(getActivity(), srl_mine_publish));
        rvMinePublish.setAdapter(multiTypeAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


}
