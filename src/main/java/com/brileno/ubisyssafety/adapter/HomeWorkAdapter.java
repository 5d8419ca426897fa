/*
 * Fills homework rows: an optional date header, the subject and class name, a short creation time
 * and the decoded content.
 */
package com.brileno.ubisyssafety.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.domain.EveryDayHomeWork;
import com.brileno.ubisyssafety.utils.MyStrintgUtils;
import com.brileno.ubisyssafety.utils.TimerUtils;

import java.util.List;

/**
 * 每日作业列表：当天第一条带日期
 */
public class HomeWorkAdapter extends CommonAdapter<EveryDayHomeWork> {

    public HomeWorkAdapter(Context context, List<EveryDayHomeWork> datas) {
        super(context, datas, R.layout.item_homework);
    }

    @Override
    public void convert(ViewHolder helper, EveryDayHomeWork item) {
        // The date line is hidden when time is empty, so only items that carry a time show a
        // header.
        helper.getView(R.id.tv_homework_date).setVisibility(TextUtils.isEmpty(item.getTime()) ? View.GONE : View.VISIBLE);
        helper.setText(R.id.tv_homework_date, item.getTime());
        helper.setText(R.id.tv_homework_subject, item.getSubject() + "  " + item.getClassname());
        // ctime must parse as a long, or NumberFormatException is thrown. Characters 11 to 15 of
        // the formatted value are kept, so that string must be at least 16 characters long.
        helper.setText(R.id.tv_homework_time, TimerUtils.getYMDMS(Long.parseLong(item.getCtime())).substring(11, 16));
        helper.setText(R.id.tv_homework_content, MyStrintgUtils.decode(item.getContent()));
    }
}
