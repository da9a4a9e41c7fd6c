// Stand-in for SmartRefreshLayout 1.x's layout interface: what its listeners are handed.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
