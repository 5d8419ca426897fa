/*
 * Lists the students and check times for one attendance item, filling the parent page's title and
 * list from the "lable" and "datas" extras.
 */
package com.brileno.ubisyssafety.activity;

import com.brileno.ubisyssafety.adapter.DayDutyBreakAdapter;
import com.brileno.ubisyssafety.domain.EveryDayDutyBean;

import java.util.ArrayList;

/**
 * 日考勤某项的学生及考勤时间
 */
public class ClassDutyDayDetailActivity extends DayDutybBreakListActivity {

    @Override
    protected void initData() {
        tv_title.setText(getIntent().getStringExtra("lable"));
        nslv.setAdapter(new DayDutyBreakAdapter(this, (ArrayList<EveryDayDutyBean>) getIntent().getSerializableExtra("datas")));
    }
}
