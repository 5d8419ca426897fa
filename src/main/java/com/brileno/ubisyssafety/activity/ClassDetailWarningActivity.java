/*
 * Shows a class alarm opened from a push. It reuses the camera list page with its own layout,
 * restricted to the camera whose serial came in the intent, and adds the class name and alarm
 * time.
 */
package com.brileno.ubisyssafety.activity;

import android.widget.TextView;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.utils.TimerUtils;

/**
 * 班级报警详情（从推送打开）：报警的班级、时间和该班的摄像头（deviceserial，按视频监控的方式向萤石查询）
 */
public class ClassDetailWarningActivity extends EZCameraListActivity {

    @Override
    protected void initView() {
        // 同样的标题栏和摄像头列表，上面加报警的班级和时间；摄像头按 deviceno 只查该班的
        setContentView(R.layout.activity_class_detail_warning);
        // Must run before super.initView, which reads "deviceno" and looks up views in the layout
        // set just above.
        getIntent().putExtra("deviceno", getIntent().getStringExtra("deviceserial"));
        super.initView();
        ((TextView) findViewById(R.id.tv_title_baseTitle)).setText("班级报警");
        ((TextView) findViewById(R.id.tv_warning_class)).setText(getIntent().getStringExtra("classname"));
        ((TextView) findViewById(R.id.tv_warning_time)).setText(TimerUtils.getYMDMS(Long.valueOf(getIntent().getStringExtra("ctime"))));
    }
}
