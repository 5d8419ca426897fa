/*
 * Shows a paged alarm history for the first saved school and all saved classes, ten records per
 * page. Pulling down resets to page 1 and calls initData with type 0, and pulling up asks for the
 * next page with type 1. The network callback parses each page into temp_Warning, records the type
 * in Type, and posts message 1 (data) or 2 (no data) to mHandler. The handler then replaces or
 * appends the adapter's list, or shows the empty state. A broadcast receiver, registered in
 * onCreate and removed in onDestroy, starts a refresh when a pushed message of type classwarning
 * arrives.
 */
package com.brileno.ubisyssafety.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.ClassAlarmAdapter;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.base.DataParser;
import com.brileno.ubisyssafety.domain.AddWorkClassesInfo;
import com.brileno.ubisyssafety.domain.ClassAlarmBean;
import com.brileno.ubisyssafety.domain.SchoolInfo;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.FillSystemUtil;
import com.brileno.ubisyssafety.utils.JsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class ClassWarningActivity extends AppCompatActivity implements View.OnClickListener {
	private SmartRefreshLayout swipyRefreshLayout;
	private ListView listView;
	private ImageView iv_back;
	private TextView tv_title;
	/**
	 * Holds only the most recent page, and each response replaces it; mHandler copies it into
	 * list_Warning.
	 */
	private List<ClassAlarmBean> temp_Warning = new ArrayList<ClassAlarmBean>();
	/**
	 * Backing list for the adapter: a refresh clears and refills it, and a load-more appends to
	 * it.
	 */
	private List<ClassAlarmBean> list_Warning = new ArrayList<ClassAlarmBean>();
	private ClassAlarmAdapter adapter = null;
	private ImageView iv_empty;
	private String resClass = "";
	private String classres;
	private String schoolId = "";
	/**
	 * Written in the response callback and read by mHandler, so the handler knows whether to
	 * replace or append.
	 */
	private int Type = 0;// 0代表刷新，1代表加载
	private ArrayList<SchoolInfo> schoolInfos = new ArrayList<SchoolInfo>();
	private ArrayList<AddWorkClassesInfo> classesInfos = new ArrayList<AddWorkClassesInfo>();
    private String res;
    /**
     * 1-based page index; a failed load-more puts it back to the previous page.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * True only between onResume and onPause; public and static so that code outside the activity
     * can read it.
     */
    public static boolean isForeground = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_warning_deal);
		new FillSystemUtil(this).fillSystemBar();
		// Because the receiver stays registered until onDestroy, a push can start a refresh even
		// while the activity is paused.
		registerReceiver(receiveMes, new IntentFilter("com.brileno.ubisyssafety.RECEIVED_ACTION"));
		initView();
		initEvent();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
		tv_title.setText("报警历史");
		iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
		listView = (ListView) findViewById(R.id.lv_warning_deatl);
		iv_empty = (ImageView) findViewById(R.id.iv_empty);
		swipyRefreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_warning_deatl);
		swipyRefreshLayout.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Scale));// 设置 HeaderView
		swipyRefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));//设置 Footer
		// Asks for the first refresh; the listener that sends the request is attached afterwards
		// in initEvent.
		swipyRefreshLayout.autoRefresh();

        res = SharedPreferUtils.getInstance().getString(ClassWarningActivity.this, "schoolList", "");
        schoolInfos = DataParser.parseSchools(res);
        // The saved school list must hold at least one entry, because only the first school is
        // queried.
        schoolId = schoolInfos.get(0).getSchoolID();


        classres = SharedPreferUtils.getInstance().getString(ClassWarningActivity.this
                , "classidlist", "");
        classesInfos = DataParser.parseClasses(classres);

        // Joins every class id with a trailing comma, e.g. ids 3 and 7 give "3,7,", which is sent
        // as the classid parameter.
        for(int i = 0;i<classesInfos.size();i++){
            resClass += classesInfos.get(i).getClassId()+",";
        }


	}

    /**
     * Posts one page request using the current pageNum; LodeType 0 means refresh and 1 means
     * load-more. A failed load-more decrements pageNum, so the next pull retries the same page:
     * for example, page 3 fails, pageNum returns to 2, and the next pull asks for 3 again.
     */
    protected void initData(final int LodeType) {

        OkHttpUtils.post()//
                .url(Constant.CLASS_ALARM_QUERY)//
                .addParams("token", SharedPreferUtils.getInstance().get(ClassWarningActivity.this, "usertoken"))
                .addParams("pagenum", String.valueOf(pageNum))
                .addParams("pagesize", String.valueOf(pageSize))
                .addParams("scid", schoolId)
                .addParams("classid", resClass)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtils.showToast(ClassWarningActivity.this, getString(R.string.network_isnot_available));
                        if (LodeType == 1) {
                            pageNum--;
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // Type is set only on a response, so an error leaves the previous mode in
                        // place.
                        Type = LodeType;
                        temp_Warning.clear();
                        if (!TextUtils.isEmpty(response)) {
                            temp_Warning = DataParser.prosessAlarmData(response);
                            if (temp_Warning == null) {
                                // status为0，提示服务器返回的信息
                                temp_Warning = new ArrayList<ClassAlarmBean>();
                                ToastUtils.showToast(ClassWarningActivity.this, JsonUtils.getJsonString(JsonUtils.parseFromJson(response), "msg"));
                            } else if (temp_Warning.size() > 0) {
                                // Message 1 is sent for a non-empty page, and message 2 for an
                                // empty list or a blank response.
                                mHandler.sendEmptyMessage(1);
                            } else {
                                mHandler.sendEmptyMessage(2);
                            }
                        }else{
                            mHandler.sendEmptyMessage(2);
                        }
                    }

                });

    }

	/**
	 * 初始化事件监听器
	 */
	private void initEvent() {
		iv_back.setOnClickListener(this);
        //下拉刷新
		swipyRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
		        @Override
		        public void onLoadmore(RefreshLayout refreshlayout) {
		            // Incremented before the request, so the request carries the new page number.
		            pageNum++ ;
                    initData(1);
		            // Called right away, without waiting for the response.
		            swipyRefreshLayout.finishLoadmore();
		        }
		        @Override
		        public void onRefresh(RefreshLayout refreshlayout) {
		            // Starts again from page 1 and clears any earlier "no more data" state, so
		            // load-more works again after a refresh.
		            pageNum = 1 ;
                    initData(0);
		            swipyRefreshLayout.setLoadmoreFinished(false);
		            swipyRefreshLayout.isEnableLoadmore();
		            swipyRefreshLayout.finishRefresh();
		        }
		    });
	}


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

 	/**
 	 * Reads the JSON in the push extra and refreshes only when its "type" field equals
 	 * classwarning. Unparseable JSON returns early, and any other type, or no extras at all,
 	 * leaves the list unchanged.
 	 */
 	private void notifyListview(Intent intent) {
		Bundle bundle = intent.getExtras();
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		String type = null;
		if (extras != null) {
			try {
				JSONObject dataObj = new JSONObject(extras);
				type = dataObj.optString("type");
			} catch (Exception e) {

				return;
			}

		}
		if (type == null || type == "") {
			return;
		}
		if ("classwarning".equals(type)) {
			swipyRefreshLayout.autoRefresh();
		}
	}

	@Override
	protected void onPause() {
        isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiveMes);
		super.onDestroy();
	}

	/**
	 * Created on the main thread, so list and view updates from the network callback run here.
	 * Message 1 shows the list; message 2 either shows the animated empty image (refresh) or marks
	 * that there is no more data (load-more).
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				iv_empty.setVisibility(View.GONE);
				swipyRefreshLayout.setVisibility(View.VISIBLE);
				// A null adapter also covers a load-more page that arrives before any refresh
				// result has built the adapter.
				if (Type == 0 || adapter == null) {
					list_Warning.clear();
					list_Warning.addAll(temp_Warning);
					adapter = new ClassAlarmAdapter(ClassWarningActivity.this, list_Warning);
					listView.setAdapter(adapter);
				} else {
					list_Warning.addAll(temp_Warning);
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				// On a refresh with no data, the refresh layout itself is hidden and only the
				// empty image is shown.
				if (Type == 0) {
					iv_empty.setVisibility(View.VISIBLE);
					swipyRefreshLayout.setVisibility(View.GONE);
					Glide.with(ClassWarningActivity.this)
					.load(R.drawable.content_empty)
					.asGif()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(iv_empty);
				}else{
                    iv_empty.setVisibility(View.GONE);
                    swipyRefreshLayout.setVisibility(View.VISIBLE);
                    // Stops further load-more pulls until the next refresh clears this flag.
                    swipyRefreshLayout.setLoadmoreFinished(true);
				}
				break;

			default:
				break;
			}
		};
	};
	private BroadcastReceiver receiveMes = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again here, even though the filter registered in onCreate only
			// matches this action.
			if ("com.brileno.ubisyssafety.RECEIVED_ACTION".equals(intent.getAction())) {
				notifyListview(intent);

			}
		}
	};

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
