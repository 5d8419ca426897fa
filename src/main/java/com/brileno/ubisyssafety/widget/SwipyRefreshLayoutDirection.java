package com.brileno.ubisyssafety.widget;

/**
 * 刷新的方向：TOP 下拉刷新，BOTTOM 上拉加载，BOTH 两者
 */
public enum SwipyRefreshLayoutDirection {
    /**
     * BOTH only allows either pull. The listener always receives TOP or BOTTOM.
     */
    TOP, BOTTOM, BOTH
}
