/*
 * Lists messages of the types passed in when the screen is started, in pages from the server. Rows
 * can be swiped away to delete them. Pull-to-refresh restarts from page 1, and load-more fetches
 * the next page; both go through loadData, which appends results to mItems and advances mPage. The
 * empty/error view is driven from three places: load results, load errors and row removal.
 */
package com.pelvinia.xyhuser.module.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.MessageVo;
import com.pelvinia.xyhuser.module.mine.multitype.MessageViewBinder;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.widget.EmptyErrorView;
import com.pelvinia.xyhuser.widget.ItemSpacing;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class MessageActivity extends ToolbarActivity {

    private RecyclerView mRvMessage;
    private SmartRefreshLayout mSrlMessage;
    private EmptyErrorView mEmptyErrorView;

    private MultiTypeAdapter mAdapter;
    private Items mItems;

    /**
     * The next page to request, starting at 1. It only advances after a full page arrives.
     */
    private int mPage = 1;
    private int mPageSize = 10;
    private String mTitle;
    /**
     * Message type codes taken from the extras and sent unchanged with every page request.
     */
    private int[] mMessageType;

    //start
    public static void start(Context context, String title, int[] messageType) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("types", messageType);
        context.startActivity(intent);
    }

    //onCreate
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // mTitle is read here, so it must already have been filled from the extras by initParam.
        setTitle(mTitle);
        initView();

        mItems = new Items();
        mAdapter = new MultiTypeAdapter(mItems);
        mAdapter.register(MessageVo.class, new MessageViewBinder());
        mRvMessage.setAdapter(mAdapter);

        // A swipe removes rows outside loadData. This observer shows the "no message" view once
        // the last row is swiped away.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                if (mItems.size() == 0) {
                    mEmptyErrorView.setVisibility(View.VISIBLE);
                    mEmptyErrorView.setType(EmptyErrorView.TYPE_NO_MESSAGE);
                }
            }
        });
        //滑动删除
        ItemTouchHelper touchHelper = new ItemTouchHelper(
                new ItemTouchHelper.SimpleCallback(
                        0,
                        ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                    @Override
                    public boolean onMove(RecyclerView recyclerView,
                                          RecyclerView.ViewHolder viewHolder,
                                          RecyclerView.ViewHolder target) {
                        return false;
                    }

                    @Override
                    public boolean isLongPressDragEnabled() {
                        return false;
                    }

                    @Override
                    public void onChildDraw(Canvas c,
                                            RecyclerView recyclerView,
                                            RecyclerView.ViewHolder viewHolder,
                                            float dX,
                                            float dY,
                                            int actionState,
                                            boolean isCurrentlyActive) {
                        super.onChildDraw(c,
                                recyclerView,
                                viewHolder,
                                dX,
                                dY,
                                actionState,
                                isCurrentlyActive);
                        // The row fades to fully clear at half its width. For example, with a
                        // 1000px row, dX of 250 gives an alpha of 1 - 0.5 = 0.5, and dX of 500
                        // gives 0. Further swipes are clamped at 0, so alpha never goes negative.
                        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                            float alpha = 1 - Math.abs(
                                    dX / viewHolder.itemView.getWidth() * 2);
                            viewHolder.itemView.setAlpha(Math.max(alpha, 0));
                        }
                    }

                    @Override
                    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        super.clearView(recyclerView, viewHolder);
                        // Rows are reused by the RecyclerView, so the faded alpha is reset here.
                        // Without this, a recycled view would appear half transparent.
                        viewHolder.itemView.setAlpha(1.0f);
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                        int adapterPosition = viewHolder.getAdapterPosition();
                        // The row is removed locally before the server is asked to delete it. Both
                        // result handlers are empty, so a failed delete leaves the row gone from
                        // the list until the next refresh.
                        MessageVo messageVo = (MessageVo) mItems.remove(adapterPosition);
                        mAdapter.notifyItemRemoved(adapterPosition);
                        ApiProvider.getConfigApi().deleteMessage(messageVo.getMessageid())
                                .subscribeOn(Schedulers.io())
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                    }
                                });
                    }
                });
        touchHelper.attachToRecyclerView(mRvMessage);

        //下拉刷新
        mSrlMessage.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more requests mPage as it stands, which the last full page already
                // advanced.
                loadData();

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh clears the list, goes back to page 1 and re-enables load-more. A
                // previous short page may have turned load-more off.
                mItems.clear();
                mAdapter.notifyDataSetChanged();
                mPage = 1;
                mSrlMessage.setNoMoreData(false);
                loadData();
            }
        });
        // autoRefresh runs onRefresh, which triggers the first load.
        mSrlMessage.autoRefresh();
    }

    @Override
    protected void initParam(@NonNull Bundle extras) {
        mTitle = extras.getString("title");
        mMessageType = extras.getIntArray("types");
    }

    /**
     * 加载数据
     */
    private void loadData() {
        ApiProvider.getConfigApi().findMessageListByTypes(mPage, mPageSize, mMessageType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<MessageVo>>(this) {
                    @Override
                    public void onNext(List<MessageVo> messageVos) {
                        // Each page is appended to what is already shown.
                        mItems.addAll(messageVos);
                        mAdapter.notifyDataSetChanged();
                        mSrlMessage.finishRefresh();
                        mSrlMessage.finishLoadMore();
                        // A page holding exactly mPageSize items means there may be more. For
                        // example, 10 results move the next request to page 2, while 7 results
                        // turn load-more off. If the total is an exact multiple of 10, one extra
                        // request returns an empty page before load-more is turned off.
                        if (messageVos.size() == mPageSize) {
                            mPage++;
                        } else {
                            mSrlMessage.setNoMoreData(true);
                        }
                        if (mItems.size() == 0) {
                            mEmptyErrorView.setVisibility(View.VISIBLE);
                            mEmptyErrorView.setType(EmptyErrorView.TYPE_NO_MESSAGE);
                        } else {
                            mEmptyErrorView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a ConnectException swaps in the no-network view; other errors are
                        // left to BaseObserver. Both loaders are finished as failed, so their
                        // spinners stop.
                        super.onError(e);
                        mSrlMessage.finishRefresh(false);
                        mSrlMessage.finishLoadMore(false);
                        if (e instanceof ConnectException) {
                            mEmptyErrorView.setVisibility(View.VISIBLE);
                            mEmptyErrorView.setType(EmptyErrorView.TYPE_NO_NETWORK);
                        }
                    }
                });
    }

    private void initView() {
        mRvMessage = (RecyclerView) findViewById(R.id.rv_message);
        mRvMessage.setLayoutManager(new LinearLayoutManager(this));
        // Adds a 16dp gap between rows.
        mRvMessage.addItemDecoration(new ItemSpacing(DisplayUtils.dp2px(this, 16)));

        mSrlMessage = (SmartRefreshLayout) findViewById(R.id.srl_message);

        mEmptyErrorView = (EmptyErrorView) findViewById(R.id.empty_error_view);
        mEmptyErrorView.setOnRefreshClick(new EmptyErrorView.OnRefreshClick() {
            @Override
            public void onRefreshClick() {
                // Retry hides the error view and starts a full refresh through onRefresh.
                mEmptyErrorView.setVisibility(View.GONE);
                mSrlMessage.autoRefresh();
            }
        });
    }
}
