// Replacement (stubs/) for SmartRefreshLayout 1.0.x's RefreshLayout (com.scwang.smartrefresh.layout), which is not served.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadmore();

    RefreshLayout setLoadmoreFinished(boolean finished);

    boolean isEnableLoadmore();

    RefreshLayout autoRefresh();
}
