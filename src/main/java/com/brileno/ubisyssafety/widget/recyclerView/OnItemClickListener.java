package com.brileno.ubisyssafety.widget.recyclerView;

import android.view.View;

/**
 * ItemRemoveRecyclerView的条目点击与侧滑删除的回调
 */
public interface OnItemClickListener {
    /**
     * Called when a row itself is tapped; the row's view comes with its position.
     */
    void onItemClick(View view, int position);

    /**
     * Called when a swiped row's delete button is tapped; only the position is passed.
     */
    void onDeleteClick(int position);
}
