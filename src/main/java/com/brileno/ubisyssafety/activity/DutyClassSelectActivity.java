/*
 * Shows the classes saved in shared preferences as a list and opens the duty statistics screen for
 * the class the user taps. onCreate builds the views, then fills the list from the "classidlist"
 * JSON string, then wires the back button and item clicks. The click handler reads from the same
 * classesInfos list that backs the adapter, so a list position maps straight to an entry in it.
 */
package com.brileno.ubisyssafety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.ClassDutyListAdapter;
import com.brileno.ubisyssafety.base.DataParser;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.widget.NoScrollListView;
import com.brileno.ubisyssafety.widget.SwipyRefreshLayout;
import com.brileno.ubisyssafety.widget.SwipyRefreshLayoutDirection;

/**
 * 值日--班级选择界面
 */
public class DutyClassSelectActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageView iv_back;
    private SwipyRefreshLayout mLayout;
    private NoScrollListView mListView;
    private ClassDutyListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_select);
        initView();
        initData();
        initEvent();
    }

    //初始化控件
    @Override
    protected void initView() {
        super.initView();
        tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
        tv_title.setText("班级选择");

        iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
        mLayout = (SwipyRefreshLayout) findViewById(R.id.srl_class_select);
        mLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        // Pull-to-refresh is turned off, so swiping down on the list does not start a refresh.
        mLayout.setEnabled(false);
        mListView = (NoScrollListView) findViewById(R.id.nsl_class_select);

    }

    //初始化数据
    @Override
    protected void initData() {
        super.initData();

        // An empty string is the default when nothing has been saved under "classidlist";
        // DataParser.parseClasses decides what list that gives.
        String classjson = SharedPreferUtils.getInstance().getString(this, "classidlist", "");
        // classesInfos is inherited from BaseActivity. The click handler indexes into this same
        // list, so replacing it without also giving the adapter the new list would make positions
        // and entries disagree.
        classesInfos = DataParser.parseClasses(classjson);
        adapter = new ClassDutyListAdapter(this, classesInfos);
        mListView.setAdapter(adapter);
    }

    //初始化监听
    @Override
    protected void initEvent() {
        super.initEvent();

        iv_back.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DutyClassSelectActivity.this, DutyDayCountActivity.class);
                // The chosen class id is passed under the key "classId", which
                // DutyDayCountActivity reads back with getStringExtra.
                intent.putExtra("classId", classesInfos.get(position).getClassId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back icon is registered with this listener, so it is the only case handled.
            case R.id.iv_back_baseTitle:    //返回
                finish();
                break;
        }
    }
}
