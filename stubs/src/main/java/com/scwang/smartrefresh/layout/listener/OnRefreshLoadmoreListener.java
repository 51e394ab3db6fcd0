/** Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this app's callers: told when a pull asks for a refresh or for the next page. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadmoreListener {
    void onRefresh(RefreshLayout refreshlayout);

    void onLoadmore(RefreshLayout refreshlayout);
}
