/*
 * Shows students in expandable groups. Each group header reads a status label plus a head count.
 * Each student row comes from a SubjectIsFinishAdapter built over that group's list. adapterFlag
 * picks the label pair, and infos holds one inner list per group, in display order.
 */
package com.brileno.ubisyssafety.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.domain.SubjectIsFisishInfo;

import java.util.List;

/**
 * 完成情况：第0组未完成（未确认），第1组已完成（已确认）；学生一行同SubjectIsFinishAdapter
 */
public class IsFinishAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * A value of 1 selects the unconfirmed/confirmed labels, and any other value selects
     * unfinished/finished. The flag is also passed on to each SubjectIsFinishAdapter.
     */
    private int adapterFlag;
    /**
     * At most two groups are allowed, because getGroupView has only two labels; a third group
     * would throw ArrayIndexOutOfBoundsException.
     */
    private List<List<SubjectIsFisishInfo>> infos;

    public IsFinishAdapter(Context context, int adapterFlag, List<List<SubjectIsFisishInfo>> infos) {
        this.context = context;
        this.adapterFlag = adapterFlag;
        this.infos = infos;
    }

    @Override
    public int getGroupCount() {
        return infos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return infos.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return infos.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return infos.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.item_text, null);
        // Example: flag 1 with group 0 holding 3 students gives "未确认（3人）".
        String[] names = adapterFlag == 1 ? new String[]{"未确认", "已确认"} : new String[]{"未完成", "已完成"};
        ((TextView) view.findViewById(R.id.tv_item_text)).setText(names[groupPosition] + "（" + getChildrenCount(groupPosition) + "人）");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new SubjectIsFinishAdapter is created for every child row, and the recycled
        // convertView is passed straight through to it.
        return new SubjectIsFinishAdapter(context, infos.get(groupPosition), adapterFlag).getView(childPosition, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable, so child clicks are not delivered.
        return false;
    }
}
