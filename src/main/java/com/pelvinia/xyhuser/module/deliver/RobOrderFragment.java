/*
 * Shows a paged list of grabbable orders (RobOrder) in a RecyclerView inside a SmartRefreshLayout,
 * loading pageSize items per request from the delivery API. Pull-to-refresh, the EmptyErrorView
 * retry button, login and push events and the first lazy load reload from page 1, while pulling up
 * appends the next page. The isRefresh and isLoadMore flags tell the response handlers whether to
 * replace or append and which spinner to stop. A RobRefrreshEvent either triggers the same reload
 * or removes a single row in place.
 */
package com.pelvinia.xyhuser.module.deliver;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.LazyLoadFragment;
import com.pelvinia.xyhuser.event.EventRefreshRobOrder;
import com.pelvinia.xyhuser.event.LoginEvent;
import com.pelvinia.xyhuser.event.RobRefrreshEvent;
import com.pelvinia.xyhuser.module.deliver.multitype.RobOrder;
import com.pelvinia.xyhuser.module.deliver.multitype.RobOrderViewBinder;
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

public class RobOrderFragment extends LazyLoadFragment {

	private MultiTypeAdapter mAdapter;
	private Items mItems;
	/**
	 * page is 1-based; load-more increments it first and a failed load-more decrements it back.
	 */
	private int page = 1;
	private int pageSize = 10;
	private boolean isLoadMore = false;
	private boolean isRefresh = true;

	private RecyclerView mRvRobOrder;
	private SmartRefreshLayout mSrlRobOrder;
	/**
	 * Attached only if set through setOnScrollListener before onCreateView builds the views.
	 */
	private RecyclerView.OnScrollListener mOnScrollListener;
	private EmptyErrorView eev_rob_order;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rob_order, container, false);
		initView(view);
		initListener();
		// Registered after initView and initListener, so any event that arrives already finds
		// mSrlRobOrder and mAdapter set; onDestroyView unregisters it.
		EventBus.getDefault().register(this);
		return view;
	}

	//服务器的推到重新刷新
	@Subscribe
	public void OnPushRefresh(EventRefreshRobOrder msg) {
		// autoRefresh fires the onRefresh listener, which clears the list and reloads page 1.
		mSrlRobOrder.autoRefresh();
	}

	@Subscribe
	public void onRefresh(RobRefrreshEvent event) {
		// pos -1 asks for a full reload; any other value removes that row locally with no request,
		// so pos must be a valid index into the current items.
		if (event.pos == -1) {
			mSrlRobOrder.autoRefresh();
		} else {
			mAdapter.getItems().remove(event.pos);
			mAdapter.notifyItemRemoved(event.pos);
		}
	}

	//登入刷新
	@Subscribe
	public void onRefresh(LoginEvent event) {
		mSrlRobOrder.autoRefresh();
	}

	private void requestData() {
		// Fetches the current page on the io scheduler and handles the result on the main thread.
		ApiProvider.getDeliveryApi().grabOrderWithinList(page, pageSize)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<List<RobOrder>>(getContext()) {
					@Override
					public void onNext(List<RobOrder> appSendOrderLists) {
						// An empty page stops both spinners and disables load-more; the empty view
						// shows only when no rows are loaded, so an empty later page keeps the
						// existing rows.
						if (appSendOrderLists == null || appSendOrderLists.size() == 0) {
							isLoadMore = false;
							isRefresh = false;
							mAdapter.notifyDataSetChanged();
							mSrlRobOrder.finishLoadMore();
							mSrlRobOrder.setNoMoreData(true);
							mSrlRobOrder.finishRefresh();
							if (mItems != null && mItems.size() == 0) {
								eev_rob_order.setVisibility(View.VISIBLE);
								eev_rob_order.setType(EmptyErrorView.TYPE_NO_DELIVER);
							}
							return;
						} else {
							eev_rob_order.setVisibility(View.GONE);
						}
						// A short page, e.g. 4 items with pageSize 10, means no further pages, so
						// load-more is turned off.
						if (appSendOrderLists.size() < pageSize) {
							mSrlRobOrder.finishLoadMore();
							mSrlRobOrder.setNoMoreData(true);
						}
						if (isRefresh) {
							isRefresh = false;
							mSrlRobOrder.finishRefresh();
							for (int i = 0; i < appSendOrderLists.size(); i++) {
								mItems.add(appSendOrderLists.get(i));
							}
							mAdapter.notifyDataSetChanged();
						} else if (isLoadMore) {
							isLoadMore = false;
							mSrlRobOrder.finishLoadMore();
							for (int i = 0; i < appSendOrderLists.size(); i++) {
								mItems.add(appSendOrderLists.get(i));
							}
							// The inserted range starts at the old size: 10 existing plus 10 new
							// gives size 20 and start 10.
							mAdapter.notifyItemRangeInserted(mItems.size() - appSendOrderLists.size(), appSendOrderLists.size());
						}
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						if (isRefresh) {
							isRefresh = false;
							mSrlRobOrder.finishRefresh();
						} else if (isLoadMore) {
							isLoadMore = false;
							// Restores the page so the next pull-up repeats the failed page.
							page--;
							mSrlRobOrder.finishLoadMore();
						}
						// Only connection failures show the no-network view; other errors keep the
						// current list.
						if (e instanceof ConnectException) { // 网络连接异常处理
							eev_rob_order.setVisibility(View.VISIBLE);
							eev_rob_order.setType(EmptyErrorView.TYPE_NO_NETWORK);
						}
					}
				});
	}

	private void initListener() {
		mSrlRobOrder.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
				isLoadMore = true;
				page++;
				requestData();
			}

			@Override
			public void onRefresh(@NonNull RefreshLayout refreshlayout) {
				isRefresh = true;
				page = 1;
				// Clearing first lets the page-1 response replace the list, and
				// setNoMoreData(false) re-enables load-more after an earlier last page.
				mAdapter.getItems().clear();
				mAdapter.notifyDataSetChanged();
				mSrlRobOrder.setNoMoreData(false);
				requestData();
			}
		});
		eev_rob_order.setOnRefreshClick(new EmptyErrorView.OnRefreshClick() {
			@Override
			public void onRefreshClick() {
				isRefresh = true;
				page = 1;
				mAdapter.getItems().clear();
				mAdapter.notifyDataSetChanged();
				requestData();
			}
		});
	}

	private void initView(View contentView) {
		mRvRobOrder = (RecyclerView) contentView.findViewById(R.id.rv_rob_order);
		eev_rob_order = (EmptyErrorView) contentView.findViewById(R.id.eev_rob_order);
		if (mOnScrollListener != null) {
			mRvRobOrder.addOnScrollListener(mOnScrollListener);
		}
		mSrlRobOrder = (SmartRefreshLayout) contentView.findViewById(R.id.srl_rob_order);
		mRvRobOrder.setLayoutManager(new LinearLayoutManager(mRvRobOrder.getContext()));
		mRvRobOrder.addItemDecoration(new ItemSpacing(DisplayUtils.dp2px(mRvRobOrder.getContext(), 10)));
		mItems = new Items();
		mAdapter = new MultiTypeAdapter(mItems);
		// RobOrderViewBinder receives the activity rather than the refresh layout.
		mAdapter.register(RobOrder.class, new RobOrderViewBinder(getActivity()));
		mRvRobOrder.setAdapter(mAdapter);
	}

	void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
		mOnScrollListener = onScrollListener;
	}

	@Override
	protected void onLazyLoad() {
		// The first visible load uses the same path as pull-to-refresh.
		mSrlRobOrder.autoRefresh();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
}
