/*
 * Shows the current user's recommended people as a paged list, with up to three overlapping
 * avatars of the user's public persons above it. requestData fetches one page of the under-person
 * list and appends it to items on the main thread. While publicPerson is still empty, it then
 * chains a second request for the first three public persons, whose avatars are added to
 * flMineRecommendPublic. The pull-to-refresh/load-more listener and the response handlers share
 * page, isRefresh and isLoadMore: the listener sets a flag and adjusts page before calling
 * requestData, and the handlers clear that flag once the layout animation is finished. initView
 * must run before requestData because the callbacks use the adapter, items and views it assigns.
 */
package com.pelvinia.xyhuser.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.module.mine.multitype.MineRecommendViewBinder;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;
import com.pelvinia.xyhuser.widget.EmptyErrorView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class MineRecommendActivity extends ToolbarActivity {
    private RelativeLayout rlMineRecommendPublic;
    private RecyclerView rvMineRecommendList;
    private EmptyErrorView eev_mine_recomend;
    private FrameLayout flMineRecommendPublic;
    private MultiTypeAdapter multiTypeAdapter;
    /**
     * Backing list handed to multiTypeAdapter; rows are appended here first and the adapter is
     * notified afterwards.
     */
    private Items items;
    /**
     * Page number sent to myUnderPersonList, starting at 1; load-more increments it, refresh
     * resets it to 1, and onError steps it back after a failed load-more.
     */
    private int page = 1;
    private int pageSize = 10;
    private SmartRefreshLayout srl_mine_recommend;
    private boolean isLoadMore = false;
    /**
     * Starts true so the first load from onCreate takes the refresh branch in doOnNext and appends
     * its rows.
     */
    private boolean isRefresh = true;
    /**
     * Used as the guard for the avatar request, which is made only while this list is empty.
     */
    private List<UserVo> publicPerson = new ArrayList<>();
    /**
     * Holds the latest non-empty page returned by myUnderPersonList.
     */
    private List<UserVo> minePerson = new ArrayList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, MineRecommendActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mine_recommend);

        initView();

        initListener();

        requestData();
    }

    private void requestData() {
        showLoading("加载中");
        // The response is moved to the main thread before doOnNext because that step touches the
        // adapter and the refresh layout.
        ApiProvider.getShareApi().myUnderPersonList(page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<List<UserVo>>() {
                    @Override
                    public void accept(List<UserVo> userVoList) throws Exception {
                        // An empty page ends both refresh and load-more and turns off further
                        // load-more. The no-recommendation view appears only when no rows are
                        // listed at all. Returning here ends only this step, so flatMap still
                        // runs.
                        if (userVoList == null || userVoList.size() == 0) {
                            isLoadMore = false;
                            isRefresh = false;
                            multiTypeAdapter.notifyDataSetChanged();
                            srl_mine_recommend.finishLoadMore();
                            srl_mine_recommend.setNoMoreData(true);
                            srl_mine_recommend.finishRefresh();
                            if (items != null && items.size() == 0) {
                                eev_mine_recomend.setVisibility(View.VISIBLE);
                                eev_mine_recomend.setType(EmptyErrorView.TYPE_NO_RECOMEND);
                            }
                            return;
                        }
                        minePerson = userVoList;
                        eev_mine_recomend.setVisibility(View.GONE);
                        // A short page means it is the last one: with pageSize 10, a reply of 7
                        // rows disables load-more.
                        if (userVoList.size() < pageSize) {
                            srl_mine_recommend.finishLoadMore();
                            srl_mine_recommend.setNoMoreData(true);
                        }
                        // Only one branch consumes the page: refresh, which includes the first
                        // load, re-notifies the whole list, while load-more notifies only the
                        // appended range.
                        if (isRefresh) {
                            isRefresh = false;
                            srl_mine_recommend.finishRefresh();
                            for (int i = 0; i < userVoList.size(); i++) {
                                items.add(userVoList.get(i));
                            }
                            multiTypeAdapter.notifyDataSetChanged();
                        } else if (isLoadMore) {
                            isLoadMore = false;
                            srl_mine_recommend.finishLoadMore();
                            for (int i = 0; i < userVoList.size(); i++) {
                                items.add(userVoList.get(i));
                            }
                            // The inserted range starts at pageSize * (page - 1). For page 3 with
                            // 10 rows per page that is position 20, followed by userVoList.size()
                            // new rows.
                            multiTypeAdapter.notifyItemRangeInserted(pageSize * (page - 1), userVoList.size());
                        }
                    }
                })
                .flatMap(new Function<List<UserVo>, ObservableSource<List<UserVo>>>() {
                    @Override
                    public ObservableSource<List<UserVo>> apply(List<UserVo> userVoList) throws Exception {
                        // Public persons are requested only while none are held, and refresh does
                        // not clear publicPerson, so later pages and refreshes add no duplicate
                        // avatars.
                        if (publicPerson == null || publicPerson.size() == 0) {
                            // Asks for page 1 with size 3 of the public list on the io scheduler;
                            // its result reaches the observer's onNext below.
                            return ApiProvider.getShareApi().myPublicPersonList(1, 3).subscribeOn(Schedulers.io());
                        } else {
                            // public persons are already shown, nothing more to load
                            return Observable.empty();
                        }
                    }
                })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<UserVo>>(this) {
                    @Override
                    public void onNext(List<UserVo> userVoList) {
                        // Receives only the public-person list; under-person pages are handled in
                        // doOnNext and never arrive here.
                        publicPerson = userVoList;
                        for (int i = 0; i < userVoList.size(); i++) {
                            ImageView imageView = new ImageView(MineRecommendActivity.this);
                            // Each avatar is a 35dp square whose left margin is its index times
                            // two thirds of that width, so the avatars overlap. With a 105 px
                            // side, the margins are 0, 70 and 140.
                            int weight = DisplayUtils.dp2px(MineRecommendActivity.this, 35f);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(weight, weight);
                            params.setMargins(weight * i * 2 / 3, 0, 0, 0);
                            imageView.setLayoutParams(params);
                            ImageLoader.loadCircle(userVoList.get(i).getHeadportraitimg(), imageView
                                    , R.drawable.icon_default_avater_with_white);
                            flMineRecommendPublic.addView(imageView);
                            // Stops after the third avatar even if the reply holds more.
                            if (i == 2) {
                                break;
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        // Runs when either request in the chain fails. Whichever flag is still set
                        // gets its layout animation finished, and a failed load-more steps page
                        // back so the next attempt asks for the same page.
                        super.onError(t);
                        if (isRefresh) {
                            isRefresh = false;
                            srl_mine_recommend.finishRefresh();
                        } else if (isLoadMore) {
                            isLoadMore = false;
                            page--;
                            srl_mine_recommend.finishLoadMore();
                        }
                        // Only a connection failure switches the empty/error view to the
                        // no-network type; other errors cause no view change here.
                        if (t instanceof ConnectException) {
                            //连接错误
                            eev_mine_recomend.setVisibility(View.VISIBLE);
                            eev_mine_recomend.setType(EmptyErrorView.TYPE_NO_NETWORK);
                        }
                    }
                });
    }

    private void initListener() {

        srl_mine_recommend.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more advances page before requesting; onError undoes this if the request
                // fails.
                isLoadMore = true;
                page++;
                requestData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefresh = true;
                page = 1;
                // Refresh clears the rows, re-enables load-more and restarts from page 1; the
                // avatars stay because publicPerson is kept.
                multiTypeAdapter.getItems().clear();
                multiTypeAdapter.notifyDataSetChanged();
                srl_mine_recommend.setNoMoreData(false);
                requestData();
            }
        });
        rlMineRecommendPublic.setOnClickListener(onClickListener);
    }

    /**
     * Only the public-person header row is wired to this handler, which opens
     * MineSharePublicPersonActivity.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_mine_recommend_public:
                    MineSharePublicPersonActivity.start(getThis());
                    break;
            }
        }
    };

    private void initView() {
        rlMineRecommendPublic = (RelativeLayout) findViewById(R.id.rl_mine_recommend_public);
        eev_mine_recomend = (EmptyErrorView) findViewById(R.id.eev_mine_recomend);
        flMineRecommendPublic = (FrameLayout) findViewById(R.id.fl_mine_recommend_public);
        rvMineRecommendList = (RecyclerView) findViewById(R.id.rv_mine_recommend_list);
        srl_mine_recommend = (SmartRefreshLayout) findViewById(R.id.srl_mine_recommend);
        setLeftControlIcon(com.pelvinia.xyhuser.R.drawable.ic_back_ios);
        setTitle("我的推荐");

        //recyclerview
        items = new Items();
        multiTypeAdapter = new MultiTypeAdapter(items);
        MineRecommendViewBinder mineStockViewBinder = new MineRecommendViewBinder(0);
        // Both callbacks look up the UserVo by adapter position in multiTypeAdapter's items.
        mineStockViewBinder.setOnItemClickListener(new MineRecommendViewBinder.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                showLoading("加载中");
                final List userList = multiTypeAdapter.getItems();

                if (userList == null || userList.size() == 0) {
                    return;
                }

                // Sends a wake request for the clicked user's id, using the scheduler pattern of
                // requestData.
                ApiProvider.getShareApi().toWake(((UserVo) userList.get(position)).getUserid())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<String>(MineRecommendActivity.this) {
                            @Override
                            public void onNext(String s) {
                                // A null reply shows the default success toast; otherwise the
                                // server's text is shown.
                                if (s == null) {
                                    Toaster.show("唤醒发起成功");
                                } else {
                                    Toaster.show(s);
                                }

                                // When the reply arrives, the row is read again by position and
                                // flagged with "1" through setIsWaking; notifyItemChanged rebinds
                                // only that row.
                                UserVo userVo = (UserVo) multiTypeAdapter.getItems().get(position);
                                userVo.setIsWaking("1");
                                multiTypeAdapter.notifyItemChanged(position);
                            }
                        });
            }

            @Override
            public void onDetailsClick(int position, String name, String mobile) {
                // Opens the detail screen with the row's user id plus the name and mobile supplied
                // by the binder.
                MineShareRecommendPersonDetailsActivity.start(MineRecommendActivity.this
                        , ((UserVo) (multiTypeAdapter.getItems().get(position))).getUserid(), name, mobile);

            }

        });
        // Every UserVo in items is laid out by this binder; items holds only UserVo objects here.
        multiTypeAdapter.register(UserVo.class, mineStockViewBinder);
        rvMineRecommendList.setLayoutManager(new LinearLayoutManager(this));
        rvMineRecommendList.setAdapter(multiTypeAdapter);

    }

}
