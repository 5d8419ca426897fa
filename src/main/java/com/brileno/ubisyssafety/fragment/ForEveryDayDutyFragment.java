/*
 * Shows one class's daily attendance in five tabs, with a dialog listing one student's times.
 * onCreate reads the class name and id from the arguments and sends a single POST. Its callback
 * parses the first element of the response's data array into five lists of EveryDayDutyBean, then
 * creates or refreshes one StudentOnDutyAdapter on the grid. Tapping a tab header recolors the
 * headers, stores the tab number in n and swaps the adapter's list. Tapping a grid item uses n
 * again to pick the same list and opens the dialog. A response whose status and islose are both
 * "0" logs out through HXAppHelper and restarts at LoginActivity.
 */
package com.brileno.ubisyssafety.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.activity.LoginActivity;
import com.brileno.ubisyssafety.adapter.EveryDutyAdapter;
import com.brileno.ubisyssafety.adapter.StudentOnDutyAdapter;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.base.HXAppHelper;
import com.brileno.ubisyssafety.domain.EveryDayDutyBean;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.JsonUtils;
import com.brileno.ubisyssafety.widget.NoScrollGridView;
import com.brileno.ubisyssafety.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForEveryDayDutyFragment extends Fragment implements View.OnClickListener {
	private String name;
	private String classId;
	/**
	 * One client, used for the single request that initData sends.
	 */
	private HttpUtils httpUtils = new HttpUtils();
	private TextView comming_Top;
	private TextView getSchool_Top;
	private TextView leaveSchool_Top;
	private TextView requestDay_Top;
	/**
	 * Filled by initData; classname goes in the query string, while token, time and classid go in
	 * the body.
	 */
	private RequestParams params = new RequestParams();
	/**
	 * Records from the "late_absence" array, shown for tab 3, which is the tv_requestday_top
	 * header.
	 */
	private ArrayList<EveryDayDutyBean> lateList = new ArrayList<>();
	/**
	 * Records from the "coming" array; the adapter is created on this list, and tab 1 shows it.
	 */
	private ArrayList<EveryDayDutyBean> commingList = new ArrayList<EveryDayDutyBean>();
	/**
	 * Records from the "leaving" array, shown for tab 2, which is the tv_getschool_top header.
	 */
	private ArrayList<EveryDayDutyBean> leaveList = new ArrayList<EveryDayDutyBean>();

	/**
	 * Created once, in the request callback; changeUI and onCreateView check it for null to tell
	 * whether data has arrived.
	 */
	private StudentOnDutyAdapter myAdapter;
	private NoScrollGridView mListView;
	// 当前选中的分类，默认是到班
	private int n = 1;
	/**
	 * Adapter of the most recently opened dialog, replaced each time a dialog opens.
	 */
	private EveryDutyAdapter eda;
	private TextView tv_vacation_top;

	/**
	 * Records from the "vacation" array, with labelled times, shown for tab 5, which is the
	 * tv_lateback_top header.
	 */
	private ArrayList<EveryDayDutyBean> breakList = new ArrayList<>();
	/**
	 * Times of the last tapped student, overwritten by each item click just before the dialog
	 * opens.
	 */
	private List<String> times = new ArrayList<String>();
	/**
	 * Records from the "early_leave" array, shown for tab 4, which is the tv_leaveschool_top
	 * header.
	 */
	private ArrayList<EveryDayDutyBean> earlyList = new ArrayList<EveryDayDutyBean>();
	/**
	 * Prefixes matched by position: index 0, 1 and 2 label a vacation record's first, second and
	 * third time.
	 */
	private List<String> breakTimes = new ArrayList<String>();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments are optional; without them, name and classId are still null when initData
		// runs below.
		if (getArguments() != null) {
			name = getArguments().getString("name");
			classId = getArguments().getString("classid");
		}
		// 请假时间各项的前缀标签
		breakTimes.add("请假时间:");
		breakTimes.add("开始时间:");
		breakTimes.add("结束时间:");
		// 每个班级只加载一次，页面重建时不再重复请求
		initData();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_for_class_style, container, false);
		mListView = (NoScrollGridView) view.findViewById(R.id.lv_fragment_for_class_style);
		getSchool_Top = ((TextView) view.findViewById(R.id.tv_getschool_top));
		comming_Top = ((TextView) view.findViewById(R.id.tv_comming_top));
		leaveSchool_Top = ((TextView) view.findViewById(R.id.tv_leaveschool_top));
		requestDay_Top = ((TextView) view.findViewById(R.id.tv_requestday_top));
		tv_vacation_top = ((TextView) view.findViewById(R.id.tv_lateback_top));

		// Tab 1 starts highlighted, matching n's default value.
		comming_Top.setTextColor(getResources().getColor(R.color.red));
		comming_Top.setOnClickListener(this);
		getSchool_Top.setOnClickListener(this);
		leaveSchool_Top.setOnClickListener(this);
		requestDay_Top.setOnClickListener(this);
		tv_vacation_top.setOnClickListener(this);

		if (myAdapter != null) {
			// 页面重建时沿用已加载的数据，回到默认的到班分类
			mListView.setAdapter(myAdapter);
			// Passing comming_Top makes switchUI hit the tv_comming_top case, so n becomes 1
			// whatever it held before and commingList goes back into the adapter.
			switchUI(comming_Top, n);
		}

		// 添加item点击监听器
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 取出所选学生的时间列表
				switch (n) {
				case 1:
					times = commingList.get(position).getTimes();
					break;
				case 2:
					times = leaveList.get(position).getTimes();
					break;
				case 3:
					times = lateList.get(position).getTimes();
					break;
				case 4:
					times = earlyList.get(position).getTimes();
					break;
				case 5:
					times = breakList.get(position).getTimes();
					break;
				}
				// 弹出显示时间的dialog
				initPopupWindow(n, times);
			}
		});
		return view;

	}

	/**
	 * Maps a header view to its tab number, colors that header red and the other four gray, then
	 * stores the number in n and loads the list. For an id outside the five headers, i keeps its
	 * passed value and no colors change.
	 */
	private void switchUI(View v, int i) {
		switch (v.getId()) {
		case R.id.tv_getschool_top:
			i = 2;
			comming_Top.setTextColor(getResources().getColor(R.color.gray));
			leaveSchool_Top.setTextColor(getResources().getColor(R.color.gray));
			requestDay_Top.setTextColor(getResources().getColor(R.color.gray));
			getSchool_Top.setTextColor(getResources().getColor(R.color.red));
			tv_vacation_top.setTextColor(getResources().getColor(R.color.gray));
			break;
		case R.id.tv_requestday_top:
			i = 3;
			comming_Top.setTextColor(getResources().getColor(R.color.gray));
			leaveSchool_Top.setTextColor(getResources().getColor(R.color.gray));
			requestDay_Top.setTextColor(getResources().getColor(R.color.red));
			getSchool_Top.setTextColor(getResources().getColor(R.color.gray));
			tv_vacation_top.setTextColor(getResources().getColor(R.color.gray));
			break;
		case R.id.tv_leaveschool_top:
			i = 4;
			comming_Top.setTextColor(getResources().getColor(R.color.gray));
			leaveSchool_Top.setTextColor(getResources().getColor(R.color.red));
			requestDay_Top.setTextColor(getResources().getColor(R.color.gray));
			getSchool_Top.setTextColor(getResources().getColor(R.color.gray));
			tv_vacation_top.setTextColor(getResources().getColor(R.color.gray));
			break;
		case R.id.tv_comming_top:
			i = 1;
			comming_Top.setTextColor(getResources().getColor(R.color.red));
			leaveSchool_Top.setTextColor(getResources().getColor(R.color.gray));
			requestDay_Top.setTextColor(getResources().getColor(R.color.gray));
			getSchool_Top.setTextColor(getResources().getColor(R.color.gray));
			tv_vacation_top.setTextColor(getResources().getColor(R.color.gray));
			break;
		case R.id.tv_lateback_top:
			i = 5;
			comming_Top.setTextColor(getResources().getColor(R.color.gray));
			leaveSchool_Top.setTextColor(getResources().getColor(R.color.gray));
			requestDay_Top.setTextColor(getResources().getColor(R.color.gray));
			getSchool_Top.setTextColor(getResources().getColor(R.color.gray));
			tv_vacation_top.setTextColor(getResources().getColor(R.color.red));
			break;
		default:
			break;
		}
		// n is set before the list changes, because item clicks read n to index the same list the
		// grid shows.
		n = i;
		changeUI(i);

	}

	/**
	 * Only swaps the list that the shared adapter shows; nothing is reloaded from the server.
	 */
	private void changeUI(int i) {
		// Only 1 to 5 match a case below; 6 passes this check but matches none, so the adapter's
		// list stays as it was.
		if (i > 6 || i < 1) {
			return;
		}
		// 数据尚未加载时还没有适配器
		if (myAdapter == null) {
			return;
		}
		switch (i) {
		case 1:
			myAdapter.setData(commingList);
			break;
		case 2:
			myAdapter.setData(leaveList);
			break;
		case 3:
			myAdapter.setData(lateList);
			break;
		case 4:
			myAdapter.setData(earlyList);
			break;
		case 5:
			myAdapter.setData(breakList);
			break;
		}
	}

	/**
	 * Sends one POST for this class's attendance. The five lists are only appended to, so they
	 * hold what one successful response delivered.
	 */
	private void initData() {
		// The token is read from shared preferences under "usertoken", with an empty string if it
		// is absent.
		params.addBodyParameter("token",
				SharedPreferUtils.getInstance().getString(getActivity(), "usertoken", ""));
		// The current time in milliseconds since the epoch, as a decimal string.
		params.addBodyParameter("time", new Date().getTime() + "");
		params.addQueryStringParameter("classname", name);
		params.addBodyParameter("classid", classId);
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.EVERYDAY_DUTY, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			// On failure no adapter is created, so the grid stays empty; tab clicks still recolor
			// the headers, but changeUI returns early.
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				final JSONObject jsonObject = JsonUtils.parseFromJson(jsonString);

				// status和islose都为0时，退出登录并跳转登录页
				if ("0".equals(JsonUtils.getJsonString(jsonObject, "status"))) {
					final String errorMessage = JsonUtils.getJsonString(jsonObject, "msg");
					if ("0".equals(JsonUtils.getJsonString(jsonObject, "islose"))) {
						if (TextUtils.isEmpty(errorMessage)) {
							ToastUtils.showToast(getActivity(), getActivity().getString(R.string.getDataError));
						} else {
							ToastUtils.showToast(getActivity(), errorMessage);
						}
						// The screen switch happens only in onSuccess below, so if logout fails,
						// the user stays on this screen after the toast.
						HXAppHelper.getInstance().logout(false, new EMCallBack() {

							@Override
							public void onSuccess() {
								// Moved to the UI thread before the activity is finished and the
								// login screen is started.
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										getActivity().finish();

										Intent intent = new Intent(getActivity(), LoginActivity.class);
										// NEW_TASK with CLEAR_TASK starts LoginActivity in a fresh
										// task with earlier activities removed, so Back does not
										// return here.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
										startActivity(intent);
									}
								});
							}

							@Override
							public void onProgress(int progress, String status) {
							}

							@Override
							public void onError(int code, String message) {
							}
						});
						// Skips both the parsing and the adapter setup for the logout case.
						return;
					}
				}

				// 返回status为1时才进去
				if (JsonUtils.getJsonString(jsonObject, "status").equals("1")) {
					// Only data[0] is read. A missing array throws JSONException and ends parsing,
					// but lists filled earlier keep their entries. For example, if "leaving" is
					// absent, coming and vacation are filled while leaving, early and late stay
					// empty.
					JSONArray dataArr = JsonUtils.getJsonArry(jsonObject, "data");
					try {
						JSONObject dataObject = dataArr.getJSONObject(0);
						JSONArray coming = dataObject.getJSONArray("coming");
						for (int i = 0; i < coming.length(); i++) {
							JSONObject tempObject = coming.getJSONObject(i);
							EveryDayDutyBean tempbean = new EveryDayDutyBean();
							tempbean.setStudentName(JsonUtils.getJsonString(tempObject, "studentname"));
							tempbean.setStudentImg(JsonUtils.getJsonString(tempObject, "picpath"));
							// The times are copied as strings in the order the server sent them.
							JSONArray timeArr = JsonUtils.getJsonArry(tempObject, "times");
							List<String> timeList = new ArrayList<String>();
							for (int j = 0; j < timeArr.length(); j++) {
								timeList.add(timeArr.get(j).toString());
							}
							tempbean.setTimes(timeList);
							commingList.add(tempbean);
						}

						// 请假
						JSONArray vacation = dataObject.getJSONArray("vacation");
						for (int i = 0; i < vacation.length(); i++) {
							JSONObject tempObject = vacation.getJSONObject(i);
							EveryDayDutyBean tempbean = new EveryDayDutyBean();
							tempbean.setStudentName(JsonUtils.getJsonString(tempObject, "studentname"));
							tempbean.setStudentImg(JsonUtils.getJsonString(tempObject, "picpath"));
							JSONArray timeArr = JsonUtils.getJsonArry(tempObject, "times");
							List<String> timeList = new ArrayList<String>();
							for (int j = 0; j < timeArr.length(); j++) {
								// Each time gets the prefix with its own index. For example,
								// "08:00","09:00" become "请假时间:08:00","开始时间:09:00". This expects
								// at most three times per vacation record, one for each prefix.
								timeList.add(breakTimes.get(j) + timeArr.get(j).toString());
							}
							tempbean.setTimes(timeList);
							breakList.add(tempbean);
						}

						// 离校
						JSONArray leaving = dataObject.getJSONArray("leaving");
						for (int i = 0; i < leaving.length(); i++) {
							JSONObject tempObject = leaving.getJSONObject(i);
							EveryDayDutyBean tempbean = new EveryDayDutyBean();
							tempbean.setStudentName(JsonUtils.getJsonString(tempObject, "studentname"));
							tempbean.setStudentImg(JsonUtils.getJsonString(tempObject, "picpath"));
							JSONArray timeArr = JsonUtils.getJsonArry(tempObject, "times");
							List<String> timeList = new ArrayList<String>();
							for (int j = 0; j < timeArr.length(); j++) {
								timeList.add(timeArr.get(j).toString());
							}
							tempbean.setTimes(timeList);
							leaveList.add(tempbean);
						}

						// 早退
						JSONArray early_leave = dataObject.getJSONArray("early_leave");
						for (int i = 0; i < early_leave.length(); i++) {
							JSONObject tempObject = early_leave.getJSONObject(i);
							EveryDayDutyBean tempbean = new EveryDayDutyBean();
							// Early-leave records carry the student's name under "name" rather
							// than "studentname".
							tempbean.setStudentName(JsonUtils.getJsonString(tempObject, "name"));
							tempbean.setStudentImg(JsonUtils.getJsonString(tempObject, "picpath"));
							JSONArray timeArr = JsonUtils.getJsonArry(tempObject, "times");
							List<String> timeList = new ArrayList<String>();
							for (int j = 0; j < timeArr.length(); j++) {
								timeList.add(timeArr.get(j).toString());
							}
							tempbean.setTimes(timeList);
							earlyList.add(tempbean);
						}

						// 迟到
						JSONArray late_absence = dataObject.getJSONArray("late_absence");
						for (int i = 0; i < late_absence.length(); i++) {
							JSONObject tempObject = late_absence.getJSONObject(i);
							EveryDayDutyBean tempbean = new EveryDayDutyBean();
							tempbean.setStudentName(JsonUtils.getJsonString(tempObject, "studentname"));
							tempbean.setStudentImg(JsonUtils.getJsonString(tempObject, "picpath"));
							JSONArray timeArr = JsonUtils.getJsonArry(tempObject, "times");
							List<String> timeList = new ArrayList<String>();
							for (int j = 0; j < timeArr.length(); j++) {
								timeList.add(timeArr.get(j).toString());
							}
							tempbean.setTimes(timeList);
							lateList.add(tempbean);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Reached for any response except the logout case, including status "0" with
				// another islose value; then the lists are empty. mListView comes from
				// onCreateView, and the adapter always starts on commingList.
				if (myAdapter == null) {
					// 初始化ListView的适配器
					myAdapter = new StudentOnDutyAdapter(getActivity(), commingList);
					mListView.setAdapter(myAdapter);
				} else {
					// 已存在的时候，做数据刷新操作
					myAdapter.notifyDataSetChanged();
				}

			}

		});
	}

	/**
	 * Shows the given times in a dialog; titleFlag picks the header text, using the same 1 to 5
	 * numbering as n.
	 */
	protected void initPopupWindow(int titleFlag, List<String> times) {

		// 创建显示时间列表的对话框
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		// The EditText is the view set before show(); setContentView below then replaces the
		// window content.
		EditText editText = new EditText(getActivity());
		dialog.setView(editText);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		// Called after show(), so this layout replaces the content the dialog has already
		// installed; the two lookups below search this layout.
		window.setContentView(R.layout.dialog_every_duty);
		window.setLayout(android.view.WindowManager.LayoutParams.WRAP_CONTENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		// Clears the window background to transparent, so only the layout's own drawing shows.
		window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		NoScrollListView lv_mchilds = (NoScrollListView) window.findViewById(R.id.lv_item_nslv);
		TextView tv = (TextView) window.findViewById(R.id.tv_header_duty);

		switch (titleFlag) {
		case 1:
			tv.setText("到班时间");
			break;
		case 2:
			tv.setText("离班时间");
			break;
		case 3:
			tv.setText("迟到时间");
			break;
		case 4:
			tv.setText("早退时间");
			break;
		case 5:
			tv.setText("请假时间");
			break;
		}

		// A new adapter for each dialog, over the list passed in, which is the same object as the
		// times field that the item click set.
		eda = new EveryDutyAdapter(getActivity(), times);
		lv_mchilds.setAdapter(eda);

	}

	/**
	 * Only the five header views register this listener, so switchUI always replaces the n passed
	 * here with the clicked tab's number.
	 */
	@Override
	public void onClick(View v) {
		switchUI(v, n);
	}
}
