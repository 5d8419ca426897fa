/*
 * Lists the cameras of the video account: the first page of up to 20, or just one camera when a
 * "deviceno" extra is given. initData uses the SDK's access token if it already has one. Otherwise
 * it asks the server for a token with the first saved school's id, stores it in the SDK in
 * processSuccessResult, and then loads the cameras. Cameras are fetched on a background thread and
 * copied into the adapter's list on the UI thread. Subclasses replace the layout and set
 * "deviceno" in initView before calling super.
 */
package com.brileno.ubisyssafety.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.CommonAdapter;
import com.brileno.ubisyssafety.adapter.ViewHolder;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.base.DataParser;
import com.brileno.ubisyssafety.base.EzvizApplication;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 视频监控：萤石账号下的摄像头，带 deviceno 时只显示该摄像头
 */
public class EZCameraListActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageView iv_back;
    private ListView listView;
    private String deviceNo;
    /**
     * Backing list of the adapter; it is changed only on the UI thread, followed by
     * notifyDataSetChanged.
     */
    private List<EZDeviceInfo> cameras = new ArrayList<EZDeviceInfo>();
    private CommonAdapter<EZDeviceInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_camera_list);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        super.initView();
        // Read here rather than in onCreate, so a subclass can put the extra into the intent
        // before calling super.initView.
        deviceNo = getIntent().getStringExtra("deviceno");
        tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
        tv_title.setText("视频监控");
        iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
        listView = (ListView) findViewById(R.id.lv_ez_camera_list);
        adapter = new CommonAdapter<EZDeviceInfo>(this, cameras, R.layout.item_text) {
            @Override
            public void convert(ViewHolder helper, EZDeviceInfo item) {
                // Status 1 shows online and any other value shows offline, e.g. "Gate (SERIAL)
                // 在线".
                helper.setText(R.id.tv_item_text, item.getDeviceName() + "（" + item.getDeviceSerial() + "）"
                        + (item.getStatus() == 1 ? "  在线" : "  离线"));
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        if (!TextUtils.isEmpty(EzvizApplication.getOpenSDK().getAccessToken())) {
            getCameras();
            return;
        }
        // 从教室监控进入时还没有萤石的 accessToken，先向服务器获取
        schoolInfos = DataParser.parseSchools(SharedPreferUtils.getInstance().getString(this, "schoolList", ""));
        params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("scid", schoolInfos.get(0).getSchoolID());
        getServer(Constant.YS_TOKEN, "加载视频列表", true, 1);
    }

    @Override
    protected void processSuccessResult(String res, int requestCode) {
        super.processSuccessResult(res, requestCode);
        // The token is read from the response's "token" field and stored in the SDK before
        // loading.
        EzvizApplication.getOpenSDK().setAccessToken(JsonUtils.getJsonString(JsonUtils.parseFromJson(res), "token"));
        getCameras();
    }

    /**
     * 在后台线程向萤石云查询摄像头
     */
    private void getCameras() {
        // Shown before the thread starts and hidden in both the success and the error branch.
        showProgressDialog("加载视频列表", "加载视频列表");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<EZDeviceInfo> result = TextUtils.isEmpty(deviceNo)
                            ? EzvizApplication.getOpenSDK().getDeviceList(0, 20)
                            : Collections.singletonList(EzvizApplication.getOpenSDK().getDeviceInfo(deviceNo));
                    // The SDK calls block, so they run off the main thread; the adapter's list is
                    // changed back on it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            cameras.clear();
                            cameras.addAll(result);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (final BaseException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            ToastUtils.showToast(EZCameraListActivity.this, e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_baseTitle:
                finish();
                break;
        }
    }
}
