/*
 * Checks a version endpoint and, when the server reports a higher version code than the installed
 * one, shows an update dialog. checkUpdate posts the request, and its callback hands a non-empty
 * response string to mGetVersionHandler. The handler parses the data object into the mVersion_*
 * fields, compares version codes through isUpdate and picks a forced or an optional dialog from
 * the isupdate flag. The dialog's OK button calls goToMarket, which opens a store page when one
 * resolves and otherwise starts UpdateFileService to download the file. The parsed fields and
 * sDownloadDialog are shared state, so goToMarket relies on the handler and showNoticeDialog
 * having run first.
 */
package com.brileno.ubisyssafety.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.base.BaseParams;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.service.UpdateFileService;
import com.brileno.ubisyssafety.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 版本更新工具类
 */
public class UpdateManager {
    private Context mContext;
    /**
     * Message codes for mGetVersionHandler; only CHECKSUCCESS has a case, so an error message
     * falls to the default branch and is ignored.
     */
    private static final int CHECKCERSIONERR = 4;
    private static final int CHECKSUCCESS = 5;
    private String mVersion_desc;
    private String mVersion_path;
    private String mVersion_code;
    private String mVersion_name;
    /**
     * Created by showNoticeDialog and dismissed by its cancel button or by the download path in
     * goToMarket.
     */
    private  Dialog sDownloadDialog;
    /**
     * Store package names that goToMarket checks in order, using the first non-empty one.
     */
    private String[] marketPkg = {"com.tencent.android.qqdownloader","com.qihoo.appstore","com.baidu.appsearch"};
    /**
     * When true, an up-to-date result is reported with a toast; when false the check stays silent.
     */
    private boolean isSetting;
    /**
     * Set to true by showNoticeDialog when a forced dialog is shown; being static, it is visible
     * to any code that reads it.
     */
    public static boolean forceUpdate = false;//是否强制更新

    public UpdateManager(Context context,boolean Setting) {
        this.mContext = context;
        this.isSetting = Setting;
    }

    //检查更新
    public void checkUpdate() {
        HttpUtils httpUtils = new HttpUtils();
        // Socket read timeout of 3000 ms for the version request.
        httpUtils.configSoTimeout(3000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("devicetype", BaseParams.Devicetype);
        params.addBodyParameter("roletype", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, Constant.VersonNumber_URL, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // The error code reaches the handler's default branch, so a failed request shows
                // nothing, even when isSetting is true.
                mGetVersionHandler.sendEmptyMessage(CHECKCERSIONERR);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String str_down = arg0.result;
                // An empty body sends no message, so the check ends without any feedback.
                if (!TextUtils.isEmpty(str_down)) {
                    Message msg = Message.obtain();
                    msg.obj = str_down;
                    msg.what = CHECKSUCCESS;
                    mGetVersionHandler.sendMessage(msg);
                }
            }

        });
    }

    /*判断版本号*/
    public boolean isUpdate() {
        String serverVersion = mVersion_code;
        // Is 0 when the package lookup fails, so any positive server code then counts as newer.
        int localVersion = getVerisonCode();
        // A non-integer server code throws NumberFormatException, which the handler's catch
        // absorbs. Example: server "12" against installed 11 gives true; against installed 12 it
        // gives false.
        return Integer.parseInt(serverVersion) > localVersion;
    }

    protected void showNoticeDialog(boolean isForce) {
        String message = mVersion_desc;
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_checkversion_dialog, null);
        TextView tv_showmsg = (TextView)v.findViewById(R.id.textView_showmsg);
        tv_showmsg.setText(message);
        View v_midline_checkversion = v.findViewById(R.id.v_midline_checkversion);
        LinearLayout bt_cancle = (LinearLayout)v.findViewById(R.id.bt_cancle);
        LinearLayout bt_ok = (LinearLayout)v.findViewById(R.id.bt_ok);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        // Without a parsed version code no dialog is built.
        if (mVersion_code != null) {
            // A forced dialog cannot be cancelled and hides the cancel button and its divider,
            // leaving OK as the only control.
            if (isForce){
                alertDialog.setCancelable (false);
                v_midline_checkversion.setVisibility(View.GONE);
                bt_cancle.setVisibility(View.GONE);
                forceUpdate = true;
            }else{
                bt_cancle.setVisibility(View.VISIBLE);
                v_midline_checkversion.setVisibility(View.VISIBLE);
                alertDialog.setCancelable (true);
            }

            // The custom view is set on the window after show() so it replaces the content
            // AlertDialog installs when first shown; the transparent background leaves only the
            // inflated layout visible.
            sDownloadDialog = alertDialog.create();
            sDownloadDialog.show();
            Window window = sDownloadDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setContentView(v);
            bt_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sDownloadDialog.dismiss();
                }
            });
            bt_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the store path the dialog stays open; only the download path in
                    // goToMarket dismisses it.
                    goToMarket(mContext, "com.brileno.ubisyssafety", marketPkg,mVersion_path);
                }
            });
        }
    }

    /**
     * Uses the no-argument constructor, so messages are handled on the looper of the thread that
     * creates this UpdateManager.
     */
    private Handler mGetVersionHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case CHECKSUCCESS:
                    String json = (String) msg.obj;//接口返回的json字符串
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            // getString throws when version_code, url, memo or isupdate is
                            // missing; the catch below then ends the check with no dialog and no
                            // toast.
                            JSONObject jsonVersion = JsonUtils.getJsonObj(new JSONObject(json), "data");
                            mVersion_code = jsonVersion.getString("version_code");
                            mVersion_path = jsonVersion.getString("url");
                            mVersion_desc = jsonVersion.getString("memo");
                            mVersion_name = "brilenoSafetySchool.apk";
                            // An empty version code or url is treated the same as being up to
                            // date.
                            if (!TextUtils.isEmpty(mVersion_code) && !TextUtils.isEmpty(mVersion_path) && mVersion_code!="" && mVersion_path!="") {
                                if (isUpdate()) {
                                    // isupdate equal to "1" forces the update; any other value
                                    // gives a cancellable dialog.
                                    if ("1" .equals(jsonVersion.getString("isupdate"))) {
                                        showNoticeDialog(true);
                                    }else{
                                        showNoticeDialog(false);
                                    }
                                } else {
                                    if (isSetting) {
                                        ToastUtils.showToast(mContext, "已是最新版本");
                                    }
                                }
                            } else {
                                if (isSetting) {
                                    ToastUtils.showToast(mContext, "已是最新版本");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /* 优先通过应用市场打开，找不到市场时改为后台下载 apk */
    public void goToMarket(Context context, String packageName,String[] marketPkg,String address) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // With the marketPkg array from this class the first entry is non-empty, so the first
        // store is the one targeted; FLAG_ACTIVITY_NEW_TASK lets the activity start from a
        // non-Activity context.
        if (! TextUtils.isEmpty(marketPkg[0])) {
            goToMarket.setPackage(marketPkg[0]);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (! TextUtils.isEmpty(marketPkg[1])) {
            goToMarket.setPackage(marketPkg[1]);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (!TextUtils.isEmpty(marketPkg[2])){
            goToMarket.setPackage(marketPkg[2]);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // MATCH_DEFAULT_ONLY checks that the chosen store is installed and can handle the
            // link; if not, the file is downloaded in the background instead.
            if (context.getPackageManager().resolveActivity(goToMarket,PackageManager.MATCH_DEFAULT_ONLY) != null) {
                context.startActivity(goToMarket);
            } else {
                // Passes the fixed file name and the download address as extras for
                // UpdateFileService.
                Intent intent = new Intent (mContext,UpdateFileService.class);
                intent.putExtra ("mVersion_name",mVersion_name);
                intent.putExtra ("mVersion_path",address);
                context.startService (intent);
                // Requires sDownloadDialog to have been created by showNoticeDialog.
                sDownloadDialog.dismiss();
            }
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }

    /**
     * Returns the installed versionCode, or 0 if the app's own package cannot be found.
     */
    private int getVerisonCode() {
        int verCode = 0;
        PackageManager manager = mContext.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(mContext.getPackageName(), 0);
            verCode= info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }
}
