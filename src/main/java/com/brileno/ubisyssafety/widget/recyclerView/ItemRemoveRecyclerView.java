/*
 * Lets each row slide left to show its last child as a delete button. On down, any other open row
 * closes. A horizontal move past touch slop drags the touched row, and on up the row snaps open or
 * shut. A tap reports a row click, or on an open row closes it and reports a delete if the tap is
 * on the button.
 */
package com.brileno.ubisyssafety.widget.recyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 可侧滑删除的RecyclerView：条目布局的最后一个子View是删除按钮，向左滑动条目露出它，点击即删除
 */
public class ItemRemoveRecyclerView extends RecyclerView {
    /**
     * The distance in pixels a finger must travel before a touch counts as a move or a drag.
     */
    private final int touchSlop;
    private OnItemClickListener listener;
    private ViewGroup itemLayout;   //当前触摸的条目
    private ViewGroup openedLayout; //已露出删除按钮的条目
    /**
     * Width of the touched row's last child, which is also the furthest the row can slide.
     */
    private int deleteWidth;
    private float downX, downY;
    private int startScroll;
    private boolean dragging, moved;

    public ItemRemoveRecyclerView(Context context) {
        this(context, null);
    }

    public ItemRemoveRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                dragging = false;
                moved = false;
                // The cast requires each row's root view to be a ViewGroup. The value is null when
                // the touch misses every row.
                itemLayout = (ViewGroup) findChildViewUnder(x, y);
                if (openedLayout != null && openedLayout != itemLayout) {
                    openedLayout.scrollTo(0, 0);
                    openedLayout = null;
                }
                if (itemLayout != null) {
                    deleteWidth = itemLayout.getChildAt(itemLayout.getChildCount() - 1).getWidth();
                    startScroll = itemLayout.getScrollX();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX, dy = y - downY;
                // Once moved is set it stays true for the rest of the gesture, so the up is not
                // treated as a tap.
                moved = moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                if (!dragging && itemLayout != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                }
                if (dragging) {
                    // Starting closed with deleteWidth 200, a dx of -80 scrolls the row to 80. The
                    // row stops at 200 going left and at 0 going right.
                    itemLayout.scrollTo((int) Math.max(0, Math.min(deleteWidth, startScroll - dx)), 0);
                    // Returning before super keeps the list from scrolling vertically during the
                    // drag.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    //滑过一半则露出删除按钮，否则收回
                    boolean open = itemLayout.getScrollX() >= deleteWidth / 2;
                    // With deleteWidth 200, a row released at 120 opens to 200 and a row released
                    // at 80 closes.
                    itemLayout.scrollTo(open ? deleteWidth : 0, 0);
                    openedLayout = open ? itemLayout : null;
                    return true;
                }
                if (!moved && itemLayout != null && listener != null) {
                    int position = getChildAdapterPosition(itemLayout);
                    if (itemLayout.getScrollX() == 0) {
                        listener.onItemClick(itemLayout, position);
                    } else {
                        itemLayout.scrollTo(0, 0);
                        openedLayout = null;
                        // x and getRight use the list's coordinates, so this checks that the tap
                        // fell within the button's strip at the right edge of the row.
                        if (x >= itemLayout.getRight() - deleteWidth) {
                            listener.onDeleteClick(position);
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }
}
