/*
 * Shows a grid of alarm types fetched from the server and opens AddSchoolWarningActivity for the
 * one the user taps. onCreate looks up the views, sends the request and then wires the listeners.
 * Each successful response refills the shared alarm list and updates the grid adapter. A pull from
 * the top repeats the same request.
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
import com.brileno.ubisyssafety.adapter.AlarmAdapter;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.base.DataParser;
import com.brileno.ubisyssafety.domain.AlarmBean;
import com.brileno.ubisyssafety.widget.NoScrollGridView;
import com.brileno.ubisyssafety.widget.SwipyRefreshLayout;
import com.brileno.ubisyssafety.widget.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园报警页面
 */
public class SchoolWarningActivity extends BaseActivity implements View.OnClickListener,
		SwipyRefreshLayout.OnRefreshListener {

	private ImageView iv_back;
	private TextView tv_title;
	private NoScrollGridView gridView;
	private SwipyRefreshLayout swipyRefreshLayout;

	/**
	 * Holds the grid's data. It is only cleared and refilled, never reassigned, so it stays the
	 * same object that was handed to the adapter.
	 */
	private List<AlarmBean> list_alarm = new ArrayList<AlarmBean>();
	private AlarmAdapter alarmAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_warning);
		// initView must run before initEvent, because initEvent attaches listeners to the views it
		// looks up.
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		super.initView();
		tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
		tv_title.setText("应急报警");
		iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
		gridView = (NoScrollGridView) findViewById(R.id.nsgv_school_warning);
		swipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.srl_school_warning);
	}

	@Override
	protected void initData() {
		super.initData();
		// Each load, including every pull refresh, starts from a new RequestParams object.
		params = new RequestParams();
		getServer(Constant.ALARM_TYPE, "", false, 1);
	}

	/**
	 * 处理服务器成功返回的数据
	 */
	@Override
	protected void processSuccessResult(String res, int requestCode) {
		super.processSuccessResult(res, requestCode);

		// 刷新完成
		swipyRefreshLayout.setRefreshing(false);
		// 解析数据
		list_alarm.clear();
		list_alarm.addAll(DataParser.parseAlarmType(res));
		// The adapter is built on the first response only; later responses refill the same list
		// and just notify it.
		if (alarmAdapter == null) {
			alarmAdapter = new AlarmAdapter(list_alarm, SchoolWarningActivity.this);
			gridView.setAdapter(alarmAdapter);
		} else {
			alarmAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void initEvent() {
		super.initEvent();
		swipyRefreshLayout.setOnRefreshListener(this);
		iv_back.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SchoolWarningActivity.this,AddSchoolWarningActivity.class);
				Bundle bundle = new Bundle();
				// The tapped entry is passed as a Serializable extra under the key "alarm".
				bundle.putSerializable("alarm", list_alarm.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		
		});
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// Only a pull from the top reloads; other directions do nothing.
		if (direction == SwipyRefreshLayoutDirection.TOP) {
			initData();
		}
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
