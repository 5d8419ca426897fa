/*
 * Lists students with a letter header at the start of each run of equal sort letters, and a
 * monitor label when place is "1".
 */
package com.brileno.ubisyssafety.adapter;

import android.content.Context;
import android.view.View;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.domain.GroupMemberBean;

import java.util.List;

/**
 * 学生列表：按首字母分组，班长标出职务
 */
public class SortGroupMemberAdapter extends CommonAdapter<GroupMemberBean> {

    public SortGroupMemberAdapter(Context context, List<GroupMemberBean> list) {
        super(context, list, R.layout.item_sort_group_member);
    }

    @Override
    public void convert(ViewHolder helper, GroupMemberBean item) {
        int position = helper.getPosition();
        // 每组第一个学生显示首字母
        boolean first = position == 0 || !item.getSortLetters().equals(getItem(position - 1).getSortLetters());
        helper.getView(R.id.tv_catalog).setVisibility(first ? View.VISIBLE : View.GONE);
        helper.setText(R.id.tv_catalog, item.getSortLetters())
                .setText(R.id.tv_name, item.getSudentName())
                .setText(R.id.tv_place, "1".equals(item.getPlace()) ? "班长" : "");
    }
}
