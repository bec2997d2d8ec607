// Replacement of library SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout): refresh and
// load-more callbacks in one listener.
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener extends OnLoadMoreListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
