/*
 * Shows a paged list of reported hazards, ten per page, with pull-to-refresh and pull-up
 * load-more. initData posts the page request, stores the parsed page in tempList, sets Type to 0
 * (refresh) or 1 (load-more), and signals mHandler with message 1 (data) or 2 (empty). The handler
 * rebuilds or appends the adapter's list, or shows the empty image. The title-bar menu button
 * opens AddWarningActivity for result, and returning with result 119 starts a refresh.
 */
package com.brileno.ubisyssafety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.SafeHiddenDangerAdapter;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.base.DataParser;
import com.brileno.ubisyssafety.base.SafeHiddenDangerBean;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.FillSystemUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DangerDealActivity extends AppCompatActivity implements View.OnClickListener {
	private SmartRefreshLayout swipyRefreshLayout;
	private ListView listView;
	private ImageView iv_back;
	private TextView tv_title;
	/**
	 * Holds only the most recently parsed page.
	 */
	private List<SafeHiddenDangerBean> tempList = new ArrayList<SafeHiddenDangerBean>();
	/**
	 * Backing list for the adapter: a refresh clears and refills it, and a load-more appends to
	 * it.
	 */
	private List<SafeHiddenDangerBean> allList = new ArrayList<SafeHiddenDangerBean>();
	private SafeHiddenDangerAdapter adapter;
	/**
	 * 0 means the last response was a refresh and 1 a load-more; mHandler reads it to choose
	 * between replacing and appending.
	 */
	private int Type = 0;
	private ImageView iv_empty;
	private FrameLayout frameLayout;
	private Button btn_menu;
	/**
	 * 1-based page index, shared by refresh and load-more.
	 */
	private int pageNum =1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_danger_deal);
		new FillSystemUtil(this).fillSystemBar();
		initView();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
		tv_title.setText("隐患上报");
		iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
		listView = (ListView) findViewById(R.id.lv_danger_deal);
		frameLayout = (FrameLayout) findViewById(R.id.fl_empty);
		iv_empty = (ImageView) findViewById(R.id.iv_empty);
		swipyRefreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_danger_deal);
		swipyRefreshLayout.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Scale));// 设置 HeaderView
		swipyRefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));//设置 Footer
		// Asks for the first refresh; the listener that sends the request is attached afterwards
		// in initEvent.
		swipyRefreshLayout.autoRefresh();
		btn_menu = (Button) findViewById(R.id.btn_menu_baseTitle);
		btn_menu.setVisibility(View.VISIBLE);
		btn_menu.setOnClickListener(this);
	}

    /**
     * The pageNum parameter hides the field of the same name, so the error path uses
     * DangerDealActivity.this.pageNum to roll back a failed load-more. For example, a failed page
     * 4 sets the field back to 3, and the next pull asks for 4 again.
     */
    private void initData(final int lodeType, int pageNum) {
        OkHttpUtils.post()//
                .url(Constant.QUERY_HIDDEN_DANGER_URL)//
                .addParams("token", SharedPreferUtils.getInstance().get(DangerDealActivity.this, "usertoken"))
                .addParams("pagenum", String.valueOf(pageNum))
                .addParams("pagesize", String.valueOf(pageSize))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        if (lodeType == 1) {
                            DangerDealActivity.this.pageNum--;
                        }
                        ToastUtils.showToast(DangerDealActivity.this, getString(R.string.network_isnot_available));
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("sss", tempList.size() + "ddssd");
                        // Type is set only on a response; an error leaves it unchanged.
                        Type = lodeType;
                        tempList.clear();
                        // A blank response sends no message, so the list and empty view stay as
                        // they were.
                        if (!TextUtils.isEmpty(response)) {
                            tempList = DataParser.parseDagerDealData(response);
                            // Assumes the parser returns a list rather than null, since size() is
                            // called on it directly.
                            if (tempList.size() > 0) {
                                mHandler.sendEmptyMessage(1);
                            } else {
                                mHandler.sendEmptyMessage(2);
                            }
                        }

                    }
                });
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // 118 is the request code used when opening AddWarningActivity in onClick; only result
		 // code 119 starts a refresh.
		 if(requestCode == 118 && resultCode == 119){
			 swipyRefreshLayout.autoRefresh();
		 }
	}

	/**
	 * 初始化事件监听器
	 */
	private void initEvent() {
		iv_back.setOnClickListener(this);
		btn_menu.setOnClickListener(this);
		swipyRefreshLayout
				.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
				        @Override
				        public void onLoadmore(RefreshLayout refreshlayout) {
				            // Incremented before the request, so initData receives the next page
				            // number.
				            pageNum++ ;
                            initData(1,pageNum);
				            swipyRefreshLayout.finishLoadmore();
				        }
				        @Override
				        public void onRefresh(RefreshLayout refreshlayout) {
				            // Starts again from page 1 and clears any earlier "no more data" state
				            // from an empty load-more.
				            pageNum = 1 ;
                            initData(0,pageNum);
				            swipyRefreshLayout.setLoadmoreFinished(false);
				            swipyRefreshLayout.isEnableLoadmore();
				            swipyRefreshLayout.finishRefresh();
				        }
				    });
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				iv_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// A null adapter also covers a load-more page that arrives before any refresh has
				// built the adapter.
				if (Type == 0 || adapter == null) {
					allList.clear();
					allList.addAll(tempList);
					adapter = new SafeHiddenDangerAdapter(
							DangerDealActivity.this, allList);
					listView.setAdapter(adapter);
				} else {
					allList.addAll(tempList);
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				// On a refresh with no data, the list is hidden and the empty image is shown. On a
				// load-more with no data, the list stays visible and further load-more is turned
				// off.
				if (Type == 0) {
					iv_empty.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}else{
                    iv_empty.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    swipyRefreshLayout.setLoadmoreFinished(true);
				}
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_baseTitle:
			finish();
			break;
		case R.id.btn_menu_baseTitle:
		    Intent intent = new Intent(DangerDealActivity.this,AddWarningActivity.class);
		    startActivityForResult(intent, 118);
		    break;
		default:
			break;
		}
	}
}
