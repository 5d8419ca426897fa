/*
 * Shows class names from ClassBean in the same single-text item_text row as the attendance class
 * list.
 */
package com.brileno.ubisyssafety.adapter;

import android.content.Context;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.domain.ClassBean;

import java.util.List;

/**
 * 班级风采的班级列表
 */
public class ClassStyleListAdapter extends CommonAdapter<ClassBean> {

    public ClassStyleListAdapter(Context context, List<ClassBean> datas) {
        super(context, datas, R.layout.item_text);
    }

    @Override
    public void convert(ViewHolder helper, ClassBean item) {
        helper.setText(R.id.tv_item_text, item.getClassName());
    }
}
