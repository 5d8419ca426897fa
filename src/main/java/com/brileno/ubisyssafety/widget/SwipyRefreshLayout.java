/*
 * Watches for a vertical pull longer than a fixed distance while the first child cannot scroll any
 * further that way. When the finger lifts, it reports the pull to the listener as TOP or BOTTOM.
 * The gesture is taken from the child only once a pull qualifies. The refreshing flag blocks
 * further callbacks until the caller calls setRefreshing(false).
 */
package com.brileno.ubisyssafety.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 可下拉刷新、上拉加载的布局：内容在顶部时下拉为TOP，在底部时上拉为BOTTOM
 */
public class SwipyRefreshLayout extends FrameLayout {
    /**
     * Measured in pixels, like the touch coordinates.
     */
    private static final int PULL_DISTANCE = 100;

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    private OnRefreshListener listener;
    private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;
    private boolean refreshing;
    private float downY;

    public SwipyRefreshLayout(Context context) {
        super(context);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        this.direction = direction;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        // Returns true only for a move that already qualifies, so ordinary scrolls and taps still
        // reach the child.
        return ev.getAction() == MotionEvent.ACTION_MOVE && pulled(ev.getY() - downY) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            SwipyRefreshLayoutDirection pulled = pulled(ev.getY() - downY);
            if (pulled != null && listener != null && !refreshing) {
                refreshing = true;
                listener.onRefresh(pulled);
            }
        }
        // Consuming every event, including the down, keeps the later move and up events coming to
        // this view.
        return true;
    }

    private SwipyRefreshLayoutDirection pulled(float dy) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        // BOTH turns on both checks, while TOP and BOTTOM each turn off the other direction.
        boolean top = direction != SwipyRefreshLayoutDirection.BOTTOM;
        boolean bottom = direction != SwipyRefreshLayoutDirection.TOP;
        // A touch that goes down at y 300 and up at y 450 gives dy 150, which is over 100. With
        // the content at its top, this is TOP.
        if (dy > PULL_DISTANCE && top && (content == null || !content.canScrollVertically(-1))) {
            return SwipyRefreshLayoutDirection.TOP;
        }
        if (dy < -PULL_DISTANCE && bottom && (content == null || !content.canScrollVertically(1))) {
            return SwipyRefreshLayoutDirection.BOTTOM;
        }
        return null;
    }
}
