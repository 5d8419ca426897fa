/*
 * Lists cameras as one text row each: the class name followed by an online or offline label.
 */
package com.brileno.ubisyssafety.adapter;

import android.content.Context;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.domain.ClassListBean;

import java.util.List;

/**
 * 教室监控的摄像头列表：班级名和在线状态
 */
public class MyClassVideoListAdapter extends CommonAdapter<ClassListBean> {

    public MyClassVideoListAdapter(Context context, List<ClassListBean> datas) {
        super(context, datas, R.layout.item_text);
    }

    @Override
    public void convert(ViewHolder helper, ClassListBean item) {
        // Only state "1" means online; null or any other value shows offline. Putting the constant
        // first avoids a null check.
        helper.setText(R.id.tv_item_text, item.getClassName() + ("1".equals(item.getState()) ? "  在线" : "  离线"));
    }
}
