/*
 * Shows one special-care record, passed as the serializable "careObj" extra, with the student
 * name, formatted time, content and a seen flag.
 */
package com.brileno.ubisyssafety.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.domain.SpecialCareBean;
import com.brileno.ubisyssafety.utils.FillSystemUtil;
import com.brileno.ubisyssafety.utils.TimerUtils;

/**
 * 特别关注详情
 */
public class CareDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_care_detail);
        new FillSystemUtil(this).fillSystemBar();
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.tv_title_baseTitle)).setText("关注详情");
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The extra must be present, and its time must be a numeric string, because Long.parseLong
        // throws NumberFormatException otherwise; isSee "1" shows the followed label and any other
        // value shows the not-followed label.
        SpecialCareBean bean = (SpecialCareBean) getIntent().getSerializableExtra("careObj");
        ((TextView) findViewById(R.id.tv_care_student)).setText(bean.getStudentName());
        ((TextView) findViewById(R.id.tv_care_time)).setText(TimerUtils.getYMDMS(Long.parseLong(bean.getTime())));
        ((TextView) findViewById(R.id.tv_care_content)).setText(bean.getContent());
        ((TextView) findViewById(R.id.tv_care_state)).setText("1".equals(bean.getIsSee()) ? "已关注" : "未关注");
    }
}
