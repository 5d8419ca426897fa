/*
 * Gives subclass fragments a shared HTTP POST path with a blocking progress dialog and common
 * handling of the server's JSON status field. A subclass fills the protected params, then calls
 * getServer. The response reaches processResult, which shows the msg field when status is "0" and,
 * when islose is also "0", logs out and restarts at LoginActivity. Any other status goes to
 * processSuccessResult for the subclass to override, and transport failures go to
 * processFalResult. The hidden flag is saved with the instance state and reapplied in onCreate, so
 * a recreated fragment keeps its hidden or shown state.
 */
package com.brileno.ubisyssafety.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.EMCallBack;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.activity.LoginActivity;
import com.brileno.ubisyssafety.base.HXAppHelper;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.JsonUtils;

import org.json.JSONObject;

public class BaseFragment extends Fragment {
    /**
     * Overwritten by every getServer call with its isShowDialog argument.
     */
    protected boolean dialogFlag = true;
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";
    protected Context mContenxt;
    protected int mPageNumber = 1;
    protected String mPageSize = "10";
    protected String token;
    /**
     * Not created here: a subclass must assign it before calling getServer, because it is sent as
     * that request's parameters.
     */
    protected RequestParams params;
    protected HttpUtils httpUtils;
    protected ProgressDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContenxt = getActivity();
        // The timeout passed to xUtils HttpUtils is 30 * 1000 = 30,000 milliseconds.
        httpUtils = new HttpUtils(30 * 1000);
        // Read once per onCreate with "" as the default, so a token stored later is not seen by
        // this field until the fragment is created again.
        token = SharedPreferUtils.getInstance().getString(getActivity(), "usertoken", "");
        // 在程序意外退出时，之前的fragment并没有真正被remove或hide掉，而是重新创建以前保存的tag标志的fragment实例(我们注意到是在重新复用它)
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            // The saved flag is applied in its own transaction so the restored instance is hidden
            // or shown as it was when its state was saved.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the same key that onCreate reads back on recreation.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * progressMessage is passed as both loadstr and message, so "get" or "upload" pick a string
     * resource and any other text is shown as is. requestCode is handed unchanged to processResult
     * or processFalResult so one subclass can tell several requests apart.
     */
    public void getServer(String httpUrl, String progressMessage, boolean isShowDialog, final int requestCode) {
        dialogFlag = isShowDialog;
        if (dialogFlag) {
            showProgressDialog(progressMessage, progressMessage);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, httpUrl, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                hideProgressDialog();
                processFalResult(message, requestCode);
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String jsonString = info.result;
                hideProgressDialog();
                // The dialog is hidden first, then the body is dropped if the fragment is no
                // longer attached, since processResult needs the context and resources.
                if (getActivity() == null) {
                    return;
                }
                processResult(jsonString, requestCode);
            }
        });
    }

    protected void processResult(String res, int requestCode) {
        // A null or empty body gives the httpNoData toast and never reaches processSuccessResult.
        if (TextUtils.isEmpty(res)) {
            ToastUtils.showToast(mContenxt, getStringResource(R.string.httpNoData));
        } else {
            JSONObject object = JsonUtils.parseFromJson(res);
            String status = JsonUtils.getJsonString(object, "status");
            if ("0".equals(status)) {// 请求失败
                String errorMessage = JsonUtils.getJsonString(object, "msg");
                if ("0".equals(JsonUtils.getJsonString(object, "islose"))) {// token过期
                    if (TextUtils.isEmpty(errorMessage)) {
                        ToastUtils.showToast(mContenxt, getStringResource(R.string.getDataError));
                    } else {
                        ToastUtils.showToast(mContenxt, errorMessage);
                    }
                    // After the message is shown, the logout runs; only its onSuccess acts, and
                    // onError and onProgress do nothing.
                    HXAppHelper.getInstance().logout(false, new EMCallBack() {

                        @Override
                        public void onSuccess() {
                            if (getActivity() == null) {
                                return;
                            }
                            // The finish and the login start are posted to the UI thread. NEW_TASK
                            // with CLEAR_TASK makes LoginActivity the only activity left in the
                            // new task.
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    getActivity().finish();
                                    Intent intent = new Intent(mContenxt, LoginActivity.class);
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
                } else {
                    ToastUtils.showToast(getActivity(), errorMessage);
                }
            } else {
                processSuccessResult(res, requestCode);
            }
        }
    }

    /**
     * Hook for any status other than "0"; it receives the raw body, and the default does nothing.
     */
    protected void processSuccessResult(String res, int requestCode) {
    }

    /**
     * Default shows the transport failure message as a toast.
     */
    protected void processFalResult(String res, int requestCode) {
        ToastUtils.showToast(mContenxt, res);
    }

    @Override
    public void onDestroy() {
        // Closes the dialog before the fragment goes away, whether or not a request is still
        // running.
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        super.onDestroy();
    }

    protected void showProgressDialog(String loadstr, String message) {
        // The dialog is created once and reused; setCancelable(false) stops the back key from
        // closing it while a request runs.
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(mContenxt, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setCancelable(false);
        }
        // If a dialog is already up, it returns without changing its text, so overlapping requests
        // keep the first message.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        if (loadstr.equals("get")) {
            message = getStringResource(R.string.get);
        } else if (loadstr.equals("upload")) {
            message = getStringResource(R.string.upload);
        }
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    protected void hideProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }

    /**
     * Uses getResources(), so it works only while the fragment is attached.
     */
    protected String getStringResource(Integer StringId) {
        return getResources().getString(StringId);
    }
}
