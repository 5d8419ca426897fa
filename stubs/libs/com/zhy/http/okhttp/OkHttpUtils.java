// Replacement (stubs/) for okhttputils (com.zhy.http.okhttp), which is not served:
// form POSTs handed on to okhttp 3.3.1; callbacks run on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static class PostFormBuilder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder addParams(String key, String val) {
            params.put(key, val);
            return this;
        }

        public RequestCall build() {
            return new RequestCall(url, params);
        }
    }

    public static class RequestCall {
        private final String url;
        private final Map<String, String> params;

        RequestCall(String url, Map<String, String> params) {
            this.url = url;
            this.params = params;
        }

        /**
         * Only onResponse or onError is ever called; okhttputils' callbacks also receive onBefore
         * and onAfter around the request.
         */
        public void execute(final StringCallback callback) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            Request request = new Request.Builder().url(url).post(form.build()).build();
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    error(callback, call, e);
                }

                @Override
                public void onResponse(final Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        error(callback, call, new IOException("request failed , reponse's code is : " + response.code()));
                        return;
                    }
                    final String text = response.body().string();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(text);
                        }
                    });
                }
            });
        }

        private static void error(final StringCallback callback, final Call call, final Exception e) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, e);
                }
            });
        }
    }
}
