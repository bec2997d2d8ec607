/*
 * Shows a paged list of orders. Subclasses set mOrderState in onCreate; it both filters the
 * request and decides which pushed order events belong to this tab. A refresh clears the list and
 * restarts at page 1, load more fetches the next page, and a short page marks the end. EventBus
 * handlers, registered in onCreateView and unregistered in onDestroyView, patch the list locally
 * by order code. An adapter observer toggles the empty view after each full data change.
 */
package com.pelvinia.xyhuser.module.home.myorder;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.LazyLoadFragment;
import com.pelvinia.xyhuser.entity.OrderVo;
import com.pelvinia.xyhuser.event.EventType;
import com.pelvinia.xyhuser.event.OrderEvent;
import com.pelvinia.xyhuser.event.OrderPaySuccessEvent;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.net.ErrorHandlers;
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
import org.greenrobot.eventbus.ThreadMode;

public class BaseOrderFragment extends LazyLoadFragment {
    /**
     * Public, so other code can trigger refresh or check its state.
     */
    public SmartRefreshLayout mSrlMyOrder;
    protected RecyclerView mRvMyOrder;
    protected MultiTypeAdapter mAdapter;
    /**
     * Status codes this tab shows; loadData and orderEvent both read it, so a subclass must set it
     * before the first load.
     */
    protected List<Long> mOrderState;
    private EmptyErrorView mEmptyErrorView;

    protected Items mItems;
    /**
     * Next page to request, starting at 1; refresh resets it and only a full page advances it.
     */
    protected int mPage = 1;

    protected int mPageSize = 10;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_order, container, false);

        initView(view);

        mSrlMyOrder.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clears before reloading because onNext always appends; without this, the
                // refreshed page would be added after the old items.
                if (!mItems.isEmpty()) {
                    mItems.clear();
                    mAdapter.notifyDataSetChanged();
                }
                mPage = 1;
                mSrlMyOrder.setNoMoreData(false);
                loadData();
            }
        });
        // Registered only after initView, because the handlers use the views and mItems it
        // creates.
        EventBus.getDefault().register(this);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderEvent(OrderEvent orderEvent) {
        if (!isLoaded()) {
            return;
        }
        switch (orderEvent.what) {
            //添加订单
            case EventType.ADDED:
                // An added order is ignored if its status is outside this tab or its order code is
                // already listed; otherwise the whole list is refreshed from page 1 instead of
                // inserted locally.
                if (!mOrderState.contains(orderEvent.mOrderVo.getOrderCycStatus().longValue())) {
                    break;
                }
                //判断是否已经存在订单列表
                for (OrderVo item : (Iterable<OrderVo>) (Iterable) mItems) {
                    // The raw cast holds because OrderVo is the only type registered on this
                    // adapter.
                    if (item.getOrdercode().equals(orderEvent.mOrderVo.getOrdercode())) {
                        return;
                    }
                }
                mSrlMyOrder.autoRefresh();
                break;
            //修改订单
            case EventType.CHANGE:

                //当前订单列表没有修改的订单。需要把原先的订单移除
                if (!mOrderState.contains(orderEvent.mOrderVo.getOrderCycStatus().longValue())) {
                    // The order's new status no longer belongs to this tab, so any listed copy is
                    // removed; if none is listed, nothing changes.
                    for (int i = 0; i < mItems.size(); i++) {
                        OrderVo orderItem = (OrderVo) mItems.get(i);
                        if (orderItem.getOrdercode().equals(orderEvent.mOrderVo.getOrdercode())) {
                            mItems.remove(i);
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                }

                //在当前订单列表的，需要查看是否存在，存在则替换，不存在需要插入一条在第一条
                //查看是否已经存在订单列表
                boolean find = false;
                // A listed order with the same order code is replaced in place with the new
                // object.
                for (int i = 0; i < mItems.size(); i++) {
                    OrderVo orderItem = (OrderVo) mItems.get(i);
                    if (orderItem.getOrdercode().equals(orderEvent.mOrderVo.getOrdercode())) {
                        mItems.set(i, orderEvent.mOrderVo);
                        mAdapter.notifyDataSetChanged();
                        find = true;
                        break;
                    }
                }

                //只有一页的个数才进行插入
                if (!find && mItems.size() < mPageSize) {
                    // An order not yet listed is added at the top only while fewer than mPageSize
                    // items are loaded; for example, 7 of 10 inserts it at index 0, while 10
                    // loaded leaves it out.
                    mItems.add(0, orderEvent.mOrderVo);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            //删除订单
            case EventType.REMOVE:
                // Removes the first entry with the same order code; an unknown code changes
                // nothing.
                for (int i = 0; i < mItems.size(); i++) {
                    OrderVo orderItem = (OrderVo) mItems.get(i);
                    if (orderItem.getOrdercode().equals(orderEvent.mOrderVo.getOrdercode())) {
                        mItems.remove(i);
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
        }
        // Also hides a no-network view left by onError once events have put items back.
        if (!mItems.isEmpty()) {
            mEmptyErrorView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderPaySuccessEvent(OrderPaySuccessEvent orderPaySuccessEvent) {
        // Only orders already in this list are handled: status is set to 1 and the order goes
        // through the CHANGE path, so a tab without status 1 drops it and the others redraw it.
        for (int i = 0; i < mItems.size(); i++) {
            OrderVo orderItem = (OrderVo) mItems.get(i);
            if (orderItem.getOrdercode().equals(orderPaySuccessEvent.orderCode)) {
                orderItem.setOrderCycStatus(1);
                orderEvent(new OrderEvent(EventType.CHANGE, orderItem));
                break;
            }
        }
    }

    private void initView(View view) {
        mSrlMyOrder = (SmartRefreshLayout) view.findViewById(R.id.srl_my_order);
        mRvMyOrder = (RecyclerView) view.findViewById(R.id.rv_my_order);

        mRvMyOrder.setHasFixedSize(true);
        // 10 dp gap between order cards.
        mRvMyOrder.addItemDecoration(new ItemSpacing(DisplayUtils.dp2px(view.getContext(), 10)));

        mItems = new Items();
        mAdapter = new MultiTypeAdapter(mItems);
        // The event handlers cast every item to OrderVo, so other item types must not be
        // registered or added.
        mAdapter.register(OrderVo.class, new MyOrderViewBinder());

        mRvMyOrder.setAdapter(mAdapter);
        // onChanged fires for notifyDataSetChanged, which every change here uses; range
        // notifications such as notifyItemInserted would not reach it.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (mItems.isEmpty()) {
                    mEmptyErrorView.setVisibility(View.VISIBLE);
                    mEmptyErrorView.setType(EmptyErrorView.TYPE_NO_ORDER);
                } else {
                    mEmptyErrorView.setVisibility(View.GONE);
                }
            }
        });

        // Looked up after the observer is registered; this works because onChanged runs only on
        // later notifications.
        mEmptyErrorView = (EmptyErrorView) view.findViewById(R.id.empty_error_view);
        mEmptyErrorView.setOnRefreshClick(new EmptyErrorView.OnRefreshClick() {
            @Override
            public void onRefreshClick() {
                // Hides the error view, then reloads through the same refresh path as a pull.
                mEmptyErrorView.setVisibility(View.GONE);
                mSrlMyOrder.autoRefresh();
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        // The first load goes through autoRefresh, so it also runs onRefresh's reset of page and
        // no-more state.
        mSrlMyOrder.autoRefresh();
    }

    private void loadData() {
        // Sends null instead of the list when it holds more than nine codes; AllFragment's ten
        // codes therefore go out with no status filter, while BeEvaluatedFragment sends [3].
        ApiProvider.getOrderApi()
                .findOrderListUsingGET(mOrderState.size() > 9 ? null : mOrderState, mPage, mPageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<OrderVo>>(getActivity()) {
                    @Override
                    public void onNext(List<OrderVo> orderVoList) {
                        // Both are finished because this one observer serves both refresh and load
                        // more.
                        mSrlMyOrder.finishRefresh();
                        mSrlMyOrder.finishLoadMore();
                        mItems.addAll(orderVoList);
                        mAdapter.notifyDataSetChanged();
                        // A full page, for example 10 of 10, advances mPage; 0 to 9 results set
                        // no-more-data, which stops load more until the next refresh clears it.
                        if (orderVoList.size() == mPageSize) {
                            mPage++;
                        } else {
                            mSrlMyOrder.setNoMoreData(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mSrlMyOrder.finishRefresh(false);
                        mSrlMyOrder.finishLoadMore(false);
                        // Only a ConnectException shows the no-network view; other errors leave
                        // the view as it is and are passed to ErrorHandlers.
                        if (e instanceof ConnectException) {
                            mEmptyErrorView.setVisibility(View.VISIBLE);
                            mEmptyErrorView.setType(EmptyErrorView.TYPE_NO_NETWORK);
                        }
                        ErrorHandlers.handlerError(getContext(), e);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so a recreated view registers again
        // without a duplicate subscriber.
        EventBus.getDefault().unregister(this);
    }
}
