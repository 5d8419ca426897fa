// Replacement (stubs/) for xUtils 2's RequestParams: query-string and form-body parameters of one request.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class RequestParams {
    private final List<String[]> queryParams = new ArrayList<>();
    private final List<String[]> bodyParams = new ArrayList<>();

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    /**
     * Takes only text values; xUtils also accepts a File here for a multipart upload, which this
     * stub cannot send.
     */
    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void setContentType(String contentType) {
        // the body is always sent form-encoded
    }

    public Request toRequest(HttpRequest.HttpMethod method, String url) {
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        for (String[] p : queryParams) {
            urlBuilder.addQueryParameter(p[0], p[1]);
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        if (method == HttpRequest.HttpMethod.GET) {
            return builder.get().build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (String[] p : bodyParams) {
            // xUtils sends a null value as an empty one
            form.add(p[0], p[1] == null ? "" : p[1]);
        }
        return builder.method(method.name(), form.build()).build();
    }
}
