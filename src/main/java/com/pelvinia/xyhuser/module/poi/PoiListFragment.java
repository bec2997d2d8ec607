/*
 * Searches for places matching a keyword near the user's current location and lists them with
 * paging and pull-to-refresh. setKeyword or a refresh resets to page 0 and calls loadData.
 * loadData waits for the first location from LocationDataSource, then asks the Baidu PoiSearch for
 * one page of results within 10 km, nearest first. The search callback appends each page, advances
 * the page counter only after a full page, tells the adapter whether more can load, and forwards
 * the raw result to an optional listener.
 */
package com.pelvinia.xyhuser.module.poi;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseFragment;
import com.pelvinia.xyhuser.util.LocationDataSource;
import com.pelvinia.xyhuser.util.Toaster;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

public class PoiListFragment extends BaseFragment {
    private RecyclerView mRvPoi;
    private PoiAdapter mPoiAdapter;
    private PoiSearch mPoiSearch;
    /**
     * Zero-based page index sent as pageNum. A value of 0 also tells loadData to clear the list
     * before searching.
     */
    private int mPage = 0;
    /**
     * A result with exactly this many places is taken to mean another page may exist.
     */
    private int mPageSize = 20;
    private String mKeyword;
    private SwipeRefreshLayout mSrlPoi;
    /**
     * Handle for the pending wait on a location, kept so a newer loadData call or onDestroyView
     * can drop it.
     */
    private Disposable mDisposable;
    private OnGetPoiResultListener mOnGetPoiResultListener;

    public static PoiListFragment newInstance() {
        return new PoiListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poi, container, false);
        initView(view);

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // Stops the spinner first, whether the search succeeded or not.
                mSrlPoi.setRefreshing(false);
                if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    mPoiAdapter.addData(poiResult.getAllPoi());
                    // With 45 matches, for example: page 0 brings 20 and mPage becomes 1, page 1
                    // brings 20 and mPage becomes 2, and page 2 brings 5, so load-more ends. An
                    // error also ends load-more without changing mPage.
                    if (poiResult.getAllPoi().size() == mPageSize) {
                        mPage++;
                        mPoiAdapter.loadMoreComplete();
                    } else {
                        mPoiAdapter.loadMoreEnd();
                    }
                } else {
                    mPoiAdapter.loadMoreEnd();
                }
                // Checked against the whole list, so the message shows only when nothing at all is
                // listed, not when a later page comes back empty.
                if (mPoiAdapter.getData().isEmpty()) {
                    Toaster.show("附近无 " + mKeyword);
                }
                if (mOnGetPoiResultListener != null) {
                    mOnGetPoiResultListener.onGetPoiResult(poiResult);
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {}

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {}
        });

        return view;
    }

    /**
     * mSrlPoi is assigned in onCreateView, so this method and setKeyword must only be called after
     * the view exists.
     */
    public void enableRefresh(boolean enable) {
        mSrlPoi.setEnabled(enable);
    }

    public void setOnGetPoiResultListener(OnGetPoiResultListener listener) {
        mOnGetPoiResultListener = listener;
    }

    private void initView(View view) {
        mRvPoi = (RecyclerView) view.findViewById(R.id.rv_poi);
        mRvPoi.addItemDecoration(new DividerItemDecoration(mRvPoi.getContext(), DividerItemDecoration.VERTICAL));
        mPoiAdapter = new PoiAdapter();
        mPoiAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        }, mRvPoi);
        mRvPoi.setAdapter(mPoiAdapter);

        mSrlPoi = (SwipeRefreshLayout) view.findViewById(R.id.srl_poi);
        mSrlPoi.setColorSchemeResources(R.color.colorAccent);
        mSrlPoi.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 0;
                loadData();
            }
        });
    }

    /**
     * Resets paging so loadData clears the old rows. The spinner is shown only while refresh is
     * enabled.
     */
    public void setKeyword(String keyword) {
        mPage = 0;
        mKeyword = keyword;
        if (mSrlPoi.isEnabled()) {
            mSrlPoi.setRefreshing(true);
        }
        loadData();
    }

    public void loadData() {
        LocationDataSource.getInstance()
                .dataObservable()
                .firstElement()
                .subscribe(new MaybeObserver<BDLocation>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (mDisposable != null) {
                            mDisposable.dispose();
                        }
                        mDisposable = d;
                    }

                    @Override
                    public void onSuccess(BDLocation bdLocation) {
                        // Clearing happens here, once a location is known, so the old rows stay
                        // visible during the wait.
                        if (mPage == 0) {
                            mPoiAdapter.getData().clear();
                            mPoiAdapter.notifyDataSetChanged();
                        }
                        mPoiSearch.searchNearby(new PoiNearbySearchOption()
                                .pageCapacity(mPageSize)
                                .radius(10 * 1000)// 10公里
                                .pageNum(mPage)
                                .keyword(mKeyword)
                                .location(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()))
                                .sortType(PoiSortType.distance_from_near_to_far)
                        );
                    }

                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onComplete() {}
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        // A new PoiSearch is created in each onCreateView, so it is released together with the
        // view.
        mPoiSearch.destroy();
    }

    public interface OnGetPoiResultListener {
        void onGetPoiResult(PoiResult poiResult);
    }
}
