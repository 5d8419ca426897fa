/*
 * Shows a class's weekly attendance summary. It posts the saved user token, the class id and a
 * time value to Constant.WEAK_DUTY, parses the reply into seven counted sections and lists them in
 * a NoScrollListView. onCreate sets the first time value to the current timestamp, and
 * onCreateView wires the title bar and the list and then sends the first request. The date dialog
 * replaces time and sends the request again. Parsed sections live in datas, which the adapter and
 * the item click handler both read by position; a count above zero opens a detail screen for that
 * section.
 */
package com.brileno.ubisyssafety.fragment;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 周考勤显示
 */
public class WeakDutyFragment extends Fragment implements View.OnClickListener
{
    /**
     * Title bar views; onCreateView looks them up in the inflated layout's base title area.
     */
    private ImageView iv_back;
    private TextView tv_menu;
    private TextView tv_title;

    /**
     * Date and time from the picker dialog; month is kept 1-based, so the picker's 0-based month
     * is shifted by one each way.
     */
    private int Year;
    private int month;
    private int day;
    private int hour;
    private int Minute;

    /**
     * Class whose attendance is requested; it stays null when the fragment was created without
     * arguments.
     */
    private String classId;
    private String token;
    /**
     * Value sent as the time parameter: first a millisecond timestamp string, later the result of
     * TimerUtils.getTime for the picked day.
     */
    private String time;
    /**
     * Date text from the reply, shown as the heading above the list.
     */
    private String date;
    private String tempTitle;
    /**
     * Working fields reused by each of the seven section blocks in onSuccess; each block
     * overwrites them before it adds its bean to datas.
     */
    private ClassDutyDataCountBean tempCddcb;
    /**
     * A float, so every count divided by it gives a fractional share and not an integer quotient.
     */
    private float allAtt;
    private int tempCount;
    private double tempProcess;
    private EveryDayDutyBean tempAddb;
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * Replaced with a new instance on every initData call, so parameters from an earlier request
     * don't pile up.
     */
    private RequestParams params = new RequestParams();
    /**
     * The seven attendance sections in fixed order, from normal sign-in to leave; a list position
     * is the index into this list.
     */
    private List<ClassDutyDataCountBean> datas = new ArrayList<>();
    /**
     * Per-person entries for the section being built; a new list is made for each section, so
     * every bean keeps its own list.
     */
    private List<EveryDayDutyBean> eddbs = new ArrayList<>();
    /**
     * Detail lines for one person, recreated for each person before they are filled.
     */
    private List<String> times = new ArrayList<>();
    private ClassDutyDataCountAdapter cddca;
    private NoScrollListView nslv;
    private TextView tv_duty_data_title;

    /**
     * Captures the starting time and the class id once, so recreating the view does not reset a
     * date the user picked.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Milliseconds since the epoch as a decimal string; the server gets this until a date is
        // chosen in the dialog.
        time=Long.toString(new Date().getTime());//获取当前时间戳
        if(getArguments()!=null)
            classId=getArguments().getString("classId");
    }
    /**
     * Builds the view, wires the back and date-menu clicks, and starts loading. Data comes back
     * asynchronously, so the list starts empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_duty_data, container, false);
        tv_title = (TextView) view.findViewById(R.id.tv_title_baseTitle);
        tv_menu = (TextView) view.findViewById(R.id.tv_menu_baseTitle);
        // The menu text becomes the date-selection entry; onClick routes it to the picker dialog.
        tv_menu.setVisibility(View.VISIBLE);
        tv_menu.setText("日期选择");
        tv_menu.setTextSize(16);
        tv_title.setText("周考勤");
        iv_back = (ImageView) view.findViewById(R.id.iv_back_baseTitle);
        iv_back.setOnClickListener(this);
        tv_menu.setOnClickListener(this);
        tv_duty_data_title=(TextView)view.findViewById(R.id.tv_title_duty_data);
        nslv=(NoScrollListView)view.findViewById(R.id.nslv_cddc);
        // Clicks map straight to datas by position, which works because the adapter is built from
        // that same list.
        nslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only sections with at least one counted record open the detail screen; a zero
                // count shows a toast instead.
                if(datas.get(position).getCount()>0) {
                    Intent i = new Intent(getActivity(), WeakMonthDutyListActivity.class);
                    // The whole section bean, including its people and time lines, goes to the
                    // detail screen as the extra under the key "dutycountdata".
                    i.putExtra("dutycountdata", datas.get(position));
                    startActivity(i);
                }
                else {
                    ToastUtils.showToast(getActivity(),"没有可查看信息");
                }
            }
        });
        // Sent after the views are found, because the success callback writes into
        // tv_duty_data_title and nslv.
        initData();
        return view;
    }

    /**
     * 获取数据
     */
    private void initData() {
        //从服务器端加载数据
        params = new RequestParams();
        // The token is read from shared preferences on every call, so a token saved after the
        // fragment was created is still used.
        token = SharedPreferUtils.getInstance().get(getActivity(), "usertoken");
        params.addBodyParameter("token", token);
        params.addBodyParameter("classid", classId);
        params.addBodyParameter("time", time);
        httpUtils.send(HttpRequest.HttpMethod.POST, Constant.WEAK_DUTY, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The callback can arrive after the fragment has left its activity; without this
                // check getActivity() and getString would fail.
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                try {
                    String jsonString = info.result;
                    JSONObject jb = JsonUtils.parseFromJson(jsonString);
                    String tempStatus = JsonUtils.getJsonString(jb, "status");
                    //判断  status=="0" ?
                    if ("0".equals(tempStatus)) {
                        String errorMessage = JsonUtils.getJsonString(jb, "msg");
                        // An islose value of 0 is taken as the session being over: the message is
                        // shown, then HXAppHelper logs out and the app goes back to login.
                        if ("0".equals(JsonUtils.getJsonString(jb, "islose"))) {
                            // An empty server message falls back to the app's generic data error
                            // text.
                            if (TextUtils.isEmpty(errorMessage)) {
                                ToastUtils.showToast(getActivity(), getActivity().getString(R.string.getDataError));
                            } else {
                                ToastUtils.showToast(getActivity(), errorMessage);
                            }
                            HXAppHelper.getInstance().logout(false, new EMCallBack() {//退出环信账号
                                @Override
                                public void onSuccess() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    // UI work is posted to the main thread, so the finish and the
                                    // new activity run there whatever thread calls onSuccess.
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            getActivity().finish();
                                            Intent intent=new Intent(getActivity(), LoginActivity.class);
                                            // NEW_TASK together with CLEAR_TASK makes the login
                                            // screen the only activity in a fresh task, so Back
                                            // cannot return to this screen.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                        }
                                    });
                                }

                                @Override
                                public void onError(int code, String message) {
                                }

                                @Override
                                public void onProgress(int progress, String status) {
                                }
                            });
                        }
                    }
                    //判断  status=="1" ?
                    else if ("1".equals(tempStatus)) {
                        // Cleared before rebuilding, so a second request, for example after a date
                        // change, does not append a second set of seven sections.
                        datas.clear();
                        JSONObject jbData = JsonUtils.getJsonObj(jb, "data");
                        date=JsonUtils.getJsonString(jbData,"date");
                        tv_duty_data_title.setText(date);
                        // atnum is the total that every section count is divided by. If it is 0,
                        // the float division below gives Infinity (or NaN for 0/0) and does not
                        // throw.
                        allAtt=Integer.parseInt(JsonUtils.getJsonString(jbData,"atnum"));

                        //正常签到相关
                        tempCddcb=new ClassDutyDataCountBean();
                        tempTitle="正常签到";
                        // Each section follows the same pattern: parse the count, compute
                        // count/atnum as the progress share, then build one bean per person from
                        // the matching info array. Example: comingnum 30 with atnum 40 gives
                        // 30/40.0f = 0.75.
                        tempCount=Integer.parseInt(JsonUtils.getJsonString(jbData,"comingnum"));
                        // The int count is promoted to float for the division, and the float
                        // result is widened to the double field.
                        tempProcess=tempCount/allAtt;
                        tempCddcb.setTitle(tempTitle);
                        tempCddcb.setCount(tempCount);
                        tempCddcb.setProgress(tempProcess);
                        //组装mid-list数据源
                        eddbs=new ArrayList<EveryDayDutyBean>();
                        JSONArray ja1=JsonUtils.getJsonArry(jbData,"cominginfo");
                        // One EveryDayDutyBean per person: picture path, name, and that person's
                        // own atnum value followed by the count suffix.
                        for(int i=0;i<ja1.length();i++){
                            JSONObject tjo1= ja1.getJSONObject(i);
                            tempAddb=new EveryDayDutyBean();
                            tempAddb.setStudentImg(JsonUtils.getJsonString(tjo1,"picpath"));
                            tempAddb.setStudentName(JsonUtils.getJsonString(tjo1,"name"));
                            tempAddb.setAttTime(JsonUtils.getJsonString(tjo1,"atnum")+"次");
                            //组装开放数据
                            JSONArray ja1_1= JsonUtils.getJsonArry(tjo1,"info");
                            times=new ArrayList<String>();
                            // Each entry of the person's info array becomes one labeled time line;
                            // an empty info array leaves the person with no lines.
                            for(int j=0;j<ja1_1.length();j++){
                                JSONObject jo1_1= ja1_1.getJSONObject(j);
                                times.add("签到时间:"+JsonUtils.getJsonString(jo1_1,"attime"));
                            }
                            //结束组装
                            tempAddb.setTimes(times);
                            eddbs.add(tempAddb);
                        }
                        tempCddcb.setEddbs(eddbs);
                        // Sections are added in a fixed order, normal sign-in first; the adapter
                        // and the click handler depend on this order through their positions.
                        datas.add(tempCddcb);

                        //迟到相关
                        tempCddcb=new ClassDutyDataCountBean();
                        tempTitle="迟到";
                        tempCount=Integer.parseInt(JsonUtils.getJsonString(jbData,"latenum"));
                        tempProcess=tempCount/allAtt;
                        tempCddcb.setTitle(tempTitle);
                        tempCddcb.setCount(tempCount);
                        tempCddcb.setProgress(tempProcess);
                        //组装mid-list数据源
                        eddbs=new ArrayList<EveryDayDutyBean>();
                        JSONArray ja2=JsonUtils.getJsonArry(jbData,"lateinfo");
                        for(int i=0;i<ja2.length();i++){
                            JSONObject tjo1= ja2.getJSONObject(i);
                            tempAddb=new EveryDayDutyBean();
                            tempAddb.setStudentImg(JsonUtils.getJsonString(tjo1,"picpath"));
                            tempAddb.setStudentName(JsonUtils.getJsonString(tjo1,"name"));
                            tempAddb.setAttTime(JsonUtils.getJsonString(tjo1,"atnum")+"次");
                            //组装开放数据
                            JSONArray ja1_1= JsonUtils.getJsonArry(tjo1,"info");
                            times=new ArrayList<String>();
                            for(int j=0;j<ja1_1.length();j++){
                                JSONObject jo1_1= ja1_1.getJSONObject(j);
                                times.add("迟到时间:"+JsonUtils.getJsonString(jo1_1,"attime"));
                            }
                            //结束组装
                            tempAddb.setTimes(times);
                            eddbs.add(tempAddb);
                        }
                        tempCddcb.setEddbs(eddbs);
                        datas.add(tempCddcb);

                        //未签到相关
                        tempCddcb=new ClassDutyDataCountBean();
                        tempTitle="未签到";
                        tempCount=Integer.parseInt(JsonUtils.getJsonString(jbData,"nottonum"));
                        tempProcess=tempCount/allAtt;
                        tempCddcb.setTitle(tempTitle);
                        tempCddcb.setCount(tempCount);
                        tempCddcb.setProgress(tempProcess);
                        //组装mid-list数据源
                        eddbs=new ArrayList<EveryDayDutyBean>();
                        JSONArray ja3=JsonUtils.getJsonArry(jbData,"nottoinfo");
                        for(int i=0;i<ja3.length();i++){
                            JSONObject tjo1= ja3.getJSONObject(i);
                            tempAddb=new EveryDayDutyBean();
                            tempAddb.setStudentImg(JsonUtils.getJsonString(tjo1,"picpath"));
                            tempAddb.setStudentName(JsonUtils.getJsonString(tjo1,"name"));
                            tempAddb.setAttTime(JsonUtils.getJsonString(tjo1,"atnum")+"次");
                            //组装开放数据
                            JSONArray ja1_1= JsonUtils.getJsonArry(tjo1,"info");
                            times=new ArrayList<String>();
                            for(int j=0;j<ja1_1.length();j++){
                                JSONObject jo1_1= ja1_1.getJSONObject(j);
                                times.add("应签到时间:"+JsonUtils.getJsonString(jo1_1,"attime"));
                            }
                            //结束组装
                            tempAddb.setTimes(times);
                            eddbs.add(tempAddb);
                        }
                        tempCddcb.setEddbs(eddbs);
                        datas.add(tempCddcb);

                        //正常签退相关
                        tempCddcb=new ClassDutyDataCountBean();
                        tempTitle="正常签退";
                        tempCount=Integer.parseInt(JsonUtils.getJsonString(jbData,"leavingnum"));
                        tempProcess=tempCount/allAtt;
                        tempCddcb.setTitle(tempTitle);
                        tempCddcb.setCount(tempCount);
                        tempCddcb.setProgress(tempProcess);
                        //组装mid-list数据源
                        eddbs=new ArrayList<EveryDayDutyBean>();
                        JSONArray ja4=JsonUtils.getJsonArry(jbData,"leavinginfo");
                        for(int i=0;i<ja4.length();i++){
                            JSONObject tjo1= ja4.getJSONObject(i);
                            tempAddb=new EveryDayDutyBean();
                            tempAddb.setStudentImg(JsonUtils.getJsonString(tjo1,"picpath"));
                            tempAddb.setStudentName(JsonUtils.getJsonString(tjo1,"name"));
                            tempAddb.setAttTime(JsonUtils.getJsonString(tjo1,"atnum")+"次");
                            //组装开放数据
                            JSONArray ja1_1= JsonUtils.getJsonArry(tjo1,"info");
                            times=new ArrayList<String>();
                            for(int j=0;j<ja1_1.length();j++){
                                JSONObject jo1_1= ja1_1.getJSONObject(j);
                                times.add("签退时间:"+JsonUtils.getJsonString(jo1_1,"attime"));
                            }
                            //结束组装
                            tempAddb.setTimes(times);
                            eddbs.add(tempAddb);
                        }
                        tempCddcb.setEddbs(eddbs);
                        datas.add(tempCddcb);

                        //早退相关
                        tempCddcb=new ClassDutyDataCountBean();
                        tempTitle="早退";
                        tempCount=Integer.parseInt(JsonUtils.getJsonString(jbData,"earlynum"));
                        tempProcess=tempCount/allAtt;
                        tempCddcb.setTitle(tempTitle);
                        tempCddcb.setCount(tempCount);
                        tempCddcb.setProgress(tempProcess);
                        //组装mid-list数据源
                        eddbs=new ArrayList<EveryDayDutyBean>();
                        JSONArray ja5=JsonUtils.getJsonArry(jbData,"earlyinfo");
                        for(int i=0;i<ja5.length();i++){
                            JSONObject tjo1= ja5.getJSONObject(i);
                            tempAddb=new EveryDayDutyBean();
                            tempAddb.setStudentImg(JsonUtils.getJsonString(tjo1,"picpath"));
                            tempAddb.setStudentName(JsonUtils.getJsonString(tjo1,"name"));
                            tempAddb.setAttTime(JsonUtils.getJsonString(tjo1,"atnum")+"次");
                            //组装开放数据
                            JSONArray ja1_1= JsonUtils.getJsonArry(tjo1,"info");
                            times=new ArrayList<String>();
                            for(int j=0;j<ja1_1.length();j++){
                                JSONObject jo1_1= ja1_1.getJSONObject(j);
                                times.add("早退时间:"+JsonUtils.getJsonString(jo1_1,"attime"));
                            }
                            //结束组装
                            tempAddb.setTimes(times);
                            eddbs.add(tempAddb);
                        }
                        tempCddcb.setEddbs(eddbs);
                        datas.add(tempCddcb);

                        //未签退相关
                        tempCddcb=new ClassDutyDataCountBean();
                        tempTitle="未签退";
                        tempCount=Integer.parseInt(JsonUtils.getJsonString(jbData,"notbacknum"));
                        tempProcess=tempCount/allAtt;
                        tempCddcb.setTitle(tempTitle);
                        tempCddcb.setCount(tempCount);
                        tempCddcb.setProgress(tempProcess);
                        //组装mid-list数据源
                        eddbs=new ArrayList<EveryDayDutyBean>();
                        JSONArray ja6=JsonUtils.getJsonArry(jbData,"notbackinfo");
                        for(int i=0;i<ja6.length();i++){
                            JSONObject tjo1= ja6.getJSONObject(i);
                            tempAddb=new EveryDayDutyBean();
                            tempAddb.setStudentImg(JsonUtils.getJsonString(tjo1,"picpath"));
                            tempAddb.setStudentName(JsonUtils.getJsonString(tjo1,"name"));
                            tempAddb.setAttTime(JsonUtils.getJsonString(tjo1,"atnum")+"次");
                            //组装开放数据
                            JSONArray ja1_1= JsonUtils.getJsonArry(tjo1,"info");
                            times=new ArrayList<String>();
                            for(int j=0;j<ja1_1.length();j++){
                                JSONObject jo1_1= ja1_1.getJSONObject(j);
                                times.add("应签退时间:"+JsonUtils.getJsonString(jo1_1,"attime"));
                            }
                            //结束组装
                            tempAddb.setTimes(times);
                            eddbs.add(tempAddb);
                        }
                        tempCddcb.setEddbs(eddbs);
                        datas.add(tempCddcb);

                        //请假
                        tempCddcb=new ClassDutyDataCountBean();
                        tempTitle="请假";
                        tempCount=Integer.parseInt(JsonUtils.getJsonString(jbData,"leavenum"));
                        tempProcess=tempCount/allAtt;
                        tempCddcb.setTitle(tempTitle);
                        tempCddcb.setCount(tempCount);
                        tempCddcb.setProgress(tempProcess);
                        //组装mid-list数据源
                        eddbs=new ArrayList<EveryDayDutyBean>();
                        JSONArray ja7=JsonUtils.getJsonArry(jbData,"leaveinfo");
                        for(int i=0;i<ja7.length();i++){
                            JSONObject tjo1= ja7.getJSONObject(i);
                            tempAddb=new EveryDayDutyBean();
                            tempAddb.setStudentImg(JsonUtils.getJsonString(tjo1,"picpath"));
                            tempAddb.setStudentName(JsonUtils.getJsonString(tjo1,"name"));
                            tempAddb.setAttTime(JsonUtils.getJsonString(tjo1,"atnum")+"次");
                            //组装开放数据
                            JSONArray ja1_1= JsonUtils.getJsonArry(tjo1,"info");
                            times=new ArrayList<String>();
                            for(int j=0;j<ja1_1.length();j++){
                                JSONObject jo1_1= ja1_1.getJSONObject(j);
                                // Positions 0, 1 and 2 of times become the request, start and end
                                // lines. Example: two info entries give six lines. A shorter array
                                // makes org.json throw, and the catch below then drops the rest of
                                // the parse.
                                JSONArray temJA=JsonUtils.getJsonArry(jo1_1,"times");
                                times.add("请假时间:"+temJA.get(0).toString());
                                times.add("开始时间:"+temJA.get(1).toString());
                                times.add("结束时间:"+temJA.get(2).toString());
                            }
                            //结束组装
                            tempAddb.setTimes(times);
                            eddbs.add(tempAddb);
                        }
                        tempCddcb.setEddbs(eddbs);
                        datas.add(tempCddcb);
                        //绘制列表
                        cddca=new ClassDutyDataCountAdapter(getActivity(),datas);
                        nslv.setAdapter(cddca);
                    }

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 日期时间选择弹窗
     */
    private void showPhotoDialog() {
        AlertDialogUtils.showPhotoDialog(getActivity(), R.layout.dialog_time_pick, R.layout.activity_duty_day_count, new AlertDialogCallback() {
            @Override
            public void initView(View view, PopupWindow popupWindow) {
                DatePicker datepicker = (DatePicker) view.findViewById(R.id.datepicker);
                TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);
                // The time picker is set to 24-hour mode and then hidden, so the user picks only
                // the date.
                timePicker.setIs24HourView(true);//设置24小时制
                timePicker.setVisibility(View.GONE);
                // Picker fields start at the picker's current values; month is stored 1-based (a
                // picker month of 2 is stored as 3).
                Year = datepicker.getYear();//获取当前年份
                month = datepicker.getMonth() + 1;//获取月份
                day = datepicker.getDayOfMonth();//获取当前月份的日期号码
                hour = timePicker.getCurrentHour();
                Minute = timePicker.getCurrentMinute();
                // init is given month - 1 to convert back to the picker's 0-based months, so the
                // starting date is unchanged while the change listener is attached.
                datepicker.init(Year, month - 1, day, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                        // Each date change overwrites the shared fields, so Confirm reads the last
                        // date the user chose.
                        Year = year;
                        month = monthOfYear + 1;
                        day = dayOfMonth;
                    }
                });
                timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                        hour = hourOfDay;
                        Minute = minute;
                    }
                });
            }

            @Override
            public void Confirm() {
                // Builds the request time at 00:00 of the chosen day from the year, 1-based month
                // and day, then passes that text to TimerUtils.getTime and sends its result as the
                // time parameter.
                time = Year + "年" + month + "月" + day + "日 00:00";
                time = TimerUtils.getTime(time);
                // Reloads with the new time; the old sections stay visible until the new reply is
                // parsed.
                initData();
            }

            @Override
            public void Abolish() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_baseTitle:
                getActivity().finish();
                break;
            case R.id.tv_menu_baseTitle:
                showPhotoDialog();
                break;
            default:
                break;
        }
    }
}
