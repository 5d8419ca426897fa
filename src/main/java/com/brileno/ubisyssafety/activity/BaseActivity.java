/*
 * Base class for the app's pages. onCreate creates a 30-second HttpUtils, reads the saved user
 * token and calls the initOther hook; subclasses call initView, initData and initEvent themselves.
 * A subclass fills the shared params field and calls getServer, which posts it and passes the
 * response to processResult. processResult filters out empty and failed responses and hands the
 * rest to processSuccessResult, the hook that subclasses override. A failed response that marks
 * the login as lost logs out through HXAppHelper and restarts at the login page in a fresh task.
 * The class also owns the single progress dialog that requests show and hide.
 */
package com.brileno.ubisyssafety.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.hyphenate.EMCallBack;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.base.HXAppHelper;
import com.brileno.ubisyssafety.domain.AddWorkClassesInfo;
import com.brileno.ubisyssafety.domain.SchoolInfo;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.ACache;
import com.brileno.ubisyssafety.utils.JsonUtils;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 页面基类：网络请求、进度框、登录过期处理
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Request body for the next getServer call; subclasses assign a new instance before each
     * request, and getServer reads the field when it sends.
     */
    protected RequestParams params;
    protected HttpUtils httputils;
    protected ProgressDialog progressDialog;
    protected String token;
    protected String userName;
    protected String jiGuangUsername;
    protected String huanXinUsername;
    protected int pageNum = 1;
    protected int pageSize = 10;
    protected String res;
    protected String schoolId;
    protected ArrayList<SchoolInfo> schoolInfos;
    protected ArrayList<AddWorkClassesInfo> classesInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 30 * 1000 ms timeout for every request from this page.
        httputils = new HttpUtils(30 * 1000);
        // Empty string when no token has been saved.
        token = SharedPreferUtils.getInstance().getString(this, "usertoken", "");
        initOther();
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initEvent() {
    }

    protected void initOther() {
    }

    /**
     * requestCode is passed through to both outcome hooks so a subclass can tell its requests
     * apart; both callbacks hide the dialog first.
     */
    public void getServer(String httpUrl, String progressMessage, boolean isShowDialog, final int requestCode) {
        if (isShowDialog) {
            showProgressDialog(progressMessage, progressMessage);
        }
        httputils.send(HttpRequest.HttpMethod.POST, httpUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                hideProgressDialog();
                processFalResult(requestCode);
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                hideProgressDialog();
                processResult(info.result, requestCode);
            }
        });
    }

    /**
     * Routing uses the status and islose strings: a status other than "0" goes to
     * processSuccessResult; status "0" with islose other than "0" only shows msg; status "0" with
     * islose "0" is treated as an expired login.
     */
    protected void processResult(String res, int requestCode) {
        if (TextUtils.isEmpty(res)) {
            ToastUtils.showToast(this, getString(R.string.httpNoData));
            return;
        }
        JSONObject object = JsonUtils.parseFromJson(res);
        if (!"0".equals(JsonUtils.getJsonString(object, "status"))) {
            processSuccessResult(res, requestCode);
            return;
        }
        String errorMessage = JsonUtils.getJsonString(object, "msg");
        if (!"0".equals(JsonUtils.getJsonString(object, "islose"))) {
            ToastUtils.showToast(this, errorMessage);
            return;
        }
        // token过期 重新登录
        ToastUtils.showToast(this, TextUtils.isEmpty(errorMessage) ? getString(R.string.getDataError) : errorMessage);
        HXAppHelper.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back
                        // cannot return to a page that needs the old login.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                // 聊天账号退出失败也要回到登录页
                onSuccess();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    protected void processSuccessResult(String res, int requestCode) {
    }

    /**
     * Default failure handling is a network toast; subclasses may override it.
     */
    protected void processFalResult(int requestCode) {
        ToastUtils.showToast(this, getString(R.string.network_isnot_available));
    }

    protected void showProgressDialog(String loadstr, String message) {
        // Created once and reused; not cancelable, so the user cannot dismiss it while a request
        // is running.
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // If it is already showing, the method returns without changing the text, so a second
        // call, such as getServer after an earlier show, keeps the first message.
        if (progressDialog.isShowing()) {
            return;
        }
        // Only the keys "get" and "upload" are swapped for string resources; any other loadstr
        // leaves message as passed, which is why getServer's text appears as given.
        if ("get".equals(loadstr)) {
            message = getString(R.string.get);
        } else if ("upload".equals(loadstr)) {
            message = getString(R.string.upload);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    protected void hideProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 清除上一个用户缓存的数据
     */
    protected void clearCache() {
        ACache.get(this).clear();
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so the dialog is not left attached to a finishing window.
        hideProgressDialog();
        super.onDestroy();
    }
}
