/*
 * Shows a pull-to-refresh list of lighthouse titles for the school held in HomeFragment.mSchoolVo,
 * fetched through the config API's questionList call. onCreate wires the views, builds the shared
 * mItems list and its adapter, then starts the first load. loadData appends results to mItems, so
 * both the swipe gesture and the empty/error view's retry button clear that list before loading
 * again. An empty result or a connection failure is shown through the EmptyErrorView, and the
 * toolbar's right control opens LighthouseMapActivity.
 */
package com.pelvinia.xyhuser.module.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.module.home.multitype.Lighthouse;
import com.pelvinia.xyhuser.module.home.multitype.LighthouseContent;
import com.pelvinia.xyhuser.module.home.multitype.LighthouseContentViewBinder;
import com.pelvinia.xyhuser.module.home.multitype.LighthouseTitle;
import com.pelvinia.xyhuser.module.home.multitype.LighthouseTitleViewBinder;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.widget.EmptyErrorView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class LighthouseActivity extends ToolbarActivity {

  private RecyclerView mRvLighthouse;
  private SwipeRefreshLayout mSrlLighthouse;
  private EmptyErrorView mEmptyErrorView;

  private MultiTypeAdapter mAdapter;
  private Items mItems;

  /**
   * Starts this screen from any Context with no extras; the school id is read from HomeFragment's
   * static field instead.
   */
  public static void start(Context context) {
    Intent intent = new Intent(context, LighthouseActivity.class);
    context.startActivity(intent);
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lighthouse);
    setTitle("灯塔");

    initView();

    // mItems must be cleared first because loadData only appends; without it each refresh would
    // repeat every entry.
    mSrlLighthouse.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        mItems.clear();
        mAdapter.notifyDataSetChanged();
        loadData();
      }
    });

    // mTvRightControl is not declared here, so it comes from ToolbarActivity; tapping it opens the
    // map screen.
    mTvRightControl.setText("地图");
    mTvRightControl.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        LighthouseMapActivity.start(LighthouseActivity.this);
      }
    });

    // The list and adapter must exist before loadData runs, since its callback adds to mItems; the
    // refresh listeners set in initView also use them, but they only fire later.
    mItems = new Items();
    mAdapter = new MultiTypeAdapter(mItems);
    // Items are matched to binders by class, so anything put into mItems must be one of these two
    // registered types.
    mAdapter.register(LighthouseTitle.class, new LighthouseTitleViewBinder());
    mAdapter.register(LighthouseContent.class, new LighthouseContentViewBinder());
    mRvLighthouse.setAdapter(mAdapter);

    // Shows the spinner for the first load; onNext and onError both turn it off.
    mSrlLighthouse.setRefreshing(true);

    loadData();
  }

  /**
   * The API's list is flattened into single Lighthouse items, each is wrapped in a
   * LighthouseTitle, and they are collected back into one list. The observer therefore gets
   * exactly one list per call, in the server's order. The request runs on the io scheduler and the
   * result arrives on the main thread, where the views are touched. An empty server list still
   * reaches onNext as an empty list.
   */
  private void loadData() {
    ApiProvider.getConfigApi()
        .questionList(HomeFragment.mSchoolVo.getId())
        .flatMap(new Function<List<Lighthouse>, ObservableSource<Lighthouse>>() {
          @Override
          public ObservableSource<Lighthouse> apply(List<Lighthouse> lighthouses) throws Exception {
            return Observable.fromIterable(lighthouses);
          }
        })
        .map(new Function<Lighthouse, LighthouseTitle>() {
          @Override public LighthouseTitle apply(Lighthouse lighthouse) throws Exception {
            return new LighthouseTitle(lighthouse);
          }
        })
        .toList()
        .toObservable()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<List<LighthouseTitle>>(this) {
          @Override public void onNext(List<LighthouseTitle> lighthouseTitles) {
            mSrlLighthouse.setRefreshing(false);

            mItems.addAll(lighthouseTitles);
            mAdapter.notifyDataSetChanged();

            // The size is checked after appending, so 0 returned titles gives TYPE_EMPTY, while 3
            // titles hides the view.
            if (mItems.size() == 0) {
              mEmptyErrorView.setVisibility(View.VISIBLE);
              mEmptyErrorView.setType(EmptyErrorView.TYPE_EMPTY);
            } else {
              mEmptyErrorView.setVisibility(View.GONE);
            }
          }

          // Only ConnectException shows the no-network state; any other error stops the spinner
          // but leaves the list and the error view as they were.
          @Override public void onError(Throwable e) {
            super.onError(e);

            mSrlLighthouse.setRefreshing(false);

            if (e instanceof ConnectException) {
              mEmptyErrorView.setVisibility(View.VISIBLE);
              mEmptyErrorView.setType(EmptyErrorView.TYPE_NO_NETWORK);
            }
          }
        });
  }

  /**
   * The retry handler hides the error view and shows the spinner, then runs the same
   * clear-then-load steps as swipe refresh.
   */
  private void initView() {
    mRvLighthouse = (RecyclerView) findViewById(R.id.rv_lighthouse);

    mSrlLighthouse = (SwipeRefreshLayout) findViewById(R.id.srl_lighthouse);
    mSrlLighthouse.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent));

    mEmptyErrorView = (EmptyErrorView) findViewById(R.id.empty_error_view);
    mEmptyErrorView.setOnRefreshClick(new EmptyErrorView.OnRefreshClick() {
      @Override public void onRefreshClick() {
        mEmptyErrorView.setVisibility(View.GONE);
        mSrlLighthouse.setRefreshing(true);
        mItems.clear();
        mAdapter.notifyDataSetChanged();
        loadData();
      }
    });
  }
}
