/*
 * Shows the leave records passed in the "breakDatas" intent extra in a non-scrolling list, with a
 * back button that closes the screen.
 */
package com.brileno.ubisyssafety.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.DayDutyBreakAdapter;
import com.brileno.ubisyssafety.domain.EveryDayDutyBean;
import com.brileno.ubisyssafety.widget.NoScrollListView;

import java.util.ArrayList;

/**
 * 用户请假列表详情界面
 */
public class DayDutybBreakListActivity extends BaseActivity implements View.OnClickListener {

    protected TextView tv_title;
    private ImageView iv_back;
    protected NoScrollListView nslv;
    private DayDutyBreakAdapter ddba;
    private ArrayList<EveryDayDutyBean> breakList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_dutyb_break_list);

        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
        tv_title.setText("请假列表");
        iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
        nslv = (NoScrollListView) findViewById(R.id.nslv_weak_month_duty_break);
    }

    @Override
    protected void initData() {
        super.initData();
        // The extra must be a serialized ArrayList of EveryDayDutyBean; if it is missing, null is
        // passed to the adapter.
        breakList = (ArrayList<EveryDayDutyBean>) getIntent().getSerializableExtra("breakDatas");
        ddba = new DayDutyBreakAdapter(this,breakList);
        nslv.setAdapter(ddba);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_baseTitle:
                finish();
                break;

            default:
                break;
        }
    }
}
