/*
 * Lists the students for one attendance item. The item arrives as a serialized
 * ClassDutyDataCountBean under "dutycountdata", and this class reuses the base screen's title view
 * and list while replacing its initData.
 */
package com.brileno.ubisyssafety.activity;

import com.brileno.ubisyssafety.adapter.DayDutyBreakAdapter;
import com.brileno.ubisyssafety.domain.ClassDutyDataCountBean;

/**
 * 周/月考勤某项的学生、次数及时间
 */
public class WeakMonthDutyListActivity extends DayDutybBreakListActivity {

    @Override
    protected void initData() {
        ClassDutyDataCountBean cddcb = (ClassDutyDataCountBean) getIntent().getSerializableExtra("dutycountdata");
        tv_title.setText(cddcb.getTitle());
        nslv.setAdapter(new DayDutyBreakAdapter(this, cddcb.getEddbs()));
    }
}
