/*
 * Shows a paged, pull-to-refresh list of school rankings for the rank type passed in the
 * fragment's arguments. onCreateView builds the views and adapter, attaches the listeners, then
 * requests page 1. requestData sends page, pageSize and mRankType to the share API. Its handlers
 * run on the main thread and either add rows to items or show the empty or no-network view. The
 * listeners set page, isRefresh and isLoadMore before each request, and the handlers read and
 * clear those fields to choose how rows are inserted and which indicator to stop.
 */
package com.pelvinia.xyhuser.module.mine.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseFragment;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.entity.SchoolRankVo;
import com.pelvinia.xyhuser.module.mine.MineSchoolRankActivity;
import com.pelvinia.xyhuser.module.mine.multitype.MineSchoolRankViewBinder;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.PaginationToHeavyUtils;
import com.pelvinia.xyhuser.widget.EmptyErrorView;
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

/**
 * 学校排名
 */
public class MineShareRankFragment extends BaseFragment {

  /**
   * Bundle key under which newInstance stores the rank type and onCreate reads it back.
   */
  private static final String ARG_RANK_TYPE = "param1";

  /**
   * Stays null when the fragment has no arguments, and initView's Integer.parseInt then throws
   * NumberFormatException.
   */
  private String mRankType;
  private View mView;
  private SmartRefreshLayout srlMineShareRank;
  private RecyclerView rvMineShareRank;
  private EmptyErrorView eevMineShareRank;


  private Items items;
  private MultiTypeAdapter mAdapter;

  /**
   * One-based page number: load-more raises it before requesting and onError lowers it again, so a
   * failed request for page 2 leaves page at 1 and the next pull asks for 2 again.
   */
  private int page = 1;
  private int pageSize = 10;
  private boolean isLoadMore = false;
  /**
   * Starts true so the first request from onCreateView takes the refresh branch in onNext.
   */
  private boolean isRefresh = true;

  public MineShareRankFragment() {
    // Required empty public constructor
  }


  /**
   * rankType is passed to schoolRankList and parsed with Integer.parseInt in initView, so it must be
   * a numeric string.
   */
  public static MineShareRankFragment newInstance(String rankType) {
    MineShareRankFragment fragment = new MineShareRankFragment();
    Bundle args = new Bundle();
    args.putString(ARG_RANK_TYPE, rankType);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mRankType = getArguments().getString(ARG_RANK_TYPE);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // initView must run first because initListener and requestData use the views and adapter it
    // assigns.
    mView = inflater.inflate(R.layout.fragment_mine_share_rank, container, false);
    initView();
    initListener();
    requestData();
    return mView;
  }

  private void initListener() {
    srlMineShareRank.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
      @Override
      public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        isLoadMore = true;
        page++;
        requestData();
      }

      @Override
      public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh empties the list and clears the no-more-data state left by an earlier
        // short page, then reloads page 1.
        isRefresh = true;
        page = 1;
        mAdapter.getItems().clear();
        mAdapter.notifyDataSetChanged();
        srlMineShareRank.setNoMoreData(false);
        requestData();
      }
    });

    eevMineShareRank.setOnRefreshClick(new EmptyErrorView.OnRefreshClick() {
      @Override
      public void onRefreshClick() {
        // The retry button reloads page 1 through the refresh branch without clearing items first.
        isRefresh = true;
        page = 1;
        requestData();
      }
    });

  }

  /**
   * Casts the host activity, so any host other than MineSchoolRankActivity fails with
   * ClassCastException once initView or requestData runs.
   */
  public MineSchoolRankActivity getParentActivity() {
    return (MineSchoolRankActivity) getActivity();
  }

  /**
   * Shows the loading text on the host activity and fetches page number page with pageSize rows
   * for mRankType.
   */
  private void requestData() {
    getParentActivity().showLoading("加载中...");
    ApiProvider.getShareApi().schoolRankList(page, pageSize, mRankType)
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<List<SchoolRankVo>>(getParentActivity()) {
          @Override public void onNext(List<SchoolRankVo> schoolRankVos) {
            // A null or empty page stops both indicators and marks the end of data. The no-school
            // view appears only when the list holds nothing, e.g. a first load with zero rows, and
            // not for an empty page after 20 rows are shown.
            if (schoolRankVos == null || schoolRankVos.size() == 0) {
              isLoadMore = false;
              isRefresh = false;
              mAdapter.notifyDataSetChanged();
              srlMineShareRank.finishLoadMore();
              srlMineShareRank.setNoMoreData(true);
              srlMineShareRank.finishRefresh();

              if (items != null && items.size() == 0) {
                eevMineShareRank.setVisibility(View.VISIBLE);
                eevMineShareRank.setType(EmptyErrorView.TYPE_NO_SCHOOL);
              }

              return;
            }

            eevMineShareRank.setVisibility(View.GONE);

            // A short page is the last one: with pageSize 10, a reply of seven rows ends
            // load-more.
            if (schoolRankVos.size() < pageSize) {
              srlMineShareRank.finishLoadMore();
              srlMineShareRank.setNoMoreData(true);
            }

            // Collects the rows already shown so toHeavy can compare them with the new page,
            // treating two rows as equal when their school names match.
            List<SchoolRankVo> oldData = new ArrayList<>();
            for (Object object : items) {
              if (object instanceof SchoolRankVo) {
                oldData.add((SchoolRankVo) object);
              }
            }

            // Only newData is added, not the raw reply, so whatever toHeavy returns decides which
            // rows appear.
            List<? extends SchoolRankVo> newData = PaginationToHeavyUtils.toHeavy(oldData, schoolRankVos,
                new PaginationToHeavyUtils.Comparable<SchoolRankVo>() {
                  @Override public boolean equals(SchoolRankVo o1, SchoolRankVo o2) {
                    return TextUtils.equals(o1.getSchoolname(), o2.getSchoolname());
                  }
                });

            if (isRefresh) {
              isRefresh = false;
              srlMineShareRank.finishRefresh();

              items.addAll(newData);
              mAdapter.notifyDataSetChanged();
            } else if (isLoadMore) {
              isLoadMore = false;
              srlMineShareRank.finishLoadMore();

              // With 20 rows present and 10 new ones, the insert is reported at position 20 with a
              // count of 10.
              int insertStart = items.size();
              items.addAll(newData);
              mAdapter.notifyItemRangeInserted(insertStart, newData.size());
            }


          }

          @Override public void onError(Throwable e) {
            super.onError(e);
            if (isRefresh) {
              isRefresh = false;
              srlMineShareRank.finishRefresh();
            } else if (isLoadMore) {
              isLoadMore = false;
              srlMineShareRank.finishLoadMore();
              page--;
            }

            // Only a ConnectException shows the no-network view; any other error just stops the
            // indicator.
            if (e instanceof ConnectException) {
              eevMineShareRank.setVisibility(View.VISIBLE);
              eevMineShareRank.setType(EmptyErrorView.TYPE_NO_NETWORK);
            }
          }
        });
  }

  private void initView() {
    srlMineShareRank = (SmartRefreshLayout) mView.findViewById(R.id.srl_mine_share_rank);
    rvMineShareRank = (RecyclerView) mView.findViewById(R.id.rv_mine_share_rank);
    eevMineShareRank = (EmptyErrorView) mView.findViewById(R.id.eev_mine_share_rank);


    // onNext mutates items directly, so it must be the same instance handed to MultiTypeAdapter.
    // The binder registered next receives mRankType parsed as an int.
    items = new Items();
    mAdapter = new MultiTypeAdapter(items);
    /**
     * 设置适配器
     */
    mAdapter.register(SchoolRankVo.class, new MineSchoolRankViewBinder(Integer.parseInt(mRankType)));

    rvMineShareRank.setLayoutManager(new LinearLayoutManager(getParentActivity()));
    rvMineShareRank.setAdapter(mAdapter);
  }


}
