/*
 * Shows the user's delivery orders as a paged RecyclerView inside a SmartRefreshLayout, fetching
 * pageSize orders per request from the delivery API and appending them to mItems. Pull-to-refresh,
 * the EmptyErrorView retry button, the login, push and deliver-refresh events and the first lazy
 * load all end in a page-1 reload, while pulling up asks for the next page. The isRefresh and
 * isLoadMore flags record which kind of request is in flight, so onNext and onError know how to
 * merge results and which spinner to stop. An adapter observer keeps DeliverOrderIds in step with
 * order statuses and shows the batch-forward bar only when the list has items; that bar's button
 * fetches floors before opening BatchSendOrderDialog.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseActivity;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.LazyLoadFragment;
import com.pelvinia.xyhuser.entity.FloorVo;
import com.pelvinia.xyhuser.entity.MyDeliverVo;
import com.pelvinia.xyhuser.event.DeliverRefreshEvent;
import com.pelvinia.xyhuser.event.EventRefreshRobOrder;
import com.pelvinia.xyhuser.event.LoginEvent;
import com.pelvinia.xyhuser.module.deliver.multitype.MyDeliverViewBinder2;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.widget.EmptyErrorView;
import com.pelvinia.xyhuser.widget.ItemSpacing;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @describe 配送列表Fragment
 */

public class MyDeliverFragment extends LazyLoadFragment {

	/**
	 * mAdapter renders mItems directly, so every change to mItems must be followed by a notify
	 * call on mAdapter.
	 */
	private MultiTypeAdapter mAdapter;
	private Items mItems;
	/**
	 * page is 1-based; a load-more increments it before requesting and a failed load-more
	 * decrements it again.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Set just before a request and cleared in its callback; onNext appends only when one of them
	 * is true.
	 */
	private boolean isLoadMore = false;
	private boolean isRefresh = true;

	private RecyclerView mRvMyDeliver;
	private SmartRefreshLayout mSrlMyDeliver;
	/**
	 * Attached in initView only if setOnScrollListener was called before onCreateView runs.
	 */
	private RecyclerView.OnScrollListener mOnScrollListener;
	private EmptyErrorView eev_my_deliver;

	private TextView mBatchSendOrder;
	private FrameLayout mFlBatchSendOrder;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_deliver, container, false);
		// Paired with the unregister in onDestroyView, so the event handlers below only run while
		// the views they touch exist.
		EventBus.getDefault().register(this);
		initView(view);
		initListener();
		return view;
	}

	private void initListener() {
		mSrlMyDeliver.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			//上拉加载
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
				isLoadMore = true;
				// The page is advanced before the request so requestData asks for it; onError
				// rolls it back on failure.
				page++;
				requestData();
			}

			//下拉刷新
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshlayout) {
				isRefresh = true;
				page = 1;
				// Clearing before the request makes page 1 replace the list instead of appending
				// to it, and setNoMoreData(false) re-enables load-more after an earlier short or
				// empty page disabled it.
				mAdapter.getItems().clear();
				mAdapter.notifyDataSetChanged();
				mSrlMyDeliver.setNoMoreData(false);
				requestData();
			}
		});

		// The retry button repeats the same reset as pull-to-refresh.
		eev_my_deliver.setOnRefreshClick(new EmptyErrorView.OnRefreshClick() {
			@Override
			public void onRefreshClick() {
				isRefresh = true;
				page = 1;
				mAdapter.getItems().clear();
				mAdapter.notifyDataSetChanged();
				mSrlMyDeliver.setNoMoreData(false);
				requestData();
			}
		});
	}

	/**
	 * autoRefresh shows the refresh header and fires the onRefresh listener above, so each of
	 * these events leads to a page-1 reload.
	 */
	@Subscribe
	public void onRefresh(LoginEvent event) {
		mSrlMyDeliver.autoRefresh();
	}

	@Subscribe
	public void OnPushRefresh(EventRefreshRobOrder msg) {
		mSrlMyDeliver.autoRefresh();
	}

	@Subscribe
	public void onEvent(DeliverRefreshEvent event) {
		mSrlMyDeliver.autoRefresh();
	}

	/**
	 * Fetches the current page and merges it according to isRefresh or isLoadMore.
	 */
	private void requestData() {
		ApiProvider.getDeliveryApi().getDeliverList(page, pageSize)
				.subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<List<MyDeliverVo>>(getContext()) {
					@Override
					public void onNext(List<MyDeliverVo> appSendOrderLists) {
						// An empty page stops both spinners and disables further loading; the
						// empty view appears only if the list holds nothing, so an empty later
						// page keeps the rows already shown.
						if (appSendOrderLists == null || appSendOrderLists.size() == 0) {
							isLoadMore = false;
							isRefresh = false;
							mAdapter.notifyDataSetChanged();
							mSrlMyDeliver.finishLoadMore();
							mSrlMyDeliver.setNoMoreData(true);
							mSrlMyDeliver.finishRefresh();
							if (mItems != null && mItems.size() == 0) {
								eev_my_deliver.setVisibility(View.VISIBLE);
								eev_my_deliver.setType(EmptyErrorView.TYPE_NO_DELIVER);
							}
							return;
						} else {
							eev_my_deliver.setVisibility(View.GONE);
						}
						// A short page means the server has no more, e.g. 7 items with pageSize 10
						// turns load-more off.
						if (appSendOrderLists.size() < pageSize) {
							mSrlMyDeliver.finishLoadMore();
							mSrlMyDeliver.setNoMoreData(true);
						}
						if (isRefresh) {
							isRefresh = false;
							mSrlMyDeliver.finishRefresh();
							for (int i = 0; i < appSendOrderLists.size(); i++) {
								mItems.add(appSendOrderLists.get(i));
							}
							mAdapter.notifyDataSetChanged();
						} else if (isLoadMore) {
							isLoadMore = false;
							mSrlMyDeliver.finishLoadMore();
							for (int i = 0; i < appSendOrderLists.size(); i++) {
								mItems.add(appSendOrderLists.get(i));
							}
							// The new rows start where the old list ended: with 10 items and 10
							// appended, size is 20, so the insert starts at 20 - 10 = 10 with
							// count 10.
							mAdapter.notifyItemRangeInserted(mItems.size() - appSendOrderLists.size(), appSendOrderLists.size());
						}
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						// Only the spinner for the failed kind of request is stopped.
						if (isRefresh) {
							isRefresh = false;
							mSrlMyDeliver.finishRefresh();
						} else if (isLoadMore) {
							isLoadMore = false;
							// Undoes the increment from onLoadMore so the next pull-up asks for
							// the same page again.
							page--;
							mSrlMyDeliver.finishLoadMore();
						}
						// Only connection failures switch to the no-network view; other errors
						// leave the current list on screen.
						if (e instanceof ConnectException) { // 网络连接异常处理
							eev_my_deliver.setVisibility(View.VISIBLE);
							eev_my_deliver.setType(EmptyErrorView.TYPE_NO_NETWORK);
						}
					}
				});
	}

	private void initView(View contentView) {
		mRvMyDeliver = (RecyclerView) contentView.findViewById(R.id.rv_my_deliver);
		eev_my_deliver = (EmptyErrorView) contentView.findViewById(R.id.eev_my_deliver);
		if (mOnScrollListener != null) {
			mRvMyDeliver.addOnScrollListener(mOnScrollListener);
		}
		mSrlMyDeliver = (SmartRefreshLayout) contentView.findViewById(R.id.srl_my_deliver);
		mRvMyDeliver.setLayoutManager(new LinearLayoutManager(mRvMyDeliver.getContext()));
		mRvMyDeliver.addItemDecoration(new ItemSpacing(DisplayUtils.dp2px(mRvMyDeliver.getContext(), 10)));
		mItems = new Items();
		mAdapter = new MultiTypeAdapter(mItems);
		mAdapter.register(MyDeliverVo.class, new MyDeliverViewBinder2(mSrlMyDeliver));
		mRvMyDeliver.setAdapter(mAdapter);
		// Only onChanged is overridden, so this runs after notifyDataSetChanged (refresh and empty
		// pages), not after notifyItemRangeInserted from load-more.
		mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				checkOrder();
				if (mItems.isEmpty()) {
					mFlBatchSendOrder.setVisibility(View.GONE);
				} else {
					mFlBatchSendOrder.setVisibility(View.VISIBLE);
				}
			}

			// Adds ids of orders with status "91" or "92" to DeliverOrderIds and removes those
			// with "90", "93" or "94"; other statuses leave the collection unchanged.
			void checkOrder() {
				for (Object item : mAdapter.getItems()) {
					if (item instanceof MyDeliverVo) {
						MyDeliverVo model = (MyDeliverVo) item;
						String id = model.getId();
						switch (model.getSendorderStatus()) {
							case "91":
							case "92":
								DeliverOrderIds.add(id);
								break;
							case "90":
							case "93":
							case "94":
								DeliverOrderIds.remove(id);
								break;
						}
					}
				}
			}
		});
		mBatchSendOrder = (TextView) contentView.findViewById(R.id.batch_send_order);
		mBatchSendOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) getActivity()).showLoading();
				// Lists the floors that have forwardable orders; an empty list shows a toast
				// instead of the dialog.
				ApiProvider.getDeliveryApi().publishFloorLists()
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new BaseObserver<List<FloorVo>>(getActivity()) {
							@Override
							public void onNext(List<FloorVo> floorEntityList) {
								if (floorEntityList.isEmpty()) {
									Toaster.show("没有可转发的订单");
								} else {
									BatchSendOrderDialog
											.newInstance((ArrayList<FloorVo>) floorEntityList)
											.show(getChildFragmentManager(), BatchSendOrderDialog.class.getSimpleName());
								}

							}
						});
			}
		});
		// Assigned after the observer is registered; onChanged reads it only on a later
		// notifyDataSetChanged, after initView has finished.
		mFlBatchSendOrder = (FrameLayout) contentView.findViewById(R.id.fl_batch_send_order);
	}

	/**
	 * Must be called before onCreateView, since initView is the only place the listener is
	 * attached.
	 */
	void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
		mOnScrollListener = onScrollListener;
	}

	@Override
	protected void onLazyLoad() {
		// The first visible load goes through the same refresh path as a pull-down.
		mSrlMyDeliver.autoRefresh();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
}
