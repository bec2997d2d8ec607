package com.pelvinia.xyhuser.util.loadmore;

/**
 * RecyclerView 加载更多 监听者，必须实现
 *
 */

public interface OnLoadMoreListener {

    /**
     * load more 加载更多 时被调用.
     */
    void onLoadMore();
}
