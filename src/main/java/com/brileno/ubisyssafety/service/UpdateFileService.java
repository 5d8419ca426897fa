/*
 * An IntentService that downloads an APK from a URL passed in the start intent and reports
 * progress in a single notification. When the download succeeds it checks that the file has this
 * app's package name and the same signatures before it starts the system installer. onHandleIntent
 * has to run first because it sets the manager, builder and mContext fields that downloadAPK and
 * the myBack callback read. The callback then updates the same builder under NOTIFICATION_ID for
 * start, progress, success and failure.
 */
package com.brileno.ubisyssafety.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.photoiew.AppContext;
import com.brileno.ubisyssafety.util.SDCardHelper;
import com.brileno.ubisyssafety.util.UpdateManager;

import java.io.File;
import java.util.Arrays;

public class UpdateFileService extends IntentService {
    private static final String TAG = "UpdateFileService";
    private NotificationManager manager;
    private NotificationCompat.Builder builder;
    private boolean mIsCancel = false;
    /**
     * The Handler is bound to the thread that creates the service object, so posting to it runs
     * installAPK on that thread and not on the IntentService worker thread.
     */
    private Handler handler = new Handler();

    private static final String DOCMENT = "SafetySchool";
    private String path;
    private Context mContext;

    private File apkFile;


    /**
     * IntentService needs a name for its worker thread, and an empty one is passed here.
     */
    public UpdateFileService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This is stored so that downloadAPK can reach getFilesDir when no SD card is mounted.
        mContext = this;
        //构建通知信息类
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.new_logo);
        builder.setAutoCancel(true);
        Log.e(TAG, "handleIntent");
        // Both extras come from the caller. The name becomes part of the target file name and the
        // path is the download URL.
        String mVersion_name = intent.getStringExtra("mVersion_name");
        String mVersion_path = intent.getStringExtra("mVersion_path");
        Log.e(TAG, mVersion_name + " :" + mVersion_path);
        downloadAPK(mVersion_name, mVersion_path);
    }

    private void downloadAPK(String mVersion_name, String mVersion_path) {
        if (SDCardHelper.isSDCardMounted()) {

            // The millisecond timestamp in front of the version name gives each run a new file.
            // For example, time 1234 and name "v2.apk" give ".../SafetySchool/1234v2.apk".
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + DOCMENT + File.separator + System.currentTimeMillis()+mVersion_name;
            // The parent folder is created before the download starts so the library can write the
            // target file there.
            AppContext.makeDirs(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + DOCMENT + File.separator);
        } else {
            path = mContext.getFilesDir().getAbsolutePath() + File.separator + DOCMENT + File.separator + System.currentTimeMillis()+mVersion_name;
            AppContext.makeDirs(mContext.getFilesDir().getAbsolutePath() + File.separator + DOCMENT + File.separator);
        }


        HttpUtils utils = new HttpUtils();
        // Requests time out after 5000 ms.
        utils.configTimeout(5000);
        Log.e("HttpUtils", "启动下载任务");
        if (!TextUtils.isEmpty(mVersion_path)) {
            // The third argument turns on auto-resume for this target file, and the results arrive
            // in myBack.
            utils.download(mVersion_path,path, true, myBack);

        } else {
            // With an empty URL no request is made, and the notification shows only this title.
            builder.setContentTitle("没有检测到内存卡");
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }

    RequestCallBack<File>myBack=new RequestCallBack<File>() {

        @Override
        public void onStart() {
            Log.e("下载开始","下载开始");

            super.onStart();
            Log.e(TAG, "下载开始");

            builder.setContentTitle("智慧校园教师端正在下载...");
            // The maximum is 100, so the progress value is a plain percentage and the bar is
            // determinate.
            builder.setProgress(100, 0, false);
            builder.setContentText("文件已下载" + 0 + "%");
            builder.setAutoCancel(true);
            manager.notify(NOTIFICATION_ID, builder.build());

        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            Log.e("正在下载","正在下载");

            super.onLoading(total, current, isUploading);
            // Multiplying before dividing keeps integer precision. For example, current 500 of
            // total 2000 gives 50000/2000 = 25. The total must not be zero, or the long division
            // throws.
            int mProgress = (int) ((current * 100) / total);
            builder.setProgress(100, mProgress, false);
            builder.setContentText("已下载" + mProgress + "%");
            manager.notify(NOTIFICATION_ID, builder.build());
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            apkFile = responseInfo.result;
            // In a forced update the install starts at once, without the "done" notification and
            // without stopSelf.
            if (UpdateManager.forceUpdate){
                installAPK(apkFile);
            }else{
                if (!mIsCancel) {
                    Log.e(TAG, "下载完成");
                    builder.setContentTitle("文件下载完成");
                    builder.setContentText("点击安装");
                    manager.notify(NOTIFICATION_ID, builder.build());
                    // The finished notification is posted and then cancelled straight away, so
                    // none is left in the shade.
                    manager.cancel(NOTIFICATION_ID);
                    // The install is posted to the handler so that it runs on the handler's
                    // thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            installAPK(apkFile);
                        }
                    });

                    stopSelf();
                }
            }



        }

        @Override
        public void onFailure(HttpException e, String s) {
            e.printStackTrace();
            Log.e(TAG, "下载失败");
            builder.setContentTitle("文件下载失败");
            builder.setContentText("请求服务器失败");
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    };
    /**
     * Every update uses this one ID, so each notify replaces the previous notification instead of
     * adding a new one.
     */
    private final int NOTIFICATION_ID = 0 ;

    protected void installAPK(File file) {
        // A missing or unverified archive never reaches the installer, and the notification
        // reports the failure instead.
        if (file == null || !isSignedAsThisApp(file)) {
            Log.e(TAG, "安装包校验失败");
            builder.setContentTitle("文件下载失败");
            builder.setContentText("安装包校验失败");
            manager.notify(NOTIFICATION_ID, builder.build());
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority has to match the provider declared in the manifest, or getUriForFile
            // throws.
            Uri apkUri = FileProvider.getUriForFile(this, "com.brileno.ubisyssafety.fileprovider", file);//在AndroidManifest中的android:authorities值
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    private boolean isSignedAsThisApp(File file) {
        PackageManager pm = getPackageManager();
        // getPackageArchiveInfo reads the APK's manifest and signatures without installing it.
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // The archive is rejected if it can't be parsed, has no signatures, or declares a package
        // name other than this app's.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the Signature arrays element by element and in order, so both
            // the set and the order of signers must match the installed app.
            return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
