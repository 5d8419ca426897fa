/*
 * Shows attendance statistics rows: each row has the item title, its count with the 人 suffix and a
 * progress bar for its share.
 */
package com.brileno.ubisyssafety.adapter;

import android.content.Context;
import android.widget.ProgressBar;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.domain.ClassDutyDataCountBean;

import java.util.List;

/**
 * 周/月考勤统计：名称、人数及占比
 */
public class ClassDutyDataCountAdapter extends CommonAdapter<ClassDutyDataCountBean> {

    public ClassDutyDataCountAdapter(Context context, List<ClassDutyDataCountBean> datas) {
        super(context, datas, R.layout.item_duty_data);
    }

    @Override
    public void convert(ViewHolder helper, ClassDutyDataCountBean item) {
        helper.setText(R.id.tv_duty_data_title, item.getTitle());
        helper.setText(R.id.tv_duty_data_count, item.getCount() + "人");
        ProgressBar pb = helper.getView(R.id.pb_duty_data);
        // getProgress is treated as a fraction, scaled by 100 and rounded, so 0.256 becomes 26.
        pb.setProgress((int) Math.round(item.getProgress() * 100));
    }
}
