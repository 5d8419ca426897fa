/*
 * Loads a class notice by msgid, then hands its fields to ClassNoticeDetailWebActivity, closing
 * itself in every outcome. The page never sets a layout, so it acts only as a loader. The request
 * is posted with the stored token; on status "1" the web page is started, and otherwise the server
 * message is shown.
 */
package com.brileno.ubisyssafety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.domain.ClassNoticeDetailInfo;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.JsonUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import cn.jpush.android.api.JPushInterface;
import okhttp3.Call;

/**
 * 班级通知详情：按 msgid（列表、收藏，或推送的 msgid）取通知详情，交给 ClassNoticeDetailWebActivity 显示，
 * 它的结果（liked）直接回到打开本页的界面
 */
public class ClassNoticeDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String msgid = getIntent().getStringExtra("msgid");
        if ("jiguang".equals(getIntent().getStringExtra("from"))) {
            // Push launches carry the id inside the JSON in the library's extra payload instead of
            // in the "msgid" extra.
            msgid = JsonUtils.getJsonString(JsonUtils.parseFromJson(getIntent().getStringExtra(JPushInterface.EXTRA_EXTRA)), "msgid");
        }
        OkHttpUtils.post().url(Constant.CLASS_NOTICES_INFODETAILS)
                .addParams("token", SharedPreferUtils.getInstance().get(this, "usertoken"))
                .addParams("msgid", msgid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtils.showToast(ClassNoticeDetailActivity.this, getString(R.string.network_isnot_available));
                        // Closes on network error, since this page has nothing of its own to show.
                        finish();
                    }

                    @Override
                    public void onResponse(String response) {
                        ClassNoticeDetailInfo info = new Gson().fromJson(response, ClassNoticeDetailInfo.class);
                        // Status is compared as the string "1".
                        if (info.getStatus().equals("1")) {
                            ClassNoticeDetailInfo.DataBean bean = info.getData();
                            Intent in = new Intent(ClassNoticeDetailActivity.this, ClassNoticeDetailWebActivity.class);
                            // FORWARD_RESULT passes the web page's result to whoever started this
                            // page; this works because this page finishes right after
                            // startActivity.
                            in.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            in.putExtra("title", bean.getTitle());
                            in.putExtra("msgid", bean.getMsgid());
                            in.putExtra("likeNum", bean.getLikenum());
                            in.putExtra("liked", bean.getIsliked());
                            in.putExtra("readNum", bean.getClicknum());
                            in.putExtra("iscollect", bean.getIffav());
                            in.putExtra("url", bean.getUrl());
                            in.putExtra("ctime", bean.getCtime());
                            in.putExtra("release", bean.getSenddeptname());
                            in.putExtra("content", bean.getContent());
                            in.putParcelableArrayListExtra("imgs", bean.getBuckets());
                            startActivity(in);
                        } else {
                            ToastUtils.showToast(ClassNoticeDetailActivity.this, info.getMsg());
                        }
                        // Finishes in both branches, so the loader never stays on the stack.
                        finish();
                    }
                });
    }
}
