/*
 * Shows a contact's details. onCreate fills the system bar, inflates the layout, binds views in
 * initView and fills them in initData from intent extras: name, phone, subject, sex code and
 * picture path. The send button starts ChatActivity with the userId and nickName extras this
 * screen received, using a slide-in animation.
 */
package com.brileno.ubisyssafety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.utils.FillSystemUtil;
import com.brileno.ubisyssafety.widget.CircularImage;

/**
 * 联系人详情：头像、名字、电话、科目、性别，可以给他发消息
 */
public class PersonDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_back;
    private CircularImage iv_head;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_subject;
    private TextView tv_sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FillSystemUtil fillSystemUtil = new FillSystemUtil(this);
        fillSystemUtil.fillSystemBar();
        setContentView(R.layout.activity_person_details);
        initView();
        initData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title_baseTitle)).setText("详细资料");
        iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
        iv_head = (CircularImage) findViewById(R.id.iv_person_head);
        tv_name = (TextView) findViewById(R.id.tv_person_name);
        tv_phone = (TextView) findViewById(R.id.tv_person_phone);
        tv_subject = (TextView) findViewById(R.id.tv_person_subject);
        tv_sex = (TextView) findViewById(R.id.tv_person_sex);
        iv_back.setOnClickListener(this);
        findViewById(R.id.btn_person_send).setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        tv_name.setText(intent.getStringExtra("nickName"));
        tv_phone.setText(intent.getStringExtra("sPhone"));
        tv_subject.setText(intent.getStringExtra("subject"));
        String sex = intent.getStringExtra("sex");
        // The sex extra is a code: "1" shows 男, "2" shows 女, and any other value, including null,
        // leaves the field blank. equals is called on the literal, so a null extra does not throw.
        tv_sex.setText("1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "");
        String picPath = intent.getStringExtra("picPath");
        // An empty path and the literal text "null" both count as no picture, so the default head
        // drawable is shown without attempting a load.
        if (!TextUtils.isEmpty(picPath) && !"null".equals(picPath)) {
            // DiskCacheStrategy.ALL caches both the source and the resized image; the placeholder
            // shows while the image loads.
            Glide.with(this).load(picPath).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.updata_head).into(iv_head);
        } else {
            iv_head.setImageResource(R.drawable.updata_head);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_baseTitle:
                finish();
                break;
            case R.id.btn_person_send:
                Intent intent = new Intent(this, ChatActivity.class);
                // Reads these from the launching intent rather than from the views, because userId
                // is never displayed on this screen.
                intent.putExtra("userId", getIntent().getStringExtra("userId"));
                intent.putExtra("nickName", getIntent().getStringExtra("nickName"));
                startActivity(intent);
                // Must follow startActivity directly to replace the default transition for this
                // launch.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
        }
    }
}
