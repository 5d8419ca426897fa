/*
 * Lists the classroom cameras for the first saved class and opens a camera screen for the tapped
 * entry. The request is built in initData with the token, the current timestamp and the class id,
 * then sent through BaseActivity's getServer. processSuccessResult replaces the shown list with
 * the parsed result and stops the refresh spinner. Pulling down from the top runs initData again.
 */
package com.brileno.ubisyssafety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.MyClassVideoListAdapter;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.base.DataParser;
import com.brileno.ubisyssafety.domain.ClassListBean;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.widget.NoScrollListView;
import com.brileno.ubisyssafety.widget.SwipyRefreshLayout;
import com.brileno.ubisyssafety.widget.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClassWatchingActivity extends BaseActivity implements View.OnClickListener, SwipyRefreshLayout.OnRefreshListener {
	private ImageView iv_back;
	private TextView tv_title;
	private SwipyRefreshLayout swipyRefreshLayout;
	private NoScrollListView listView;
	/**
	 * Backing list for the adapter, cleared and refilled on every successful result, so one
	 * adapter instance serves every reload.
	 */
	private List<ClassListBean> show_List = new ArrayList<ClassListBean>();
	private MyClassVideoListAdapter lv_adapter;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_class_watching);
		initView();
		initData();
		initEvent();
	}
	@Override
	protected void initView() {
		super.initView();
		tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
		tv_title.setText("教室监控");
		iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
		listView = (NoScrollListView) findViewById(R.id.lv_classroom_video);
		swipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.srl_classroom_video);
		// Only top pulls are enabled, which is the single direction onRefresh responds to.
		swipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
	}

	@Override
	protected void initData() {
		super.initData();
        // res, classesInfos, token and params are not declared here, so they are inherited from
        // BaseActivity.
        res = SharedPreferUtils.getInstance().getString(ClassWatchingActivity.this, "classidlist", "");
        classesInfos = DataParser.parseClasses(res);
        // Milliseconds since the epoch, sent as the timestamp parameter.
        String time = Long.toString(new Date().getTime());
        token = SharedPreferUtils.getInstance().get(ClassWatchingActivity.this, "usertoken");
        params = new RequestParams();
        params.addBodyParameter("token",token);
        params.addBodyParameter("timestamp",time);
        // At least one saved class is required, because only the first class id is sent.
        params.addBodyParameter("classid",classesInfos.get(0).getClassId());
        getServer(Constant.VIEWER_CLASS_ROOM,"正在加载数据...",true, 1);
	}
	
	@Override
	protected void processSuccessResult(String res, int requestCode) {
		// requestCode is not checked, so any successful result replaces the list.
		super.processSuccessResult(res, requestCode);
		// Stops the pull-to-refresh spinner started by a top pull.
		swipyRefreshLayout.setRefreshing(false);
		show_List.clear();
		show_List.addAll(DataParser.paresViewerClassroom(res));
		if(lv_adapter == null){
			lv_adapter = new MyClassVideoListAdapter(this, show_List);
			listView.setAdapter(lv_adapter);
		}else{
			lv_adapter.notifyDataSetChanged();
		}
	}
	
	
	@Override
	protected void initEvent() {
		super.initEvent();
		swipyRefreshLayout.setOnRefreshListener(this);
		iv_back.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ClassListBean bean = show_List.get(position);
				Intent intent = new Intent(ClassWatchingActivity.this,EZCameraListActivity.class);
				intent.putExtra("deviceno", bean.getCID());
				// Starts the camera screen with FLAG_ACTIVITY_NEW_TASK and passes the item's CID
				// as "deviceno".
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}

	
	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		if(direction == SwipyRefreshLayoutDirection.TOP){
			initData();
		}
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
