/*
 * Shows the user's class schedule as a list and, when a class is tapped, replaces the list with a
 * web view that loads that class's timetable page. onCreate wires the views. initData then posts
 * the stored token and a timestamp under request code 1. processSuccessResult branches on the
 * request code: code 1 fills the list, and any other code reads a "url" field and loads it.
 * Tapping row n calls getClassUrl, which builds the request from the nth scheduleList entry and
 * posts it under code 2.
 */
package com.brileno.ubisyssafety.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.FindScheduleAdapter;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.base.DataParser;
import com.brileno.ubisyssafety.domain.ClassBean;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.utils.JsonUtils;
import com.brileno.ubisyssafety.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EveryDayClassActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView iv_back;
    private NoScrollListView nslv;
    /**
     * Starts as an empty list, so the adapter still has a list to show when the first response
     * body is empty.
     */
    private List<ClassBean> scheduleList = new ArrayList<>();
    private FindScheduleAdapter adapter;
    private WebView wv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_everyday_class);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
        tv_title.setText("每日课表");
        iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
        nslv = (NoScrollListView) findViewById(R.id.nslv_everyday_class);
        wv= (WebView) findViewById(R.id.wv_everysubject);
        // JavaScript and built-in zoom are turned on for the page loaded from the code-2 response.
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setBuiltInZoomControls(true);
    }

    @Override
    protected void initData() {
        super.initData();
        // token and params are inherited fields. getClassUrl reuses this token later instead of
        // reading it again.
        token = SharedPreferUtils.getInstance().get(this, "usertoken");
        params = new RequestParams();
        params.addBodyParameter("token", token);
        String time = Long.toString(new Date().getTime());
        params.addBodyParameter("timestamp", time);
        getServer(Constant.GET_ALL_CLASS, "正在加载数据", false, 1);
    }

    @Override
    protected void processSuccessResult(String res, int requestCode) {
        super.processSuccessResult(res, requestCode);
        if(requestCode==1){
            if (!TextUtils.isEmpty(res)) {
                // An empty body skips this line, so the list from the previous response (or the
                // initial empty list) stays in place.
                scheduleList = DataParser.getClassList(res);
            }
            // The adapter keeps whichever list object scheduleList held when the adapter was
            // built. Later code-1 results assign a new list and only call notifyDataSetChanged.
            if (adapter == null) {
                adapter = new FindScheduleAdapter(scheduleList, this);
                nslv.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

        }else {
            // Every request code other than 1 reaches this branch. The list is hidden and the web
            // view takes its place.
            String url =JsonUtils.getJsonString(JsonUtils.parseFromJson(res),"url");
            nslv.setVisibility(View.GONE);
            wv.setVisibility(View.VISIBLE);
            wv.loadUrl(url);
        }
    }

    private void getClassUrl(int position){
        params = new RequestParams();
        params.addBodyParameter("token", token);
        // position comes straight from the clicked row, so rows must line up with scheduleList
        // indices. This request carries no timestamp parameter.
        params.addBodyParameter("classid", scheduleList.get(position).getClassId());
        params.addBodyParameter("schoolid", scheduleList.get(position).getSchoolId());
        getServer(Constant.CLASS_SCHEDULE,"正在加载数据",false,2);
    }
    @Override
    protected void initEvent() {
        super.initEvent();
        iv_back.setOnClickListener(this);
        nslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getClassUrl(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_baseTitle:
                finish();
                break;
        }
    }
}
