// Replacement (stubs/) for xUtils 2's HttpUtils (com.lidroid.xutils), which is not served:
// the calls the app makes, handed on to okhttp 3.3.1; callbacks run on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private int connTimeout = 15 * 1000;
    private int soTimeout = 15 * 1000;
    private String charset = "UTF-8";

    public HttpUtils() {
    }

    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
    }

    public HttpUtils configResponseTextCharset(String charset) {
        this.charset = charset;
        return this;
    }

    public HttpUtils configTimeout(int timeout) {
        this.connTimeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    OkHttpClient client() {
        return CLIENT.newBuilder().connectTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(soTimeout, TimeUnit.MILLISECONDS).build();
    }

    /**
     * Returns nothing, where xUtils returns an HttpHandler that the caller can use to cancel the
     * request.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<String> callBack) {
        if (params == null) {
            params = new RequestParams();
        }
        Request request = params.toRequest(method, url);
        // onStart runs here on the calling thread before the request is queued, whereas xUtils
        // calls it on the main thread from its background task.
        callBack.onStart();
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String text = new String(response.body().bytes(), Charset.forName(charset));
                if (!response.isSuccessful()) {
                    fail(callBack, new HttpException(response.code(), response.message()), response.message());
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<String>(text));
                    }
                });
            }
        });
    }

    /** downloads url into the file target; autoResume goes on from what a former download left there */
    public void download(String url, final String target, boolean autoResume, final RequestCallBack<File> callBack) {
        final File file = new File(target);
        Request.Builder request = new Request.Builder().url(url);
        if (autoResume && file.length() > 0) {
            request.header("Range", "bytes=" + file.length() + "-");
        }
        // As in send, onStart runs on the calling thread and no handler is returned for cancelling
        // the download.
        callBack.onStart();
        client().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                    fail(callBack, new HttpException(response.code(), response.message()), response.message());
                    return;
                }
                boolean append = response.code() == 206;
                long done = append ? file.length() : 0;
                final long total = done + response.body().contentLength();
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(file, append);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        final long current = done;
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onLoading(total, current, false);
                            }
                        });
                    }
                } catch (IOException e) {
                    fail(callBack, new HttpException(e), e.getMessage());
                    return;
                } finally {
                    in.close();
                    out.close();
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<File>(file));
                    }
                });
            }
        });
    }

    static <T> void fail(final RequestCallBack<T> callBack, final HttpException error, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}
