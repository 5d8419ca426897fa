/*
 * Shows a paged list of special-care notices in two tabs, unconfirmed (state "0") and confirmed
 * (state "1"), and lets the user confirm an unconfirmed notice. Start-up loads the first page of
 * both states, asks the server to clear a badge, and registers a push receiver. Each page response
 * is split item by item into notSureList or sureList by the item's own state field, while one
 * adapter shows whichever list matches the current tab. The state field, the two page counters and
 * positionflag are shared by tab clicks, pull-to-refresh, item clicks and push handling. A
 * response with status 0 and islose "0" logs the user out and restarts at the login screen.
 */
package com.brileno.ubisyssafety.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.EMCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.SpecialWarmAdapter;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.base.HXAppHelper;
import com.brileno.ubisyssafety.domain.SpecialCareBean;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.JsonUtils;
import com.brileno.ubisyssafety.utils.MyStrintgUtils;
import com.brileno.ubisyssafety.widget.NoScrollListView;
import com.brileno.ubisyssafety.widget.SwipyRefreshLayout;
import com.brileno.ubisyssafety.widget.SwipyRefreshLayoutDirection;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecailCareActivity extends BaseActivity implements
		View.OnClickListener, SwipyRefreshLayout.OnRefreshListener {
	public static final int AGREE = 888;
	public static final int DISAGREE = 555;
	private ImageView iv_back;
	private TextView tv_title;
	private NoScrollListView lv;
	private SwipyRefreshLayout mLayout;
	/**
	 * sureList holds items whose state isn't "0" and notSureList holds those whose state is "0".
	 * Both fill from every download, whichever state was requested, and the adapter is switched
	 * between them rather than copied.
	 */
	private List<SpecialCareBean> sureList = new ArrayList<SpecialCareBean>();
	private List<SpecialCareBean> notSureList = new ArrayList<SpecialCareBean>();
	private SpecialWarmAdapter myadapter;
	private TextView leftTV;
	private TextView rightTv;
	private TextView tv_left;
	private TextView tv_right;
	/**
	 * Current tab, "0" for unconfirmed and "1" for confirmed; it picks which list a refresh
	 * clears, which page counter advances and whether item clicks open the dialog.
	 */
	private String state = "0";
	/**
	 * 1-based page numbers for the confirmed and unconfirmed lists; a top refresh resets one to 1
	 * and each bottom pull adds one.
	 */
	private int yesNumber = 1;
	private int noNumber = 1;
	/**
	 * Row index of the last click, read after the dialog and a network round trip by postData and
	 * CheckSuccess, so it must still point at the same row then.
	 */
	private int positionflag;
	private AlertDialog confirmDialog;
	private SpecialCareBean tempBean;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_specail_care);
		// Registered before the first request and unregistered in onDestroy, so pushes can reload
		// the list while the screen exists.
		registerReceiver(receiveMes, new IntentFilter(
				"com.brileno.ubisyssafety.RECEIVED_ACTION"));
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		super.initView();
		tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
		tv_title.setText("特别关注");
		iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
		lv = (NoScrollListView) findViewById(R.id.nslv_specail_care);
		mLayout = (SwipyRefreshLayout) findViewById(R.id.srl_specail_care);
		leftTV = (TextView) findViewById(R.id.tv_no_see);
		rightTv = (TextView) findViewById(R.id.tv_see);
		tv_left = (TextView) findViewById(R.id.tv_state_left_care);
		tv_right = (TextView) findViewById(R.id.tv_state_right_care);
		// The unconfirmed tab starts selected, with its label disabled and its indicator red,
		// matching the initial state "0".
		leftTV.setEnabled(false);
		tv_left.setBackgroundColor(getResources().getColor(R.color.red));
		rightTv.setEnabled(true);
		tv_right.setBackgroundColor(getResources().getColor(R.color.white));
	}

	@Override
	protected void initData() {
		super.initData();
		// token must be set before any downLoad call, since every request sends it.
		token = SharedPreferUtils.getInstance().get(this, "usertoken");
		// Loads the first confirmed page; initEvent requests the first unconfirmed page, so both
		// lists start filled.
		downLoad("1", yesNumber);
		concelMark();
	}
	private String appmenuId = "2008";
	private String noticeMsg = "";
	/**
	 * Reads the push extras and, for the custom received action, passes the intent to
	 * notifyListview; malformed JSON extras end handling silently.
	 */
	private BroadcastReceiver receiveMes = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();

			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

			type = null;
			if (extras != null) {
				try {
					JSONObject extrasJson = new JSONObject(extras);
					type = extrasJson.optString("type");
				} catch (Exception e) {
					return;
				}
			}

			if ("com.brileno.ubisyssafety.RECEIVED_ACTION".equals(intent
					.getAction())) {
				notifyListview(intent);
			}
		}
	};
	
	/**
	 * 去除角标
	 */
	private void concelMark() {
		// Sends the stored token and menu id 103; the reply's msg is kept in noticeMsg and shown
		// only when status isn't "1". Network errors are ignored.
		OkHttpUtils.post().url(Constant.CANCEL_MARK).addParams("token", SharedPreferUtils.getInstance().getString(SpecailCareActivity.this, "usertoken",""))
		.addParams("menuid", "103").build().execute(new StringCallback() {
			
			@Override
			public void onError(Call call, Exception e) {
				
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					noticeMsg =  jsonObject.getString("msg");
					if (!jsonObject.getString("status").equals("1")) {
						// noticeMsg is set before the message is sent, so the handler shows the
						// new text.
						mHandler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Handles only what 1, showing noticeMsg as a toast; other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				ToastUtils.showToast(SpecailCareActivity.this, noticeMsg);
				break;
			}
		};
	};

	@Override
	protected void initEvent() {
		super.initEvent();
		// state is still "0" here, so this fetches the first unconfirmed page with noNumber 1.
		downLoad(state, noNumber);
		iv_back.setOnClickListener(this);
		mLayout.setOnRefreshListener(this);
		leftTV.setOnClickListener(this);
		rightTv.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row is recorded in either tab, but only the unconfirmed tab offers
				// confirmation.
				positionflag = position;
				if ("0".equals(state)) {
					showNoticeDialog();
				}
			}
		});
	}

	/**
	 * A top pull clears the current tab's list and asks for page 1, so prosessData rebuilds it. A
	 * bottom pull appends the next page: in the confirmed tab with yesNumber 1, it becomes 2 and
	 * pagenum=2 is requested with pagesize 10.
	 */
	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		if (direction == SwipyRefreshLayoutDirection.TOP) {
			if ("1".equals(state)) {
				sureList.clear();
				yesNumber = 1;
				downLoad(state, yesNumber);
			} else {
				notSureList.clear();
				noNumber = 1;
				downLoad(state, noNumber);
			}
		} else {
			if ("1".equals(state)) {
				yesNumber++;
				downLoad(state, yesNumber);
			} else {
				noNumber++;
				downLoad(state, noNumber);
			}
		}
	}

	/**
	 * Posts token, page number, page size 10 and state. Status 0 with islose "0" starts a chat
	 * logout; only when that succeeds does this screen finish and LoginActivity start in a cleared
	 * task. Any other status goes to prosessData, which checks it again.
	 */
	private void downLoad(String state, int pageNum) {
		params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("pagenum", String.valueOf(pageNum));
		params.addQueryStringParameter("pagesize", "10");
		params.addQueryStringParameter("state", state);
		httputils.configResponseTextCharset("UTF-8");
		httputils.send(HttpRequest.HttpMethod.POST, Constant.SPECIAL_CARE_QUERY, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}
					@Override
					public void onFailure(HttpException exception, String msg) {
						ToastUtils.showToast(SpecailCareActivity.this,
								"加载数据失败！");
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String response = responseInfo.result;
						JSONObject object = JsonUtils.parseFromJson(response);
						int status = JsonUtils.getJsonInt(object, "status");
						if (status == 0
								&& "0".equals(JsonUtils.getJsonString(object,
										"islose"))) {
							ToastUtils.showToast(SpecailCareActivity.this,
									"请求失败，请重新登录");
							HXAppHelper
									.getInstance()
									.logout(false,
											new EMCallBack() {
												@Override
												public void onError(int code,
														String message) {
												}
												@Override
												public void onProgress(int progress,
														String status) {
												}
												@Override
												public void onSuccess() {
													runOnUiThread(new Runnable() {
														public void run() {
															SpecailCareActivity.this
																	.finish();
															Intent intent = new Intent(
																	SpecailCareActivity.this,
																	LoginActivity.class);
															intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
																	| Intent.FLAG_ACTIVITY_CLEAR_TASK);
															startActivity(intent);
														}
													});
												}
											});
						} else {
							prosessData(response);
						}
					}
				});
	}

	/**
	 * Acts only on status 1. Each entry's content is decoded with MyStrintgUtils and its own state
	 * picks the list. The adapter is created on the first successful response, bound to the list
	 * of the tab current then; later responses only notify it, so the list objects must stay the
	 * same. A missing key throws JSONException, keeping rows already added and skipping the rest.
	 */
	private void prosessData(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (JsonUtils.getJsonInt(json, "status") == 1) {
				JSONArray arr = json.getJSONArray("list");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					String followId = temp.getString("follow_id");
					String content = MyStrintgUtils.decode(temp
							.getString("content"));
					String time = temp.getString("ctime");
					String studentName = temp.getString("studentname");
					String careState = temp.getString("state");
					SpecialCareBean tempBean = new SpecialCareBean();
					tempBean.setFollowId(followId);
					tempBean.setStudentName(studentName);
					tempBean.setContent(content);
					tempBean.setTime(time);
					tempBean.setIsSee(careState);
					if ("0".equals(tempBean.getIsSee())) {
						notSureList.add(tempBean);
					} else {
						sureList.add(tempBean);
					}
				}
				if (myadapter == null) {
					if ("0".equals(state)) {
						myadapter = new SpecialWarmAdapter(this, notSureList);
					} else {
						myadapter = new SpecialWarmAdapter(this, sureList);
					}
					lv.setAdapter(myadapter);
				} else {
					myadapter.notifyDataSetChanged();
				}
				mLayout.setRefreshing(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks whether to follow the selected item.
	 */
	protected void showNoticeDialog() {
		// The layout is set into the window after show(), replacing the default alert content; the
		// transparent background lets the layout draw its own frame.
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_specialcare_dialog, null);
		TextView textView_showmsg = (TextView) view
				.findViewById(R.id.textView_showmsg);
		textView_showmsg.setText("是否关注此条信息");
		LinearLayout bt_cancle = (LinearLayout) view
				.findViewById(R.id.bt_cancle);
		LinearLayout bt_ok = (LinearLayout) view.findViewById(R.id.bt_ok);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this).setCancelable(true);
		confirmDialog = alertDialog.create();
		confirmDialog.show();
		Window window = confirmDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setContentView(view);
		bt_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		// Dismisses first, then submits the row at positionflag.
		bt_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				postData();
			}
		});
	}

	/**
	 * Takes follow_id from the adapter row at positionflag, so the adapter must exist and still
	 * show the list that was clicked; the reply goes to CheckSuccess.
	 */
	private void postData() {
		SpecialCareBean item = (SpecialCareBean) myadapter
				.getItem(positionflag);
		String followId = item.getFollowId();
		params = new RequestParams();
		params.addQueryStringParameter("follow_id", followId);
		params.addQueryStringParameter("token", token);
		httputils.configResponseTextCharset("UTF-8");
		httputils.send(HttpRequest.HttpMethod.POST, Constant.SPECIAL_CARE_CHAGE, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}
					@Override
					public void onFailure(HttpException exception, String msg) {
						ToastUtils.showToast(SpecailCareActivity.this, "提交失败");
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String response = responseInfo.result;
						CheckSuccess(response);
					}
				});
	}

	/**
	 * Same lost-session handling as downLoad. On status 1 in the unconfirmed tab, the clicked bean
	 * is marked "1", removed from notSureList and inserted at index 0 of sureList, so it heads the
	 * confirmed tab without a reload; confirming one of 5 unconfirmed rows leaves 4. Other
	 * statuses show a failure toast.
	 */
	private void CheckSuccess(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (JsonUtils.getJsonInt(json, "status") == 0
					&& "0".equals(JsonUtils.getJsonString(json, "islose"))) {
				ToastUtils.showToast(this, "请求失败，请重新登录");
				HXAppHelper.getInstance().logout(false, new EMCallBack() {
					@Override
					public void onError(int code, String message) {
					}
					@Override
					public void onProgress(int progress, String status) {
					}
					@Override
					public void onSuccess() {
						runOnUiThread(new Runnable() {
							public void run() {
								SpecailCareActivity.this.finish();
								Intent intent = new Intent(
										SpecailCareActivity.this,
										LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
							}
						});
					}
				});
			} else if (JsonUtils.getJsonInt(json, "status") == 1) {
				ToastUtils.showToast(this, "提交成功");
				if ("0".equals(state)) {
					SpecialCareBean tempbean = (SpecialCareBean) myadapter
							.getItem(positionflag);
					tempbean.setIsSee("1");
					notSureList.remove(tempbean);
					sureList.add(0, tempbean);
					myadapter.notifyDataSetChanged();
				}
			} else {
				ToastUtils.showToast(this, "提交失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tab switches change state and swap the adapter's list without a request; each list keeps its
	 * loaded pages and page counter.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_no_see:
			leftTV.setEnabled(false);
			tv_left.setBackgroundColor(getResources().getColor(R.color.red));
			rightTv.setEnabled(true);
			tv_right.setBackgroundColor(getResources().getColor(R.color.white));
			state = "0";
			if (myadapter != null) {// 列表未加载成功时没有适配器
				myadapter.setList(notSureList);
			}
			break;
		case R.id.tv_see:
			state = "1";
			rightTv.setEnabled(false);
			tv_right.setBackgroundColor(getResources().getColor(R.color.red));
			leftTV.setEnabled(true);
			tv_left.setBackgroundColor(getResources().getColor(R.color.white));
			if (myadapter != null) {// 列表未加载成功时没有适配器
				myadapter.setList(sureList);
			}
			break;
		case R.id.iv_back_baseTitle:
			finish();
			break;
		}
	}

	/**
	 * A "follow" push selects the unconfirmed tab and reloads it from page 1, clearing notSureList
	 * first so rows aren't duplicated; other types and pushes without extras change nothing.
	 */
	private void notifyListview(Intent intent) {
		Bundle bundle = intent.getExtras();

		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

		type = null;
		if (extras != null) {
			try {
				JSONObject extrasJson = new JSONObject(extras);
				type = extrasJson.optString("type");
			} catch (Exception e) {
				return;
			}
		}

		if (type != null && type != "") {
			if ("follow".equals(type)) {
				leftTV.setEnabled(false);
				tv_left.setBackgroundColor(getResources().getColor(R.color.red));
				rightTv.setEnabled(true);
				tv_right.setBackgroundColor(getResources().getColor(
						R.color.white));
				state = "0";
				notSureList.clear();
				noNumber = 1;
				downLoad(state, noNumber);

			}
		}
	}

	/**
	 * True between onResume and onPause; being public and static, it is shared by all instances
	 * and readable from other classes.
	 */
	public static boolean isForeground = false;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiveMes);
		super.onDestroy();
	}
}
