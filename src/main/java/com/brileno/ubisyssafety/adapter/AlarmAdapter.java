/*
 * Fills a grid of alarm types: each cell loads the type's image URL through setImageByUrl and
 * shows the type's name.
 */
package com.brileno.ubisyssafety.adapter;

import android.content.Context;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.domain.AlarmBean;

import java.util.List;

/**
 * 报警类型的九宫格：图标和名称
 */
public class AlarmAdapter extends CommonAdapter<AlarmBean> {

    /**
     * Takes the list before the context, the reverse of CommonAdapter's order.
     */
    public AlarmAdapter(List<AlarmBean> list, Context context) {
        super(context, list, R.layout.gridview_item);
    }

    @Override
    public void convert(ViewHolder helper, AlarmBean item) {
        helper.setImageByUrl(R.id.iv_gridview_item, item.getAlarmImg());
        helper.setText(R.id.tv_gridview_des, item.getAlarmTypeName());
    }
}
