/*
 * Feedback screen: the title-bar menu submits the typed text once it is not blank. The request
 * carries the user token, the app version, a device flag and the phone model, and is sent through
 * getServer with request code 1. A result with that code either shows a success toast, clears the
 * text and closes with a back animation, or shows a failure toast.
 */
package com.brileno.ubisyssafety.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.base.BaseParams;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;

public class FeeBackActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_title;
    private ImageView iv_back;
    private TextView tv_commit;
    private EditText et_feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_back);
        initView();
        initEvent();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
        tv_title.setText("意见反馈");
        iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
        tv_commit = (TextView) findViewById(R.id.tv_menu_baseTitle);
        tv_commit.setText("提交");
        // The shared title bar's menu text is used as the submit button and is shown here.
        tv_commit.setVisibility(View.VISIBLE);
        et_feedback = (EditText) findViewById(R.id.et_feedback);

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        iv_back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_baseTitle:
                finish();
                break;
            case R.id.tv_menu_baseTitle:
                // The emptiness check uses the trimmed text, so text made only of spaces is
                // rejected. getData still sends the untrimmed text.
                String content = et_feedback.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(FeeBackActivity.this, "反馈意见未填写 ^^");
                } else {
                    getData();
                }
                break;
        }
    }

    private void getData() {
        // The token is read from shared preferences under "usertoken" on every submit.
        token = SharedPreferUtils.getInstance().get(this, "usertoken");
        String feedbackContent = et_feedback.getText().toString();
        String appVersion = getVersion();
        String deviceType = BaseParams.Devicetype;
        String mobileBrand = Build.MODEL;
        // A new RequestParams is built for each submit, so no values are left over from an earlier
        // attempt.
        params = new RequestParams();
        params.addBodyParameter("token", token);
        // The content is added as a query-string parameter, while the other values are added as
        // body parameters.
        params.addQueryStringParameter("content", feedbackContent);
        params.addBodyParameter("version", appVersion);
        params.addBodyParameter("devflag", deviceType);
        params.addBodyParameter("brand", mobileBrand);
        // Request code 1 is the value that processSuccessResult and processFalResult check for.
        getServer(Constant.FEED_BACK_URL, "正在提交数据...", true, 1);
    }

    @Override
    protected void processSuccessResult(String res, int requestCode) {
        super.processSuccessResult(res, requestCode);
        if (requestCode == 1) {
            ToastUtils.showToast(FeeBackActivity.this, "提交成功");
            et_feedback.getText().clear();
            // The clear happens before finish, and overridePendingTransition comes after finish to
            // set the closing animation.
            finish();
            overridePendingTransition(R.anim.finish_activity_back_in,
                    R.anim.finish_activity_back_out);
        }
    }

    @Override
    protected void processFalResult(int requestCode) {
        super.processFalResult(requestCode);
        if (requestCode == 1) {
            ToastUtils.showToast(FeeBackActivity.this, "提交失败");
        }
    }

    /**
     * Returns the installed versionName. If the package lookup throws NameNotFoundException, a
     * fixed fallback message is returned instead, and that message is then sent as the version.
     */
    private String getVersion() {
        PackageManager pm = getPackageManager();
        PackageInfo packinfo = null;
        try {
            packinfo = pm.getPackageInfo(getPackageName(), 0);
            return packinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "获取版本号失败";

    }

}
