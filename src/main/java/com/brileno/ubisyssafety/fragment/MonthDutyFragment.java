/*
 * Loads a class's monthly attendance summary from the server and shows it as a list of seven
 * categories, each with a count, a share of the total and per-student details. onCreate fixes the
 * class id and an initial time of now, onCreateView wires the title bar and list and then calls
 * initData, which posts token, class id and time and rebuilds datas from the reply. Tapping the
 * menu text opens a month picker whose Confirm replaces time and calls initData again. A reply
 * that reports a lost session logs out and restarts at the login screen, and tapping a row with a
 * positive count opens a detail screen for that category.
 */
package com.brileno.ubisyssafety.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.brileno.ubisyssafety.activity.LoginActivity;
import com.brileno.ubisyssafety.activity.WeakMonthDutyListActivity;
import com.brileno.ubisyssafety.adapter.ClassDutyDataCountAdapter;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.base.HXAppHelper;
import com.brileno.ubisyssafety.domain.ClassDutyDataCountBean;
import com.brileno.ubisyssafety.domain.EveryDayDutyBean;
import com.brileno.ubisyssafety.util.AlertDialogCallback;
import com.brileno.ubisyssafety.util.AlertDialogUtils;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.JsonUtils;
import com.brileno.ubisyssafety.utils.TimerUtils;
import com.brileno.ubisyssafety.widget.NoScrollListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：月考勤
 */
public class MonthDutyFragment extends Fragment implements View.OnClickListener {

	private TextView tv_title, tv_menu, tv_duty_data_title;
	private ImageView iv_back;
	/**
	 * One client is reused for the first request and for every reload after a date change.
	 */
	private HttpUtils httpUtils = new HttpUtils();
	/**
	 * Replaced with a fresh instance at the start of each initData call, so this initial instance
	 * is never sent.
	 */
	private RequestParams params = new RequestParams();
	//班级id
	private String classId;
	//日期
	private String time;
	//令牌
	private String token;
	//年、月、日、小时、分钟
	private int Year, month, day, hour, Minute;
	
	/**
	 * Scratch values overwritten by each reply: date is the label shown above the list, allAtt is
	 * the total that every count is divided by, and the temp fields hold one category at a time
	 * while it is built.
	 */
	private String date;
	private float allAtt;
	private int tempCount;
	private double tempProcess;
	private String tempTitle;
	
	//三个集合，前两个封装后后一个封成总集合，通过适配器去实例化
	private List<ClassDutyDataCountBean> datas = new ArrayList<ClassDutyDataCountBean>();
	/**
	 * Replaced by a new list for each category rather than cleared, so the list already handed to
	 * an earlier bean keeps its own students.
	 */
	private List<EveryDayDutyBean> eddbs = new ArrayList<EveryDayDutyBean>();
	/**
	 * Likewise replaced for each student, so every student bean keeps a separate list of time
	 * lines.
	 */
	private List<String> times = new ArrayList<String>();
	//最小集合，进行赋值，然后再封成上一集合
	private EveryDayDutyBean tempAddb;
	/**
	 * A new instance is created before each category is filled, so datas holds seven distinct
	 * beans rather than one bean seven times.
	 */
	private ClassDutyDataCountBean tempCddcb;
	/**
	 * Rebuilt and set on the list after every successful reply.
	 */
	private ClassDutyDataCountAdapter cddca;
	
	private NoScrollListView nslv;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first request asks for the month containing the current moment, sent as epoch
		// milliseconds in text; after a date pick, time holds whatever TimerUtils.getTime returns
		// instead.
		time = Long.toString(new Date().getTime());
		if (getArguments() != null) {
			// When no arguments are given, classId stays null and that value is what initData
			// sends.
			classId = getArguments().getString("classId");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_duty_data, container, false);
		tv_title = (TextView) view.findViewById(R.id.tv_title_baseTitle);
		tv_menu = (TextView) view.findViewById(R.id.tv_menu_baseTitle);
		// The right-hand title text serves as the button that opens the month picker.
		tv_menu.setVisibility(View.VISIBLE);
		tv_menu.setText("日期选择");
		tv_menu.setTextSize(16);
		tv_title.setText("月考勤");
		iv_back = (ImageView) view.findViewById(R.id.iv_back_baseTitle);
		iv_back.setOnClickListener(this);
		tv_menu.setOnClickListener(this);
		tv_duty_data_title = (TextView) view.findViewById(R.id.tv_title_duty_data);
		nslv = (NoScrollListView) view.findViewById(R.id.nslv_cddc);
		nslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row positions index straight into datas, which holds the categories in the order
				// initData builds them; a category with a zero count shows a toast instead of
				// opening the detail screen.
				if (datas.get(position).getCount() > 0) {
					Intent intent=new Intent(getActivity(), WeakMonthDutyListActivity.class);
					// The whole category bean, including its student list, travels to the detail
					// screen as one extra.
					intent.putExtra("dutycountdata", datas.get(position));
					startActivity(intent);
				}else{
					ToastUtils.showToast(getActivity(), "没有可查看信息");
				}
			}
		});
		// The first load starts only once the views exist, because onSuccess writes to
		// tv_duty_data_title and nslv.
		initData();
		return view;
	}
	@SuppressWarnings("deprecation")
	private void initData() {
		// A new params object per call keeps parameters from an earlier request from being sent a
		// second time.
		params=new RequestParams();
		// The token is read on every call, so a token stored since the last load is picked up on
		// reload.
		token=SharedPreferUtils.getInstance().get(getActivity(), "usertoken");
		params.addBodyParameter("token", token);
		params.addBodyParameter("classid", classId);
		params.addBodyParameter("time", time);
		// initData returns at once; the reply is handled in the callback below.
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.MONTH_DUTY, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				
			}
			@Override
			public void onFailure(HttpException error, String message) {
				// The reply can arrive after the fragment has left its activity, and getString
				// would throw without a host.
				if (getActivity() == null) {
					return;
				}
				ToastUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
			}
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				try{
					String jsonString=info.result;
					JSONObject jb = JsonUtils.parseFromJson(jsonString);
					// Status "0" is an error reply; only when islose is also "0" is it treated as
					// a lost session, and any other error reply leaves the screen unchanged.
					if ("0".equals(JsonUtils.getJsonString(jb, "status"))) {
						String errorMessage=JsonUtils.getJsonString(jb, "msg");
						if ("0".equals(JsonUtils.getJsonString(jb, "islose"))) {
							if(TextUtils.isEmpty(errorMessage)){
								ToastUtils.showToast(getActivity(),getActivity().getString(R.string.getDataError));
							}else{
								ToastUtils.showToast(getActivity(),errorMessage);
							}
							// The chat helper is logged out first; only its success callback moves
							// to the login screen, while progress and error do nothing, so on a
							// logout error the user stays here.
							HXAppHelper.getInstance().logout(false, new EMCallBack() {
								
								@Override
								public void onSuccess() {
									if (getActivity() == null) {
										return;
									}
									// Finishing and starting activities is posted to the UI
									// thread.
									getActivity().runOnUiThread(new Runnable() {
										public void run() {
											getActivity().finish();
											Intent intent=new Intent(getActivity(), LoginActivity.class);
											// CLEAR_TASK together with NEW_TASK removes every
											// activity in the task, so Back cannot return to this
											// screen after login is shown.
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
						}
					}else{
					// Status "1" is the only value that refreshes the list; any other status
					// changes nothing.
					if ("1".equals(JsonUtils.getJsonString(jb, "status"))) {
						//清空上次的缓存集合
						datas.clear();
						JSONObject jsonObject = JsonUtils.getJsonObj(jb, "data");
						date = JsonUtils.getJsonString(jsonObject, "date");
						tv_duty_data_title.setText(date);
						// atnum is parsed as an int and kept as a float so each count divided by
						// it gives a fractional share; for example 18 normal sign-ins out of 20
						// gives 0.9. If atnum is 0, a positive count gives Infinity and a zero
						// count gives NaN.
						allAtt = Integer.parseInt(JsonUtils.getJsonString(jsonObject, "atnum"));
						
						// Each of the seven blocks repeats the same steps with its own title,
						// count key, detail array key and time label: count and share first, then
						// one bean per student with photo path, name, number of times followed by
						// 次, and the labelled times.
						tempCddcb = new ClassDutyDataCountBean();
						tempTitle = "正常签到";
						tempCount = Integer.parseInt(JsonUtils.getJsonString(jsonObject, "comingnum"));
						tempProcess = tempCount / allAtt;
						tempCddcb.setTitle(tempTitle);
						tempCddcb.setCount(tempCount);
						tempCddcb.setProgress(tempProcess);
						eddbs = new ArrayList<EveryDayDutyBean>();
						JSONArray array1 = JsonUtils.getJsonArry(jsonObject, "cominginfo");
						for (int i = 0; i < array1.length(); i++) {
							JSONObject tjo1 = array1.getJSONObject(i);
							tempAddb = new EveryDayDutyBean();
							tempAddb.setStudentImg(JsonUtils.getJsonString(tjo1, "picpath"));
							tempAddb.setStudentName(JsonUtils.getJsonString(tjo1, "name"));
							tempAddb.setAttTime(JsonUtils.getJsonString(tjo1, "atnum") + "次");
							JSONArray array1_1 = JsonUtils.getJsonArry(tjo1, "info");
							times = new ArrayList<String>();
							for (int z = 0; z < array1_1.length(); z++) {
								// Each entry in info adds one line, the label followed by that
								// entry's attime value.
								times.add("签到时间:" + JsonUtils.getJsonString(array1_1.getJSONObject(z), "attime"));
							}
							tempAddb.setTimes(times);
							eddbs.add(tempAddb);
						}
						tempCddcb.setEddbs(eddbs);
						// The order of these add calls sets the row order: normal sign-in, late,
						// not signed in, normal sign-out, early leave, not signed out, leave.
						datas.add(tempCddcb);

						tempCddcb = new ClassDutyDataCountBean();
						tempTitle = "迟到";
						tempCount = Integer.parseInt(JsonUtils.getJsonString(jsonObject, "latenum"));
						tempProcess = tempCount / allAtt;
						tempCddcb.setTitle(tempTitle);
						tempCddcb.setCount(tempCount);
						tempCddcb.setProgress(tempProcess);
						eddbs = new ArrayList<EveryDayDutyBean>();
						JSONArray array2 = JsonUtils.getJsonArry(jsonObject, "lateinfo");
						for (int i = 0; i < array2.length(); i++) {
							JSONObject tjo1 = array2.getJSONObject(i);
							tempAddb = new EveryDayDutyBean();
							tempAddb.setStudentImg(JsonUtils.getJsonString(tjo1, "picpath"));
							tempAddb.setStudentName(JsonUtils.getJsonString(tjo1, "name"));
							tempAddb.setAttTime(JsonUtils.getJsonString(tjo1, "atnum") + "次");
							JSONArray array2_1 = JsonUtils.getJsonArry(tjo1, "info");
							times = new ArrayList<String>();
							for (int z = 0; z < array2_1.length(); z++) {
								times.add("迟到时间:" + JsonUtils.getJsonString(array2_1.getJSONObject(z), "attime"));
							}
							tempAddb.setTimes(times);
							eddbs.add(tempAddb);
						}
						tempCddcb.setEddbs(eddbs);
						datas.add(tempCddcb);

						tempCddcb = new ClassDutyDataCountBean();
						tempTitle = "未签到";
						tempCount = Integer.parseInt(JsonUtils.getJsonString(jsonObject, "nottonum"));
						tempProcess = tempCount / allAtt;
						tempCddcb.setTitle(tempTitle);
						tempCddcb.setCount(tempCount);
						tempCddcb.setProgress(tempProcess);
						eddbs = new ArrayList<EveryDayDutyBean>();
						JSONArray array3 = JsonUtils.getJsonArry(jsonObject, "nottoinfo");
						for (int i = 0; i < array3.length(); i++) {
							JSONObject tjo1 = array3.getJSONObject(i);
							tempAddb = new EveryDayDutyBean();
							tempAddb.setStudentImg(JsonUtils.getJsonString(tjo1, "picpath"));
							tempAddb.setStudentName(JsonUtils.getJsonString(tjo1, "name"));
							tempAddb.setAttTime(JsonUtils.getJsonString(tjo1, "atnum") + "次");
							JSONArray array1_1 = JsonUtils.getJsonArry(tjo1, "info");
							times = new ArrayList<String>();
							for (int z = 0; z < array1_1.length(); z++) {
								times.add("应签到时间:" + JsonUtils.getJsonString(array1_1.getJSONObject(z), "attime"));
							}
							tempAddb.setTimes(times);
							eddbs.add(tempAddb);
						}
						tempCddcb.setEddbs(eddbs);
						datas.add(tempCddcb);

						tempCddcb = new ClassDutyDataCountBean();
						tempTitle = "正常签退";
						tempCount = Integer.parseInt(JsonUtils.getJsonString(jsonObject, "leavingnum"));
						tempProcess = tempCount / allAtt;
						tempCddcb.setTitle(tempTitle);
						tempCddcb.setCount(tempCount);
						tempCddcb.setProgress(tempProcess);
						eddbs = new ArrayList<EveryDayDutyBean>();
						JSONArray array4 = JsonUtils.getJsonArry(jsonObject, "leavinginfo");
						for (int i = 0; i < array4.length(); i++) {
							JSONObject tjo1 = array4.getJSONObject(i);
							tempAddb = new EveryDayDutyBean();
							tempAddb.setStudentImg(JsonUtils.getJsonString(tjo1, "picpath"));
							tempAddb.setStudentName(JsonUtils.getJsonString(tjo1, "name"));
							tempAddb.setAttTime(JsonUtils.getJsonString(tjo1, "atnum") + "次");
							JSONArray array1_1 = JsonUtils.getJsonArry(tjo1, "info");
							times = new ArrayList<String>();
							for (int z = 0; z < array1_1.length(); z++) {
								times.add("签退时间:" + JsonUtils.getJsonString(array1_1.getJSONObject(z), "attime"));
							}
							tempAddb.setTimes(times);
							eddbs.add(tempAddb);
						}
						tempCddcb.setEddbs(eddbs);
						datas.add(tempCddcb);

						tempCddcb = new ClassDutyDataCountBean();
						tempTitle = "早退";
						tempCount = Integer.parseInt(JsonUtils.getJsonString(jsonObject, "earlynum"));
						tempProcess = tempCount / allAtt;
						tempCddcb.setTitle(tempTitle);
						tempCddcb.setCount(tempCount);
						tempCddcb.setProgress(tempProcess);
						eddbs = new ArrayList<EveryDayDutyBean>();
						JSONArray array5 = JsonUtils.getJsonArry(jsonObject, "earlyinfo");
						for (int i = 0; i < array5.length(); i++) {
							JSONObject tjo1 = array5.getJSONObject(i);
							tempAddb = new EveryDayDutyBean();
							tempAddb.setStudentImg(JsonUtils.getJsonString(tjo1, "picpath"));
							tempAddb.setStudentName(JsonUtils.getJsonString(tjo1, "name"));
							tempAddb.setAttTime(JsonUtils.getJsonString(tjo1, "atnum") + "次");
							JSONArray array1_1 = JsonUtils.getJsonArry(tjo1, "info");
							times = new ArrayList<String>();
							for (int z = 0; z < array1_1.length(); z++) {
								times.add("早退时间:" + JsonUtils.getJsonString(array1_1.getJSONObject(z), "attime"));
							}
							tempAddb.setTimes(times);
							eddbs.add(tempAddb);
						}
						tempCddcb.setEddbs(eddbs);
						datas.add(tempCddcb);

						tempCddcb = new ClassDutyDataCountBean();
						tempTitle = "未签退";
						tempCount = Integer.parseInt(JsonUtils.getJsonString(jsonObject, "notbacknum"));
						tempProcess = tempCount / allAtt;
						tempCddcb.setTitle(tempTitle);
						tempCddcb.setCount(tempCount);
						tempCddcb.setProgress(tempProcess);
						eddbs = new ArrayList<EveryDayDutyBean>();
						JSONArray array6 = JsonUtils.getJsonArry(jsonObject, "notbackinfo");
						for (int i = 0; i < array6.length(); i++) {
							JSONObject tjo1 = array6.getJSONObject(i);
							tempAddb = new EveryDayDutyBean();
							tempAddb.setStudentImg(JsonUtils.getJsonString(tjo1, "picpath"));
							tempAddb.setStudentName(JsonUtils.getJsonString(tjo1, "name"));
							tempAddb.setAttTime(JsonUtils.getJsonString(tjo1, "atnum") + "次");
							JSONArray array1_1 = JsonUtils.getJsonArry(tjo1, "info");
							times = new ArrayList<String>();
							for (int z = 0; z < array1_1.length(); z++) {
								times.add("应签退时间:" + JsonUtils.getJsonString(array1_1.getJSONObject(z), "attime"));
							}
							tempAddb.setTimes(times);
							eddbs.add(tempAddb);
						}
						tempCddcb.setEddbs(eddbs);
						datas.add(tempCddcb);

						tempCddcb = new ClassDutyDataCountBean();
						tempTitle = "请假";
						tempCount = Integer.parseInt(JsonUtils.getJsonString(jsonObject, "leavenum"));
						tempProcess = tempCount / allAtt;
						tempCddcb.setTitle(tempTitle);
						tempCddcb.setCount(tempCount);
						tempCddcb.setProgress(tempProcess);
						eddbs = new ArrayList<EveryDayDutyBean>();
						JSONArray array7 = JsonUtils.getJsonArry(jsonObject, "leaveinfo");
						for (int i = 0; i < array7.length(); i++) {
							JSONObject tjo1 = array7.getJSONObject(i);
							tempAddb = new EveryDayDutyBean();
							tempAddb.setStudentImg(JsonUtils.getJsonString(tjo1, "picpath"));
							tempAddb.setStudentName(JsonUtils.getJsonString(tjo1, "name"));
							tempAddb.setAttTime(JsonUtils.getJsonString(tjo1, "atnum") + "次");
							JSONArray array1_1 = JsonUtils.getJsonArry(tjo1, "info");
							times = new ArrayList<String>();
							for (int z = 0; z < array1_1.length(); z++) {
								JSONObject job = array1_1.getJSONObject(z);
								JSONArray timesArr = JsonUtils.getJsonArry(job, "times");
								// Leave entries differ: each info object carries a times array
								// read by position, index 0 as the leave time, 1 as start and 2 as
								// end, giving three lines per entry; a shorter array throws and
								// ends processing in the catch.
								times.add("请假时间:" + timesArr.get(0).toString());
								times.add("开始时间:" + timesArr.get(1).toString());
								times.add("结束时间:" + timesArr.get(2).toString());
							}
							tempAddb.setTimes(times);
							eddbs.add(tempAddb);
						}
						tempCddcb.setEddbs(eddbs);
						datas.add(tempCddcb);
						// The adapter is built only after all seven categories parse; an exception
						// earlier, such as a non-numeric count, goes to the empty catch with datas
						// already cleared and no new adapter set.
						cddca = new ClassDutyDataCountAdapter(getActivity(), datas);
						nslv.setAdapter(cddca);
					}
				}
				}catch(Exception e){
					
				}
			}
		});
	}
	
	private void showPhotoDialog() {
		// initView seeds the date fields and listeners, Confirm reloads with the chosen month, and
		// Abolish closes without changes.
		AlertDialogUtils.showPhotoDialog(getActivity(), R.layout.dialog_time_pick, R.layout.activity_duty_day_count, new AlertDialogCallback() {
			
			@Override
			public void initView(View view, PopupWindow popupwindow) {
				DatePicker datepicker = (DatePicker) view.findViewById(R.id.datepicker);
				TimePicker timepicker = (TimePicker) view.findViewById(R.id.timePicker);
				timepicker.setIs24HourView(true);
				// Only the date reaches the request, so the time picker is hidden; hour and Minute
				// are still tracked but never used.
				timepicker.setVisibility(View.GONE);
				// Seeding from the picker's current values means confirming without touching it
				// uses the picker's initial date.
				Year = datepicker.getYear();
				// DatePicker months are zero-based, so one is added here and subtracted again in
				// init; month holds 1 to 12.
				month = datepicker.getMonth() + 1;
				day = datepicker.getDayOfMonth();
				hour = timepicker.getCurrentHour();
				Minute = timepicker.getCurrentMinute();
				datepicker.init(Year, month - 1, day, new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Year = year;
						month = monthOfYear + 1;
						day = dayOfMonth;
					}
				});
				// Hiding the day column after init leaves a year and month picker, but day still
				// keeps its value and goes into the time string.
				hideDay(datepicker);
				timepicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					@Override
					public void onTimeChanged(TimePicker view, int hourOfDay,
							int minute) {
						hour = hourOfDay;
						Minute = minute;
					}
				});
			}
			
			@Override
			public void Confirm() {
				// Builds text of the form year年month月day日 00:00 from the picked values, always at
				// midnight and with unpadded numbers, then TimerUtils.getTime converts it before
				// the reload.
				time = Year + "年" + month + "月" + day + "日" + " 00:00";
				time = TimerUtils.getTime(time);
				initData();
			}
			
			@Override
			public void Abolish() {
				
			}
		});
	}
	
	/**
	 * 隐藏日
	 * @param mDatePicker
	 */
	private void hideDay(DatePicker mDatePicker){
			try {
			    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
			    	// From Lollipop on, the day column is found by the framework's internal id
			    	// name "day" in the android package; 0 means no such id exists.
			    	int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
			    	if (daySpinnerId != 0){
						View daySpinner = mDatePicker.findViewById(daySpinnerId);
						// A null here means this picker's layout has no such child, and then
						// nothing is hidden.
						if (daySpinner != null){
						  daySpinner.setVisibility(View.GONE);
						}
					}
				}else{
					  // Older versions keep the day column in a private field named mDaySpinner or
					  // mDayPicker, found by reflection and made accessible.
					  Field[] datePickerfFields = mDatePicker.getClass().getDeclaredFields();
				      for(Field datePickerField:datePickerfFields){
					    if("mDaySpinner".equals(datePickerField.getName())||"mDayPicker".equals(datePickerField.getName())){
					      datePickerField.setAccessible(true);
					      // dayPicker starts as a plain Object, so if reading the field fails the
					      // cast to View below throws ClassCastException, which the outer catch
					      // reports.
					      Object dayPicker = new Object();
					      try {
					        dayPicker = datePickerField.get(mDatePicker);
					      } catch (IllegalAccessException e) {
				            e.printStackTrace();
					      } catch (IllegalArgumentException e) {
					      	e.printStackTrace();
					      }
					      ((View) dayPicker).setVisibility(View.GONE);
					    }
				      }
			    }
			} catch (Exception e) {
		    	// Any failure only prints the trace and leaves the day column visible.
		    	e.printStackTrace();
			}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back closes the host activity, not only this fragment.
		case R.id.iv_back_baseTitle:
			getActivity().finish();
			break;
		// The menu text opens the month picker; confirming there triggers a new request.
		case R.id.tv_menu_baseTitle:
			showPhotoDialog();
			break;
		default:
			break;
		}
	}
	
	
}
