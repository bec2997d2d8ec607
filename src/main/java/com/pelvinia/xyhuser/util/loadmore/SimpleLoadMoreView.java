package com.pelvinia.xyhuser.util.loadmore;

import com.pelvinia.xyhuser.R;

/**
 * 默认的加载更多 View: a footer row with a spinner, a "tap to retry" text and a "no more" text.
 */
public final class SimpleLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_simple_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
