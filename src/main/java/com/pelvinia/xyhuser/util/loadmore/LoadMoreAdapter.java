/*
 * Wraps a caller's RecyclerView adapter and adds one footer row whose status drives paged loading.
 * The constructor passes the wrapped adapter's change notifications on. It also installs a scroll
 * listener. When the user scrolls down near the end, that listener sets the shared LoadMoreView to
 * loading and posts a runnable that rebinds the footer and calls OnLoadMoreListener.onLoadMore.
 * The caller reports the outcome through loadMoreComplete, loadMoreNoMore or loadMoreError, which
 * set the status and rebind the footer. onBindViewHolder reads that status to show one of three
 * child views, and tapping the footer after an error posts the same runnable again.
 */
package com.pelvinia.xyhuser.util.loadmore;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 实现分页加载功能，已封装Handle操作，支持GridLayoutManager 和 LinearLayoutManager
 *
 */

public class LoadMoreAdapter extends RecyclerView.Adapter {

    /**
     * 加载更多Item ViewType
     */
    private static final int ITEM_LOAD_MORE = -128;

    /**
     * 提供的预加载数量值，默认为2，表示最多能有2个item显示不出来时都会进行预加载
     */
    private int mPreLoadNumber = 2;

    /**
     * 代替用户设置Adapter
     */
    private final RecyclerView.Adapter mAdapter;
    /**
     * 加载更多View
     */
    private LoadMoreView mLoadMoreView;

    /**
     * 加载更多回调
     */
    private final OnLoadMoreListener mOnLoadMoreListener;

    /**
     * 加载更多View的指定操作View状态变化的Runnable
     */
    private Runnable mNotifyItemChangedRunnable;

    public LoadMoreAdapter(@NonNull RecyclerView view, @NonNull RecyclerView.Adapter adapter, @NonNull OnLoadMoreListener onLoadMoreListener) {

        // The layout manager must already be set on the RecyclerView; GridLayoutManager passes
        // this check because it extends LinearLayoutManager.
        if (!(view.getLayoutManager() instanceof LinearLayoutManager)) {
            throw new IllegalArgumentException("The LoadMoreAdapter only support LinearLayoutManager.");
        }

        final LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();

        mAdapter = adapter;
        mOnLoadMoreListener = onLoadMoreListener;
        // The RecyclerView observes this adapter only, so changes notified on the wrapped adapter
        // are passed on at the same positions (the footer stays after its items).
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        });

        // Used until setLoadMoreView replaces it.
        mLoadMoreView = new SimpleLoadMoreView();

        mNotifyItemChangedRunnable = new Runnable() {
            @Override
            public void run() {
                // Rebinds the footer so the loading view appears.
                notifyItemChanged(getLoadMoreViewPosition());
                // The status stays LOADING, and the scroll trigger stays off, until
                // loadMoreComplete, loadMoreNoMore or loadMoreError changes it.
                mOnLoadMoreListener.onLoadMore();
            }
        };

        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                //只有在向下滑动才会有值的改变，dy > 0
                if (dy > 0 &&
                        //此时的加载更多View不能为加载中状态
                        mLoadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_LOADING &&
                        //此时的加载更多View不能为已无更多状态 即表示未加载完毕
                        mLoadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_NO_MORE) {

                    // This count comes from the layout manager, so it includes the footer; with 20
                    // data items it is 21.
                    final int itemCount = layoutManager.getItemCount();
                    final int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    // 如果加载完毕或第一次加载时，并且已显示的item数量是总数量减去预加载的值时，就进行预加载
                    if (lastVisibleItem >= itemCount - 1 - mPreLoadNumber) {
                        // Setting LOADING before posting makes the later onScrolled calls in the
                        // same fling fail the status check, so onLoadMore fires once per trigger.
                        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
                        // Posting moves the notify call out of the scroll callback, because
                        // RecyclerView rejects adapter notifications while it is scrolling or
                        // computing a layout.
                        recyclerView.post(mNotifyItemChangedRunnable);
                    }
                }
            }
        });

        if (layoutManager instanceof GridLayoutManager) {
            // 重置GridLayoutManager spanSizeLookup,确保加载更多 View （ProgressBar）独占全部 span size 空间
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Replaces any span lookup the grid had before: the footer takes every span (3
                    // of 3 with spanCount 3), and each data item takes one.
                    return getItemViewType(position) == ITEM_LOAD_MORE ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }


    /**
     * 创建ViewHolder
     *
     * @param parent   {@link ViewGroup}
     * @param viewType Item Type
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        if (viewType == ITEM_LOAD_MORE) {
            // attachToRoot is false because RecyclerView adds the item view itself; the parent is
            // passed so the layout params resolve.
            final View loadMoreView = LayoutInflater.from(parent.getContext()).inflate(mLoadMoreView.getLayoutId(), parent, false);
            // setOnClickListener makes the view clickable, but onBindViewHolder turns clickability
            // off in every state except STATUS_ERROR, so in practice a tap only retries after a
            // failure.
            loadMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //当为加载失败状态下才能点击重新加载。
                    mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
                    //此处调用post的方式防止执行到 onBindViewHolder里面
                    parent.post(mNotifyItemChangedRunnable);
                }
            });
            // The holder keeps the LoadMoreView it was created with and uses it to look up the
            // three child views.
            return new LoadMoreHolder(loadMoreView, mLoadMoreView);
        }
        // Every other view type is created by the wrapped adapter.
        return mAdapter.onCreateViewHolder(parent, viewType);
    }


    /**
     * 绑定数据
     *
     * @param holder   {@link RecyclerView.ViewHolder}
     * @param position 索引
     *                 position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //其余Item交由用户Adapter绑定
        if (holder instanceof LoadMoreHolder) {
            LoadMoreHolder mHolder = (LoadMoreHolder) holder;

            // The status is read from the shared LoadMoreView rather than from the holder, so a
            // rebind after any status change shows the current state.
            switch (mLoadMoreView.getLoadMoreStatus()) {
                // The default state hides all three child views and leaves only an empty footer.
                case LoadMoreView.STATUS_DEFAULT: {
                    mHolder.mLoadingView.setVisibility(View.GONE);
                    mHolder.mEndView.setVisibility(View.GONE);
                    mHolder.mFailView.setVisibility(View.GONE);
                    mHolder.itemView.setClickable(false);
                    break;
                }
                case LoadMoreView.STATUS_LOADING: {
                    mHolder.mLoadingView.setVisibility(View.VISIBLE);
                    mHolder.mEndView.setVisibility(View.GONE);
                    mHolder.mFailView.setVisibility(View.GONE);
                    mHolder.itemView.setClickable(false);
                    break;
                }
                case LoadMoreView.STATUS_ERROR: {
                    mHolder.mLoadingView.setVisibility(View.GONE);
                    mHolder.mEndView.setVisibility(View.GONE);
                    mHolder.mFailView.setVisibility(View.VISIBLE);
                    mHolder.itemView.setClickable(true);
                    break;
                }
                case LoadMoreView.STATUS_NO_MORE: {
                    mHolder.mLoadingView.setVisibility(View.GONE);
                    mHolder.mEndView.setVisibility(View.VISIBLE);
                    mHolder.mFailView.setVisibility(View.GONE);
                    mHolder.itemView.setClickable(false);
                    break;
                }
                // Values outside the four constants leave the footer as it was last bound.
                default:
                    break;
            }
        } else {
            // 这里是用户自定义的RecyclerView.ViewHolder
            mAdapter.onBindViewHolder(holder, position);
        }
    }

    /**
     * 获取Item数量
     *
     * @return Item总数量
     */
    @Override
    public int getItemCount() {
        // 1是加载更多Item
        return mAdapter.getItemCount() + 1;
    }

    /**
     * 加载更多Item的ViewType为-128，用户自定义的ViewType不能与之相同
     *
     * @param position 所指定的索引位置
     * @return Item的ViewType
     */
    @Override
    public int getItemViewType(int position) {
        //仅当position 对应的是LoadMoreView才为ITEM_LOAD_MORE。
        return position == getLoadMoreViewPosition() ? ITEM_LOAD_MORE : mAdapter.getItemViewType(position);
    }

    /**
     * The footer always sits just after the wrapped items. With 20 items it is at position 20;
     * with an empty adapter it is at 0 and is the only row.
     */
    public int getLoadMoreViewPosition() {
        return mAdapter.getItemCount();
    }

    public LoadMoreView getLoadMoreView() {
        return mLoadMoreView;
    }

    /**
     * Only holders created after this call use the new view's ids, while the scroll listener and
     * status setters read the field directly.
     */
    public void setLoadMoreView(@NonNull LoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    /**
     * @return 获取预加载数量快捷设置method
     */
    public int getPreLoadNumber() {
        return mPreLoadNumber;
    }

    /**
     * @param preLoadNumber 设置默认预加载的数量值
     */
    public void setPreLoadNumber(int preLoadNumber) {
        //预设的预加载值只能为0 或者 正整数
        if (preLoadNumber >= 0) {
            // Negative values are ignored and the previous value is kept.
            mPreLoadNumber = preLoadNumber;
        }
    }

    /**
     * 加载完毕时，应当调用此 Complete 方法
     */
    public void loadMoreComplete() {
        // Returning to DEFAULT turns the scroll trigger back on for the next page.
        setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
    }

    /**
     * 没有更多数据时，应当调用此 NoMore 方法
     */
    public void loadMoreNoMore() {
        // NO_MORE shows the end view and turns the scroll trigger off for good unless the status
        // is set again.
        setLoadMoreStatus(LoadMoreView.STATUS_NO_MORE);
    }

    /**
     * 加载失败时，应当调用此 Error 方法
     */
    public void loadMoreError() {
        // ERROR shows the fail view and makes the footer clickable so the user can retry.
        setLoadMoreStatus(LoadMoreView.STATUS_ERROR);
    }

    /**
     * 设置 LoadMoreView当前状态，有四类 {@link LoadMoreView#STATUS_ERROR, #STATUS_DEFAULT, #STATUS_NO_MORE, #STATUS_LOADING}
     *
     * @param loadMoreStatus LoadMoreView当前状态
     */
    public void setLoadMoreStatus(@LoadMoreView.LoadMoreStatus int loadMoreStatus) {
        mLoadMoreView.setLoadMoreStatus(loadMoreStatus);
        // Rebinds only the footer row, which re-runs the switch in onBindViewHolder.
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /**
     * 自加载更多默认实现类 Holder
     */
    static class LoadMoreHolder extends RecyclerView.ViewHolder {

        final LoadMoreView mLoadMoreView;

        final View mLoadingView;
        final View mEndView;
        final View mFailView;

        LoadMoreHolder(View view, LoadMoreView loadMoreView) {
            super(view);
            mLoadMoreView = loadMoreView;

            // findViewById returns null if the inflated layout lacks an id, and onBindViewHolder
            // then fails when it calls setVisibility, so the layout must contain all three ids.
            mLoadingView = view.findViewById(mLoadMoreView.getLoadingViewId());
            mEndView = view.findViewById(mLoadMoreView.getLoadEndViewId());
            mFailView = view.findViewById(mLoadMoreView.getLoadFailViewId());
        }
    }
}
