/** Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this app's callers: what a refresh layout offers its listeners and callers. */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public interface RefreshLayout {
    RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener);

    boolean autoRefresh();

    boolean autoLoadmore();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();

    RefreshLayout finishLoadmoreWithNoMoreData();

    RefreshLayout resetNoMoreData();

    boolean isRefreshing();

    boolean isLoading();

    boolean isLoadmoreFinished();
}
