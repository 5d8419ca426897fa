// Replacement (stubs/) for SmartRefreshLayout 1.0.x's RefreshFooter: the view shown below the content on a load-more.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
