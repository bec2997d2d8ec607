package com.pelvinia.xyhuser.util.loadmore;

import android.support.annotation.IdRes;
import android.support.annotation.IntDef;
import android.support.annotation.LayoutRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 自定义加载更多View需要实现
 *
 */

public abstract class LoadMoreView {

    /**
     * 加载更多View的显示类型常量
     */
    @IntDef({STATUS_DEFAULT, STATUS_LOADING, STATUS_ERROR, STATUS_NO_MORE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadMoreStatus {
    }

    // 加载完毕。
    public static final int STATUS_DEFAULT = 0;
    // 加载中
    public static final int STATUS_LOADING = 1;
    // 加载失败时
    public static final int STATUS_ERROR = 2;
    // 当没有更多数据了
    public static final int STATUS_NO_MORE = 3;

    /**
     * 应当被实现,提供自定义布局文件
     *
     * @return 布局id
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 应当被实现, 提供自定义 加载中 View 的 id
     *
     * @return 加载中 View 根 id
     */
    @IdRes
    protected abstract int getLoadingViewId();

    /**
     * 应当被实现, 提供自定义 加载失败 View 的 id
     *
     * @return 加载失败 View 根 id
     */
    @IdRes
    protected abstract int getLoadFailViewId();

    /**
     * 应当被实现, 提供自定义 加载结束 View 的 id
     *
     * @return 加载结束 View 根 id
     */
    @IdRes
    protected abstract int getLoadEndViewId();

    /**
     * A new view starts in STATUS_DEFAULT, which lets the first scroll past the threshold trigger
     * a load.
     */
    private
    @LoadMoreStatus
    int mLoadMoreStatus = STATUS_DEFAULT;

    /**
     * This only stores the value. Callers have to rebind the footer row themselves, as
     * LoadMoreAdapter.setLoadMoreStatus does.
     */
    public void setLoadMoreStatus(@LoadMoreStatus int loadMoreStatus) {
        mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

}
