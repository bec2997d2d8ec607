/*
 * Abstract list screen with pull-to-refresh and paged load-more, which loads its first page
 * lazily. Subclasses register item binders in init and return a page of items from
 * onLoadData(page, pageSize). subscribe runs that Observable on the io scheduler and delivers on
 * the main thread into the shared mItems list behind a MultiTypeAdapter wrapped in
 * LoadMoreAdapter. mDisposable tracks the one load in flight: refresh and load-more dispose it
 * before starting another, and onDestroyView disposes it. mPage advances only after a full page
 * arrives, which decides whether more pages are offered.
 */
package com.pelvinia.xyhuser.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.net.ErrorHandlers;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.util.loadmore.LoadMoreAdapter;
import com.pelvinia.xyhuser.util.loadmore.OnLoadMoreListener;
import com.pelvinia.xyhuser.widget.ItemSpacing;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 下拉刷新，上滑加载的的Fragment
 *
 */
public abstract class SimpleListFragment extends LazyLoadFragment
        implements OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    protected SwipeRefreshLayout mSrlFragmentList;
    protected RecyclerView mRvFragmentList;
    private TextView mTvFragmentListStatus;

    /**
     * The next page to request, starting at 1. onRefresh resets it to 1, and onNext increments it
     * only after a full page.
     */
    protected int mPage = 1;
    protected int mPageSize = 10;
    /**
     * When -1, the size of the returned list decides whether a full page came back; a subclass can
     * set any other value to use instead. With mPageSize 10, a list of 10 advances mPage and keeps
     * load-more open, while a list of 7 switches load-more to no-more.
     */
    protected int mCurrentPageSize = -1;

    protected Items mItems;
    protected LoadMoreAdapter mLoadMoreAdapter;

    protected abstract void init(MultiTypeAdapter adapter);

    protected abstract Observable<? extends List<?>> onLoadData(int page, int pageSize);

    protected Disposable mDisposable;

    /**
     * Final, so subclasses customise only through init. init runs after the MultiTypeAdapter has
     * been wrapped in LoadMoreAdapter but before the wrapper is attached to the RecyclerView.
     */
    @NonNull
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        initView(v);
        mItems = new Items();
        MultiTypeAdapter adapter = new MultiTypeAdapter(mItems);
        mLoadMoreAdapter = new LoadMoreAdapter(mRvFragmentList, adapter, this);
        init(adapter);
        mRvFragmentList.setAdapter(mLoadMoreAdapter);
        return v;
    }

    private void initView(View v) {
        mSrlFragmentList = v.findViewById(R.id.srl_fragment_list);
        mSrlFragmentList.setColorSchemeResources(R.color.colorAccent);
        mSrlFragmentList.setOnRefreshListener(this);
        mRvFragmentList = v.findViewById(R.id.rv_fragment_list);
        mRvFragmentList.setHasFixedSize(true);
        mTvFragmentListStatus = v.findViewById(R.id.tv_fragment_list_status);
    }

    public void setItemSpacing(int dp) {
        mRvFragmentList.addItemDecoration(new ItemSpacing(DisplayUtils.dp2px(mRvFragmentList.getContext(), dp)));
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes onNext clear the old items before it adds the new ones.
        mPage = 1;
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        // Puts the load-more footer in its no-more state until onNext decides again from the new
        // first page.
        mLoadMoreAdapter.loadMoreNoMore();
        subscribe(onLoadData(mPage, mPageSize));
    }

    @Override
    public void onLoadMore() {
        // mPage is left as it is, because onNext already advanced it after the previous full page.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        subscribe(onLoadData(mPage, mPageSize));
    }

    @Override
    protected void onLazyLoad() {
        mSrlFragmentList.setRefreshing(true);
        subscribe(onLoadData(mPage, mPageSize));
    }

    protected void subscribe(Observable<? extends List<?>> observable) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<?>>() {
                    // Captures the page number at subscribe time, so this observer's own increment
                    // of mPage in onNext does not change whether its items replace or append.
                    int page = mPage;

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that onRefresh, onLoadMore and onDestroyView can cancel this
                        // load.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(List<?> list) {
                        // A page-1 response replaces the list; any later page is appended.
                        if (page == 1) {
                            mItems.clear();
                        }
                        mItems.addAll(list);
                        mLoadMoreAdapter.notifyDataSetChanged();
                        if ((mCurrentPageSize == -1 ? list.size() : mCurrentPageSize) >= mPageSize) {
                            ++mPage;
                            mLoadMoreAdapter.loadMoreComplete();
                        } else {
                            mLoadMoreAdapter.loadMoreNoMore();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // mPage is unchanged on error, so a retry requests the same page again.
                        mSrlFragmentList.setRefreshing(false);
                        mLoadMoreAdapter.loadMoreError();
                        ErrorHandlers.handlerError(getContext(), e);
                        mDisposable = null;
                    }

                    @Override
                    public void onComplete() {
                        mSrlFragmentList.setRefreshing(false);
                        mDisposable = null;
                        // With nothing loaded, the status text is shown and the footer is set to
                        // complete.
                        if (mItems.isEmpty()) {
                            mTvFragmentListStatus.setVisibility(View.VISIBLE);
                            mLoadMoreAdapter.loadMoreComplete();
                        } else {
                            mTvFragmentListStatus.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops delivery to the observer, whose callbacks use this fragment's views.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
