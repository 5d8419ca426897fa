/*
 * Uploads a local file to Qiniu cloud storage in two stages. queue or queueWave first posts the
 * stored usertoken to the app server from the main looper to fetch an upload token. On status 1 it
 * hands an upload worker to this instance's AsyncExecutor, which puts the file under a random key
 * ending in .png or .mp3. Results return through UploadListener: onSuccess gets the key from
 * Qiniu's response, and onError gets the HTTP status of a failed upload or 1 for a token or
 * parsing failure. Each from() call builds a new instance with its own executor.
 */
package com.brileno.ubisyssafety.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.brileno.ubisyssafety.base.BaseParams;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.util.SharedPreferUtils;

import java.io.File;

import org.json.JSONObject;

public class QiniuUtils {

    /**
     * Created per instance and runs the upload workers queued by this instance.
     */
    private AsyncExecutor executor;
    private Context context;

    private QiniuUtils(Context context) {
        this.context = context;
        executor = new AsyncExecutor();
    }

    /**
     * Nothing is cached, so each call returns a fresh instance with its own executor.
     */
    public static QiniuUtils from(Context context) {
        return new QiniuUtils(context);
    }


    public void queue(final File file, final UploadListener callback) {
        // Posting to the main looper means the token request is always started from the main
        // thread, whichever thread calls queue.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                RequestParams params = new RequestParams();
                // Sends the stored user token; the server's JSON reply must carry a status and an
                // upload token.
                params.addBodyParameter("token", SharedPreferUtils.getInstance().get(context, "usertoken"));
                HttpUtils httputils = new HttpUtils();
                httputils.configResponseTextCharset("UTF-8");
                httputils.send(HttpRequest.HttpMethod.POST, Constant.GET_QINIU_CODE, params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(HttpException error, String message) {
                        // A network failure and a non-1 status both report error code 1, the same
                        // code an upload exception gives, so the listener cannot tell these cases
                        // apart.
                        callback.onError(1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject jsonObject = JsonUtils.parseFromJson(responseInfo.result);
                        // Only status 1 counts as success; the token field is handed to the worker
                        // as Qiniu's upload token.
                        if (JsonUtils.getJsonInt(jsonObject, "status") == 1) {
                            UploadWorker worker = new UploadWorker(file, JsonUtils.getJsonString(jsonObject, "token"), callback);
                            executor.execute(worker);
                        } else {
                            callback.onError(1);
                        }
                    }
                });
            }
        });
    }


    /**
     * Same flow as queue, except that UploadWorkerWAV stores the file under an .mp3 key.
     */
    public void queueWave(final File file, final UploadListener callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.addBodyParameter("token", SharedPreferUtils.getInstance().get(context, "usertoken"));
                HttpUtils httputils = new HttpUtils();
                httputils.configResponseTextCharset("UTF-8");
                httputils.send(HttpRequest.HttpMethod.POST, Constant.GET_QINIU_CODE, params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(HttpException error, String message) {
                        callback.onError(1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject jsonObject = JsonUtils.parseFromJson(responseInfo.result);
                        if (JsonUtils.getJsonInt(jsonObject, "status") == 1) {
                            UploadWorkerWAV worker = new UploadWorkerWAV(file, JsonUtils.getJsonString(jsonObject, "token"), callback);
                            executor.execute(worker);
                        } else {
                            callback.onError(1);
                        }
                    }
                });
            }
        });
    }


    /**
     * onSuccess receives the original file and the stored key; onError receives 1 or the HTTP
     * status of a failed upload.
     */
    public interface UploadListener {
        public void onSuccess(File file, String url);

        public void onError(int errorCode);
    }

    /**
     * 上传到 BaseParams.QINIUUPHOST，任何大小的文件都用表单上传
     */
    private static Configuration configuration() {
        // One host serves as both the primary and the backup address of the zone, so a retry goes
        // to the same host.
        ServiceAddress up = new ServiceAddress(BaseParams.QINIUUPHOST);
        return new Configuration.Builder().zone(new FixedZone(up, up)).putThreshhold(Integer.MAX_VALUE).build();
    }

    private class UploadWorker extends AsyncExecutor.Worker<String> {
        private UploadManager uploadManager;
        private File file;
        private String token;
        private UploadListener callback;

        public UploadWorker(File file, String qiniuCode, UploadListener callback) {
            // Each worker builds its own UploadManager from configuration().
            uploadManager = new UploadManager(configuration());
            this.file = file;
            this.token = qiniuCode;
            this.callback = callback;
        }

        @Override
        protected String doInBackground() {
            // Each upload gets a new random name from SDCardUtil; the original file name is not
            // kept.
            String newpath = SDCardUtil.getRandomFileName() + ".png";

            // put returns before the upload finishes and reports later through complete, so
            // doInBackground ends first and its null result carries nothing.
            uploadManager.put(file, newpath, token, new UpCompletionHandler() {

                @Override
                public void complete(String key, com.qiniu.android.http.ResponseInfo info,
                                     JSONObject response) {
                    try {
                        // Only status 200 counts as success; any other status is passed unchanged
                        // to onError.
                        if (info.statusCode == 200) {
                            callback.onSuccess(file, JsonUtils.getJsonString(response, "key"));
                        } else {
                            callback.onError(info.statusCode);
                        }
                    } catch (Exception e) {
                        // This catch also covers an exception thrown by the listener's own
                        // onSuccess, so a listener can receive onError(1) after its onSuccess has
                        // run.
                        e.printStackTrace();
                        callback.onError(1);
                    }
                }
            }, null);
            return null;
        }
    }

    /**
     * Identical to UploadWorker except that the stored key ends in .mp3.
     */
    private class UploadWorkerWAV extends AsyncExecutor.Worker<String> {
        private UploadManager uploadManager;
        private File file;
        private String token;
        private UploadListener callback;

        public UploadWorkerWAV(File file, String qiniuCode, UploadListener callback) {
            uploadManager = new UploadManager(configuration());
            this.file = file;
            this.token = qiniuCode;
            this.callback = callback;
        }

        @Override
        protected String doInBackground() {
            String newpath = SDCardUtil.getRandomFileName() + ".mp3";

            uploadManager.put(file, newpath, token, new UpCompletionHandler() {

                @Override
                public void complete(String key, com.qiniu.android.http.ResponseInfo info,
                                     JSONObject response) {
                    try {
                        if (info.statusCode == 200) {
                            callback.onSuccess(file, JsonUtils.getJsonString(response, "key"));
                        } else {
                            callback.onError(info.statusCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(1);
                    }
                }
            }, null);
            return null;
        }
    }

}
