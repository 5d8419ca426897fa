// Replacement (stubs/) for SmartRefreshLayout 1.0.x's SpinnerStyle.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale, FixedBehind
}
