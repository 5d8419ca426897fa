/*
 * Lists all classes the server returns for the stored token and opens a class's style page when a
 * row is tapped. initData fills the inherited params and calls getServer. The result arrives in
 * processSuccessResult, which stops the refresh spinner and rebuilds the adapter. Pulling down
 * from the top clears the list and repeats initData.
 */
package com.brileno.ubisyssafety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.ClassStyleListAdapter;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.base.DataParser;
import com.brileno.ubisyssafety.domain.ClassBean;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.widget.NoScrollListView;
import com.brileno.ubisyssafety.widget.SwipyRefreshLayout;
import com.brileno.ubisyssafety.widget.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClassSelectActivity extends BaseActivity implements View.OnClickListener, SwipyRefreshLayout.OnRefreshListener {

    private TextView tv_title;
    private ImageView iv_back;
    //我的班级列表
    private SwipyRefreshLayout mLayout;
    private NoScrollListView mListView;
    private ClassStyleListAdapter adapter;
    /**
     * Backs both the adapter and the item click lookup; each non-empty response replaces it with a
     * newly parsed list.
     */
    private List<ClassBean> classStyleListBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_select);
        initView();
        initData();
        initEvent();
    }


    /**
     * 初始化布局控件
     */
    @Override
    protected void initView() {
        super.initView();
        tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
        tv_title.setText("班级风采");
        iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
        mLayout = (SwipyRefreshLayout) findViewById(R.id.srl_class_select);
        // Only top pulls are enabled, which matches the TOP check in onRefresh.
        mLayout.setDirection(SwipyRefreshLayoutDirection.TOP);//展示刷新的景象
        mListView = (NoScrollListView) findViewById(R.id.nsl_class_select);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        token = SharedPreferUtils.getInstance().get(this, "usertoken");
        params = new RequestParams();
        params.addBodyParameter("token", token);
        String time = Long.toString(new Date().getTime());
        params.addBodyParameter("timestamp", time);
        // The response is handled in processSuccessResult under request code 1.
        getServer(Constant.GET_ALL_CLASS, "", true, 1);
    }

    @Override
    protected void processSuccessResult(String res, int requestCode) {
        super.processSuccessResult(res, requestCode);
        mLayout.setRefreshing(false);
        // An empty response keeps the previous list, which after a pull-to-refresh is the cleared
        // one, so the list then shows nothing.
        if (!TextUtils.isEmpty(res)) {
            classStyleListBeans = DataParser.getClassList(res);
        }
        adapter = null;
        // A new adapter is built on every response instead of notifying the old one.
        adapter = new ClassStyleListAdapter(this, classStyleListBeans);
        mListView.setAdapter(adapter);
    }

    /**
     * 添加事件
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        iv_back.setOnClickListener(this);
        mLayout.setOnRefreshListener(this);//代表刷新动作
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ClassSelectActivity.this, ClassStyleActivity.class);
                // The position indexes classStyleListBeans directly, so it must stay in step with
                // the list passed to the adapter.
                intent.putExtra("classId", classStyleListBeans.get(position).getClassId());
                intent.putExtra("schoolId", classStyleListBeans.get(position).getSchoolId());
                intent.putExtra("className", classStyleListBeans.get(position).getClassName());
                intent.putExtra("classPic", classStyleListBeans.get(position).getEverydayClassUrl());
                startActivity(intent);
            }
        });

    }

    /**
     * 点击控件的事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_baseTitle:
                finish();
                break;
        }
    }

    /**
     * 下拉刷新
     *
     * @param direction
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // The list is cleared before reloading; processSuccessResult replaces it only when the
            // response is non-empty.
            classStyleListBeans.clear();
            initData();
        }
    }
}
