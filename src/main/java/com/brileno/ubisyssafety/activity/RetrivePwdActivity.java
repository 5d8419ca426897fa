/*
 * Handles password recovery through two BaseActivity requests. The send-code item posts the phone
 * number as request 1, and the commit item posts phone, code and new password as request 2. Each
 * click builds a fresh params object in the inherited field before calling getServer.
 * processSuccessResult then uses the request code to tell the two replies apart.
 */
package com.brileno.ubisyssafety.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 找回密码：发送短信验证码，用验证码设置新密码
 */
public class RetrivePwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_code;
    private EditText et_pwd;
    private ImageView iv_back;
    private TextView tv_send_code;
    private TextView tv_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrive_pwd);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.tv_title_baseTitle)).setText("找回密码");
        iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
        tv_commit = (TextView) findViewById(R.id.tv_menu_baseTitle);
        tv_commit.setText("提交");
        et_phone = (EditText) findViewById(R.id.et_retrive_phone);
        et_code = (EditText) findViewById(R.id.et_retrive_code);
        et_pwd = (EditText) findViewById(R.id.et_retrive_pwd);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        iv_back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing "phone" extra leaves the field empty for the user to fill in.
        et_phone.setText(getIntent().getStringExtra("phone"));
    }

    @Override
    public void onClick(View v) {
        // Read once before the switch because both the send and commit branches need the trimmed
        // number.
        String phone = et_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.iv_back_baseTitle:
                finish();
                break;
            case R.id.tv_send_code:
                // Returns from onClick early; only the phone number is needed to request a code.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(this, "请输入手机号！");
                    return;
                }
                // A new RequestParams replaces the inherited field, so only this request's fields
                // are set before getServer is called with request code 1.
                params = new RequestParams();
                params.addBodyParameter("mobile", phone);
                getServer(Constant.SEND_PWD_RETRIVE_MSGCODE, "正在发送验证码...", true, 1);
                break;
            case R.id.tv_menu_baseTitle:
                String code = et_code.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                // Checks phone, code and password in that order and reports only the first empty
                // field.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(this, "请输入手机号！");
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(this, "请输入验证码！");
                } else if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showToast(this, "请输入新密码！");
                } else {
                    params = new RequestParams();
                    params.addBodyParameter("mobile", phone);
                    params.addBodyParameter("code", code);
                    params.addBodyParameter("password", pwd);
                    getServer(Constant.RETRIVE_PWD, "正在提交数据...", true, 2);
                }
                break;
        }
    }

    @Override
    protected void processSuccessResult(String res, int requestCode) {
        super.processSuccessResult(res, requestCode);
        JSONObject object = JsonUtils.parseFromJson(res);
        // Any reply whose status is not 1 shows the server's msg for either request and keeps the
        // screen open.
        if (JsonUtils.getJsonInt(object, "status") != 1) {
            ToastUtils.showToast(this, JsonUtils.getJsonString(object, "msg"));
        } else if (requestCode == 1) {
            ToastUtils.showToast(this, "验证码已发送");
        } else {
            // Any other successful request code is the reset, request 2, which closes the screen.
            ToastUtils.showToast(this, "密码修改成功");
            finish();
        }
    }
}
