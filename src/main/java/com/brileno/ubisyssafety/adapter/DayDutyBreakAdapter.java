/*
 * Fills one attendance row per student: an avatar loaded by Glide with a default head placeholder,
 * the name, the attendance time and the list of times.
 */
package com.brileno.ubisyssafety.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.domain.EveryDayDutyBean;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 考勤学生列表：头像、姓名、考勤时间（或次数）及时间明细
 */
public class DayDutyBreakAdapter extends CommonAdapter<EveryDayDutyBean> {

    public DayDutyBreakAdapter(Context context, List<EveryDayDutyBean> datas) {
        super(context, datas, R.layout.item_duty_student);
    }

    @Override
    public void convert(ViewHolder helper, EveryDayDutyBean item) {
        ImageView iv_head = helper.getView(R.id.iv_duty_student_head);
        Glide.with(mContext).load(item.getStudentImg()).placeholder(R.drawable.updata_head).into(iv_head);
        helper.setText(R.id.tv_duty_student_name, item.getStudentName());
        helper.setText(R.id.tv_duty_student_time, item.getAttTime() == null ? "" : item.getAttTime());
        // Times are joined one per line, so ["08:01", "17:30"] gives two lines. A null attTime or
        // times list writes an empty string, which still overwrites a recycled row's text.
        helper.setText(R.id.tv_duty_student_times, item.getTimes() == null ? "" : TextUtils.join("\n", item.getTimes()));
    }
}
