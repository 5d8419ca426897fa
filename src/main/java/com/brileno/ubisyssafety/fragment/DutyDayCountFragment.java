/*
 * Shows one class's attendance for a single day: the leave count, the arrival count, the date and
 * weekday, and a list of per-time-slot check-in or check-out groups. Building the view calls
 * initData, which posts the saved user token, the classId argument and the time value to the
 * daily-duty endpoint. On a status "1" reply it fills the header views, rebuilds breakList and
 * datas, and attaches a new adapter. The title-bar menu opens a date/time picker whose Year,
 * month, day, hour and Minute fields become a new time before initData runs again. Tapping the
 * leave count opens a list screen with breakList.
 */
package com.brileno.ubisyssafety.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.hyphenate.EMCallBack;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.activity.DayDutybBreakListActivity;
import com.brileno.ubisyssafety.activity.LoginActivity;
import com.brileno.ubisyssafety.adapter.ClassDutyDayCountAdapter;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.base.HXAppHelper;
import com.brileno.ubisyssafety.domain.ClassDutyDayCountBean;
import com.brileno.ubisyssafety.domain.EveryDayDutyBean;
import com.brileno.ubisyssafety.util.AlertDialogCallback;
import com.brileno.ubisyssafety.util.AlertDialogUtils;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.JsonUtils;
import com.brileno.ubisyssafety.utils.TimerUtils;
import com.brileno.ubisyssafety.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @类名: DutyDayCountFragment 
 * @描述: 考勤日考勤
 *
 */
public class DutyDayCountFragment extends Fragment implements View.OnClickListener {

	private TextView tv_title;
	private TextView tv_menu;
	private ImageView iv_back;

	/**
	 * Shows the server's leavenum and, being clickable, opens the leave list.
	 */
	private TextView tv_break;
	private TextView tv_arrive;
	private TextView tv_week;
	private TextView tv_date;
	
	private NoScrollListView nslv;

	private ClassDutyDayCountAdapter cddca;

	/**
	 * Leave entries from the latest successful reply; it is cleared and refilled on each success
	 * and is empty before the first one.
	 */
	private ArrayList<EveryDayDutyBean> breakList = new ArrayList<EveryDayDutyBean>();

	/**
	 * One bean per atinfo time slot; the same list object is cleared and refilled, then handed to
	 * a fresh adapter.
	 */
	private List<ClassDutyDayCountBean> datas = new ArrayList<ClassDutyDayCountBean>();// 数据源

	private List<String> breakTimes = new ArrayList<String>();

	/**
	 * Picker selection; month is kept 1-based, while DatePicker itself uses 0-based months.
	 */
	private int Year;
	private int month;
	private int day;
	private int hour;
	private int Minute;

	private HttpUtils httpUtils = new HttpUtils();
	/**
	 * Sent as the "time" parameter: the creation moment in epoch milliseconds at first, then
	 * whatever TimerUtils.getTime returns after the picker is confirmed.
	 */
	private String time;
	private String token;
	private RequestParams params;

	/**
	 * Reassigned to a new list before each of the three student groups, so the groups of one bean
	 * never share a list object.
	 */
	private ArrayList<EveryDayDutyBean> tempList;
	/**
	 * Stays null when the fragment was created without arguments.
	 */
	private String classId;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// time is set once here, so recreating the view repeats the request for the same moment
		// unless the picker has changed it.
		super.onCreate(savedInstanceState);
		/*------------------------------- 设置当前时间 ---------------------------------*/
		time = Long.toString(new Date().getTime());
		if (getArguments() != null) {
			classId = getArguments().getString("classId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_duty_day_count, container,false);
		
		/*--------------------------- 获取控件 ------------------------------*/
		tv_title = (TextView) view.findViewById(R.id.tv_title_baseTitle);
		tv_menu = (TextView) view.findViewById(R.id.tv_menu_baseTitle);
		// The generic title-bar menu item is reused as the date-picker trigger.
		tv_menu.setVisibility(View.VISIBLE);
		tv_menu.setText("日期选择");
		tv_menu.setTextSize(16);
		tv_title.setText("日考勤");

		iv_back = (ImageView) view.findViewById(R.id.iv_back_baseTitle);
		tv_break = (TextView) view
				.findViewById(R.id.tv_break_duty_day_count);
		tv_arrive = (TextView) view
				.findViewById(R.id.tv_arrave_duty_day_count);
		tv_week = (TextView) view
				.findViewById(R.id.tv_week_duty_day_count);
		tv_date = (TextView) view
				.findViewById(R.id.tv_date_duty_day_count);
		nslv = (NoScrollListView) view.findViewById(R.id.nslv_duty_count);
		/* ---------------------------- 添加下划线 ----------------------------- */
		tv_break.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线

		/*-------------------------------- 监听返回 -------------------------------*/
		iv_back.setOnClickListener(this);
		// The menu, back and leave views all route through onClick, which tells them apart by view
		// id.
		tv_menu.setOnClickListener(this);
		tv_break.setOnClickListener(this);
		
		
		// Must run after the view lookups, because the response callback writes into tv_break,
		// tv_arrive, tv_date, tv_week and nslv.
		initData();
		
		return view;
	}

	/*---------------------------------- 数据操作 --------------------------------*/
	private void initData() {
		// A fresh RequestParams per call keeps a later date change from piling new body parameters
		// onto the old ones.
		params = new RequestParams();
		token = SharedPreferUtils.getInstance().get(getActivity(), "usertoken");
		// 添加参数
		params.addBodyParameter("token", token);
		params.addBodyParameter("classid", classId);
		params.addBodyParameter("time", time);

		// The request is asynchronous, and the callbacks reach the host through getActivity(), so
		// they rely on the fragment still being attached when the reply arrives.
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.DAY_DUTY,params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFailure(HttpException arg0, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				try {
					String jsonString = info.result;
					JSONObject jb = JsonUtils.parseFromJson(jsonString);
					// Status "0" is handled only when islose is also "0": a toast, then logout and
					// return to login. Any other islose value leaves the screen unchanged.
					if ("0".equals(JsonUtils.getJsonString(jb, "status"))) {
						String errorMessage = JsonUtils.getJsonString(jb, "msg");
						if("0".equals(JsonUtils.getJsonString(jb, "islose"))){
							//需要重新登录
							if (TextUtils.isEmpty(errorMessage)) {
								ToastUtils.showToast(getActivity(), getActivity().getString(R.string.getDataError));
							}else{
								ToastUtils.showToast(getActivity(), errorMessage);
							}
							HXAppHelper.getInstance().logout(false, new EMCallBack() {// 回调

								@Override
								public void onSuccess() {
									// Finishing and restarting are posted to the main thread,
									// whatever thread delivers the logout callback.
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											getActivity().finish();
											Intent intent = new Intent(getActivity(),LoginActivity.class);
											// CLEAR_TASK with NEW_TASK leaves the login screen as
											// the only activity, so Back cannot return here.
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
													| Intent.FLAG_ACTIVITY_NEW_TASK);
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
						}
					} else if ("1".equals(JsonUtils.getJsonString(jb,"status"))) {// 获取数据成功
						// Cleared first so that a newly picked date replaces the rows instead of
						// appending to them.
						datas.clear();
						// 获取data
						JSONObject jsonObject = JsonUtils.getJsonObj(jb, "data");
						tv_break.setText(JsonUtils.getJsonString(jsonObject,"leavenum"));
						tv_arrive.setText(JsonUtils.getJsonString(jsonObject,"atnum"));// 设置到达人数
						// The date field is split at spaces, for example "d w" gives tv_date "d"
						// and tv_week "w". With no space, index 1 throws, and the catch below
						// abandons the rest of this update.
						String[] dateWeak = JsonUtils.getJsonString(jsonObject,"date").split(" ");
						tv_date.setText(dateWeak[0]);
						tv_week.setText(dateWeak[1]);
						// 请假的数据
						JSONArray vacation = JsonUtils.getJsonArry(jsonObject,"leaveinfo");
						// Refilled from leaveinfo, so the leave screen always shows the latest
						// successful reply.
						breakList.clear();
						for (int i = 0; i < vacation.length(); i++) {
							JSONObject tempObject = vacation.getJSONObject(i);
							EveryDayDutyBean tempbean = new EveryDayDutyBean();
							tempbean.setStudentName(JsonUtils.getJsonString(tempObject,"name"));
							tempbean.setStudentImg(JsonUtils.getJsonString(tempObject,"picpath"));
							tempbean.setStudentId(JsonUtils.getJsonString(tempObject, "studentid"));
							// times is read by position: 0 is the leave time, 1 the start and 2
							// the end. Fewer than three elements makes JSONArray.get throw, and
							// the whole update stops before the adapter is set.
							JSONArray timeArr = JsonUtils.getJsonArry(tempObject, "times");
							List<String> timeList = new ArrayList<String>();
							timeList.add("请假时间:"+timeArr.get(0).toString());
							timeList.add("开始时间:"+timeArr.get(1).toString());
							timeList.add("结束时间:"+timeArr.get(2).toString());
							tempbean.setTimes(timeList);
							breakList.add(tempbean);
						}
						
						// 具体的数据
						JSONArray dataArray = JsonUtils.getJsonArry(jsonObject,"atinfo");
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject tempObject = dataArray.getJSONObject(i);
							ClassDutyDayCountBean cddb = new ClassDutyDayCountBean();
							// Every slot keeps its time, even when it has neither kind of count.
							cddb.setTimer(JsonUtils.getJsonString(tempObject,"time"));
							// 判断是否为签到数据
							if (JsonUtils.haskey(tempObject, "comingnum")) {
								cddb.setLable1("签到人数");
								cddb.setNum1(JsonUtils.getJsonString(tempObject,"comingnum"));
								JSONArray arr1 = JsonUtils.getJsonArry(tempObject,"cominginfo");
								tempList = new ArrayList<EveryDayDutyBean>();
								for (int j = 0; j < arr1.length(); j++) {
									EveryDayDutyBean tempbean = new EveryDayDutyBean();
									JSONObject job1 = arr1.getJSONObject(j);
									// Attendance entries take their id from "userid", while leave
									// entries use "studentid".
									tempbean.setStudentId(JsonUtils.getJsonString(job1,"userid"));
									tempbean.setStudentName(JsonUtils.getJsonString(job1,"name"));
									tempbean.setStudentImg(JsonUtils.getJsonString(job1,"picpath"));
									tempbean.setAttTime(JsonUtils.getJsonString(job1,"attime"));
									tempList.add(tempbean);
								}
								cddb.setDatas1(tempList);
								cddb.setLable2("迟到人数");
								cddb.setNum2(JsonUtils.getJsonString(tempObject,"latenum"));
								JSONArray arr2 = JsonUtils.getJsonArry(tempObject,"lateinfo");
								tempList = new ArrayList<EveryDayDutyBean>();
								for (int j = 0; j < arr2.length(); j++) {
									EveryDayDutyBean tempbean = new EveryDayDutyBean();
									JSONObject job1 = arr2.getJSONObject(j);
									tempbean.setStudentId(JsonUtils.getJsonString(job1,"userid"));
									tempbean.setStudentName(JsonUtils.getJsonString(job1,"name"));
									tempbean.setStudentImg(JsonUtils.getJsonString(job1,"picpath"));
									tempbean.setAttTime(JsonUtils.getJsonString(job1,"attime"));
									tempList.add(tempbean);
								}
								cddb.setDatas2(tempList);
								cddb.setLable3("未签到人数");
								cddb.setNum3(JsonUtils.getJsonString(tempObject,"nottonum"));
								JSONArray arr3 = JsonUtils.getJsonArry(tempObject,"nottoinfo");
								tempList = new ArrayList<EveryDayDutyBean>();
								for (int j = 0; j < arr3.length(); j++) {
									EveryDayDutyBean tempbean = new EveryDayDutyBean();
									JSONObject job1 = arr3.getJSONObject(j);
									tempbean.setStudentId(JsonUtils.getJsonString(job1,"userid"));
									tempbean.setStudentName(JsonUtils.getJsonString(job1,"name"));
									tempbean.setStudentImg(JsonUtils.getJsonString(job1,"picpath"));
									tempbean.setAttTime(JsonUtils.getJsonString(job1,"attime"));
									tempList.add(tempbean);
								}
								cddb.setDatas3(tempList);
							}
							// 签退的数据
							if (JsonUtils.haskey(tempObject, "leavingnum")) {
								// Check-out data reuses the same three label/number/list slots:
								// signed-out, left-early and not-signed-out.
								cddb.setLable1("签退人数");
								cddb.setNum1(JsonUtils.getJsonString(tempObject,"leavingnum"));
								JSONArray arr1 = JsonUtils.getJsonArry(tempObject,"leavinginfo");
								tempList = new ArrayList<EveryDayDutyBean>();
								for (int j = 0; j < arr1.length(); j++) {
									EveryDayDutyBean tempbean = new EveryDayDutyBean();
									JSONObject job1 = arr1.getJSONObject(j);
									tempbean.setStudentId(JsonUtils.getJsonString(job1,"userid"));
									tempbean.setStudentName(JsonUtils.getJsonString(job1,"name"));
									tempbean.setStudentImg(JsonUtils.getJsonString(job1,"picpath"));
									tempbean.setAttTime(JsonUtils.getJsonString(job1,"attime"));
									tempList.add(tempbean);
								}
								cddb.setDatas1(tempList);
								cddb.setLable2("早退人数");
								cddb.setNum2(JsonUtils.getJsonString(tempObject,"earlynum"));
								JSONArray arr2 = JsonUtils.getJsonArry(tempObject,"earlyinfo");
								tempList = new ArrayList<EveryDayDutyBean>();
								for (int j = 0; j < arr2.length(); j++) {
									EveryDayDutyBean tempbean = new EveryDayDutyBean();
									JSONObject job1 = arr2.getJSONObject(j);
									tempbean.setStudentId(JsonUtils.getJsonString(job1,"userid"));
									tempbean.setStudentName(JsonUtils.getJsonString(job1,"name"));
									tempbean.setStudentImg(JsonUtils.getJsonString(job1,"picpath"));
									tempbean.setAttTime(JsonUtils.getJsonString(job1,"attime"));
									tempList.add(tempbean);
								}
								cddb.setDatas2(tempList);
								cddb.setLable3("未签退人数");
								cddb.setNum3(JsonUtils.getJsonString(tempObject,"notbacknum"));
								JSONArray arr3 = JsonUtils.getJsonArry(tempObject,"notbackinfo");
								tempList = new ArrayList<EveryDayDutyBean>();
								for (int j = 0; j < arr3.length(); j++) {
									EveryDayDutyBean tempbean = new EveryDayDutyBean();
									JSONObject job1 = arr3.getJSONObject(j);
									tempbean.setStudentId(JsonUtils.getJsonString(job1,"userid"));
									tempbean.setStudentName(JsonUtils.getJsonString(job1,"name"));
									tempbean.setStudentImg(JsonUtils.getJsonString(job1,"picpath"));
									tempbean.setAttTime(JsonUtils.getJsonString(job1,"attime"));
									tempList.add(tempbean);
								}
								cddb.setDatas3(tempList);
							}
							// Added whether or not either block ran.
							datas.add(cddb);
						}
						// A new adapter is built on every success, bound to the same datas list.
						cddca = new ClassDutyDayCountAdapter(getActivity(), datas);
						nslv.setAdapter(cddca);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Opens the date/time picker popup; confirming it changes time and reloads the data.
	 */
	private void showPhotoDialog() {
		AlertDialogUtils.showPhotoDialog(getActivity(),
				R.layout.dialog_time_pick, R.layout.activity_duty_day_count,
				new AlertDialogCallback() {

					@Override
					public void initView(View view,
							final PopupWindow popupwindow) {

						DatePicker datepicker = (DatePicker) view
								.findViewById(R.id.datepicker);
						TimePicker timepicker = (TimePicker) view
								.findViewById(R.id.timePicker);
						// 24-hour mode keeps hour in 0–23, so no AM/PM is needed when building the
						// time text.
						timepicker.setIs24HourView(true);

						/*--------------------------------- 获取数据 --------------------------------*/
						Year = datepicker.getYear();
						// Converts the 0-based month to the 1-based month used in the text, so
						// index 2 becomes 3.
						month = datepicker.getMonth() + 1;
						day = datepicker.getDayOfMonth();

						// Fields are re-seeded from the pickers each time the popup opens, so
						// values left from a cancelled pick are overwritten.
						hour = timepicker.getCurrentHour();
						Minute = timepicker.getCurrentMinute();

						// 日期
						datepicker.init(Year, month - 1, day,
								new DatePicker.OnDateChangedListener() { // 获取日期信息

									@Override
									public void onDateChanged(DatePicker view,
											int year, int monthOfYear,
											int dayOfMonth) {
										// The listener updates the shared fields as the user
										// scrolls; only Confirm uses them.
										Year = year;
										month = monthOfYear + 1;
										day = dayOfMonth;
									}

								});

						// 时间
						timepicker
								.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

									@Override
									public void onTimeChanged(
											TimePicker view, int hourOfDay,
											int minute) {
										hour = hourOfDay;
										Minute = minute;
									}
								});
					}

					@Override
					public void Confirm() {
						// The text is built without zero padding, so minute 7 becomes ":7", and it
						// is the only input passed to TimerUtils.getTime.
						time = Year + "年" + month + "月" + day + "日 " + hour + ":"
								+ Minute;
						// Whatever getTime returns replaces time and is posted by initData as the
						// "time" parameter.
						time = TimerUtils.getTime(time);
						initData();
					}

					// Cancelling leaves time unchanged, so no reload happens.
					@Override
					public void Abolish() {

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_baseTitle:
			// Closes the whole host activity rather than popping this fragment.
			getActivity().finish();
			break;
		case R.id.tv_menu_baseTitle: // 选择日期
			showPhotoDialog();
			break;
		case R.id.tv_break_duty_day_count:
			Intent intent = new Intent(getActivity(), DayDutybBreakListActivity.class);
			// Passes the leave list under "breakDatas". It holds whatever the latest successful
			// reply held, or nothing if no reply has arrived yet.
			intent.putExtra("breakDatas", breakList);
			startActivity(intent);
			break; // 请假信息
		default:
			break;
		}
	}
}
