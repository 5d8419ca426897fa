// Replacement (stubs/) for SmartRefreshLayout 1.0.x's RefreshHeader: the view shown above the content on a pull.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
