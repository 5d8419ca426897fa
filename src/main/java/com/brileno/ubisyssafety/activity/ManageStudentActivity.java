/*
 * Shows one student's details from the "studentDetail" extra and lets a teacher set or revoke that
 * student as class monitor. The state field, taken from the bean's place value, is "1" for a
 * monitor. The button sends the opposite value to MANAGE_STUDENT, and only a reply with status 1
 * flips state and the button text. Leaving through the back key or the title icon returns the
 * current state to the caller with result code 216.
 */
package com.brileno.ubisyssafety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.domain.GroupMemberBean;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.utils.JsonUtils;

import org.json.JSONObject;

public class ManageStudentActivity extends BaseActivity implements View.OnClickListener{

    private GroupMemberBean bean;

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_student_name;
    private TextView tv_student_number;
    private TextView tv_student_sex;
    private TextView tv_date;
    private TextView tv_address;
    private TextView tv_parent_name;
    private TextView tv_parent_phone;
    private Button btn_setting_class_monitor;

    // 学生信息变量
    private String studentId;
    private String studentName;
    private String studentAddress;
    private String studentNo;
    private String studentSex;
    private String studentBirthday;
    private String parentName;
    private String parentPhone;
    private String state;

    /**
     * The value asked for on the last click; state itself changes only once the server confirms.
     */
    private String setStudentState;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_student);

        // 初始化控件
        initView();
        // 初始化数据
        initData();
        // 初始化事件
        initEvent();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
        tv_title.setText("学生信息");

        iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);

        tv_student_name = (TextView) findViewById(R.id.tv_student_name);
        tv_student_number = (TextView) findViewById(R.id.tv_student_number);
        tv_student_sex = (TextView) findViewById(R.id.tv_student_sex);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_parent_name = (TextView) findViewById(R.id.tv_parent_name);
        tv_parent_phone = (TextView) findViewById(R.id.tv_parent_phone);

        btn_setting_class_monitor = (Button) findViewById(R.id.btn_setting_class_monitor);
    }

    @Override
    protected void initData() {
        super.initData();

        // Expects the caller to put a serialized GroupMemberBean under "studentDetail".
        bean = (GroupMemberBean) getIntent().getSerializableExtra("studentDetail");

        studentId = bean.getSudentId();
        studentName = bean.getSudentName();
        studentAddress = bean.getAddress();
        studentNo = bean.getStudyNo();
        studentSex = bean.getSex();
        studentBirthday = bean.getBornDate();
        parentName = bean.getParents();
        parentPhone = bean.getMobile();
        state = bean.getPlace();

        tv_student_name.setText(studentName);
        tv_student_number.setText(studentNo);
        tv_date.setText(studentBirthday);
        tv_address.setText(studentAddress);
        tv_parent_name.setText(parentName);
        tv_parent_phone.setText(parentPhone);
        // Only "1" shows 男 (male); any other value, including null, shows 女 (female).
        if ("1".equals(studentSex)) {
            tv_student_sex.setText("男");
        } else {
            tv_student_sex.setText("女");
        }
        // Only the monitor case relabels the button here; other values keep the layout's text.
        if (state.equals("1")){
            btn_setting_class_monitor.setText("撤销班长");
        }

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        iv_back.setOnClickListener(this);
        btn_setting_class_monitor.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setting_class_monitor:
                // Toggle example: state "1" sends "0" (revoke), and anything else sends "1" (set).
                if (state.equals("1")){
                    setStudentState = "0";
                }else{
                    setStudentState = "1";
                }
                setClassMonitor(setStudentState);
                break;
            case R.id.iv_back_baseTitle:
                dofinish();
                break;
        }
    }

    private void setClassMonitor(String studentState) {
        // Token saved at login; request code 1 is the only request this screen makes.
        token = SharedPreferUtils.getInstance().get(ManageStudentActivity.this, "usertoken");

        params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("studentid", studentId);
        params.addBodyParameter("place", studentState);
        getServer(Constant.MANAGE_STUDENT, "正在加载数据...", false, 1);

    }


    @Override
    protected void processSuccessResult(String res, int requestCode) {
        super.processSuccessResult(res, requestCode);

        // No requestCode check is needed, since this screen sends only one kind of request.
        JSONObject MainObj = JsonUtils.parseFromJson(res);
        int status = JsonUtils.getJsonInt(MainObj, "status");

        if (status == 1){
            // Flips from the current state, not from setStudentState: "0" becomes "1", and any
            // other value becomes "0".
            if ("0".equals(state)){
                state = "1";
                btn_setting_class_monitor.setText("撤销班长");
            }else{
                state = "0";
                btn_setting_class_monitor.setText("设置班长");
            }
        }

    }

    /**
     * Routed through dofinish so the caller also gets the updated state on the system back key.
     */
    @Override
    public void onBackPressed() {
        dofinish();
    }

    private void dofinish(){
        Intent intent = getIntent();
        intent.putExtra("state", state);
        // Reuses the intent that started this screen, adding "state", and replies with result code
        // 216.
        setResult(216, intent);
        finish();
    }
}
