/*
 * Lists class alarm records: each ClassAlarmBean becomes one row in the student duty item layout,
 * showing its alarm class and a formatted alarm time. Either setData overload replaces the list
 * reference that getCount and getView read.
 */
package com.brileno.ubisyssafety.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.domain.ClassAlarmBean;
import com.brileno.ubisyssafety.utils.TimerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 班级报警信息
 */
public class ClassAlarmAdapter extends BaseAdapter {
    public int position;
    private Context mContext;
    private List<ClassAlarmBean> alarmList;

    /**
     * Swaps in a new alarm list; the rows show it once the list view rebuilds them.
     */
    public void setData(List<Integer> listIcons, List<ClassAlarmBean> alarmList) {
        this.alarmList = alarmList;
    }

    public ClassAlarmAdapter(Context context, List<ClassAlarmBean> alarmList) {
        this.alarmList = alarmList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return alarmList.size();
    }

    @Override
    public Object getItem(int position) {
        return alarmList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        if (convertView == null) {
            view = new ViewHolder();
            // A row is inflated only when no recycled row is offered; the holder in the tag saves
            // later lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_studentonduy, null);
            view.iv_icon = (ImageView) convertView.findViewById(R.id.iv_head);
            view.tv_title = (TextView) convertView.findViewById(R.id.tv_content);//时间
            view.tv_summitTime = (TextView) convertView.findViewById(R.id.tv_summittime);//班级
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }
        ClassAlarmBean alarmBean = alarmList.get(position);
        // getAlarmTime() must hold a decimal long, since Long.valueOf throws NumberFormatException
        // otherwise; TimerUtils.getYMDMS turns it into the date text after the label.
        String sb = "报警时间" + " ："+TimerUtils.getYMDMS(Long.valueOf(alarmBean.getAlarmTime()));
        // Appending an empty string turns the class value into text, so a null shows as the word
        // null instead of failing.
        view.tv_summitTime.setText(alarmBean.getAlarmClass() + "");
        view.tv_title.setText(sb);
        return convertView;
    }

    /**
     * Same swap as the two-argument overload, taking only the list.
     */
    public void setData(ArrayList<ClassAlarmBean> alarmList) {
        this.alarmList = alarmList;
    }

    static class ViewHolder {
        ImageView iv_icon;
        TextView tv_title;
        TextView tv_summitTime;
    }
}
