/*
 * Shows a plain text list of attendance classes; CommonAdapter's getView calls convert to put one
 * class name in each item_text row.
 */
package com.brileno.ubisyssafety.adapter;

import android.content.Context;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.domain.AddWorkClassesInfo;

import java.util.ArrayList;

/**
 * 考勤的班级列表
 */
public class ClassDutyListAdapter extends CommonAdapter<AddWorkClassesInfo> {

    public ClassDutyListAdapter(Context context, ArrayList<AddWorkClassesInfo> datas) {
        super(context, datas, R.layout.item_text);
    }

    @Override
    public void convert(ViewHolder helper, AddWorkClassesInfo item) {
        helper.setText(R.id.tv_item_text, item.getClassName());
    }
}
