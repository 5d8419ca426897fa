/*
 * Shows the user's leave requests in two tabbed LeaveFragment pages: one for status "0"
 * (unhandled) and one for "1,2" (handled). These match the approve "1" and reject "2" states sent
 * by LeaveOffDetailActivity. On creation it registers a broadcast receiver, builds the pages and
 * posts to CANCEL_MARK to clear a mark, toasting the server message only if that call fails. A
 * received push whose extras carry type "leave" makes the unhandled page refresh. The receiver
 * registered in onCreate is unregistered in onDestroy.
 */
package com.brileno.ubisyssafety.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.FgVpAdapter;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.fragment.LeaveFragment;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.FillSystemUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请假条管理
 */
public class LeaveOffManageActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView iv_back;
    private TextView tv_title;
    private FgVpAdapter mFgVpAdapter;
    /**
     * Parallel with strings: index 0 is the unhandled page and index 1 the handled page.
     * notifyListview depends on index 0 being a LeaveFragment.
     */
    private List<Fragment> mFragments=new ArrayList<>();
    private TabLayout mTablayout;
    private ViewPager mViewPager;
    private List<String> strings = new ArrayList<>();
    /**
     * type is overwritten on each broadcast, both in onReceive and again in notifyListview.
     */
    private String token,type;
    /**
     * Set by the concelMark callback and shown by the handler's case 1.
     */
    private String noticeMsg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new FillSystemUtil(this).fillSystemBar();
        setContentView(R.layout.activity_leaveoff_manage);
        // Registered here and unregistered in onDestroy, so push broadcasts are handled for the
        // whole life of the activity, including while it is stopped.
        registerReceiver(receiveMes, new IntentFilter("com.brileno.ubisyssafety.RECEIVED_ACTION"));
        initView();
        initData();
        initEvent();
    }

    protected void initView(){
        tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
        tv_title.setText("学生请假");
        iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
        mTablayout = (TabLayout) findViewById(R.id.tbl_leave);
        mViewPager = (ViewPager) findViewById(R.id.vp_leave);
    }

    protected void initData(){
        token = SharedPreferUtils.getInstance().get(this, "usertoken");

        // Each page receives its status filter as the "status" argument built by createFragment.
        mFragments.add(createFragment("0"));
        mFragments.add(createFragment("1,2"));
        strings.add("未处理");
        strings.add("已处理");
        // The adapter is null on the first run, so the tabs are wired to the pager only once. A
        // repeated initData would only notify the existing adapter.
        if (mFgVpAdapter == null) {
            mFgVpAdapter = new FgVpAdapter(getSupportFragmentManager(),strings, mFragments);
            mViewPager.setAdapter(mFgVpAdapter);
            mTablayout.setupWithViewPager(mViewPager);
        } else {
            mFgVpAdapter.notifyDataSetChanged();
        }
        concelMark();
    }

    /**
     * Creates a fresh LeaveFragment whose "status" argument selects which leave states it lists.
     */
    private LeaveFragment createFragment(String status){
        LeaveFragment leaveFrag = new LeaveFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status",status);
        leaveFrag.setArguments(bundle);
        return leaveFrag;
    }

    /**
     * 消除标记
     */
    private void concelMark(){
        // Menu id "104" is hard-coded. A status of "1" is silent, any other status shows the
        // server message, and a response that is not valid JSON is only printed.
        OkHttpUtils.post()
                .url(Constant.CANCEL_MARK)
                .addParams("token", SharedPreferUtils.getInstance().getString(this, "usertoken",""))
                .addParams("menuid", "104")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            noticeMsg = jsonObject.getString("msg");
                            if(!jsonObject.getString("status").equals("1")) {
                                mHandler.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    protected void initEvent(){
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only view that uses this listener.
        switch (v.getId()){
            case R.id.iv_back_baseTitle:
                finish();
                break;
        }
    }

    private BroadcastReceiver receiveMes=new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Malformed extras JSON makes onReceive return without refreshing. Missing extras
            // leave type null.
            Bundle bundle = intent.getExtras();
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            type=null;
            if (extras!=null){
                try {
                    JSONObject extrasJson=new JSONObject(extras);
                    type = extrasJson.optString("type");
                } catch (Exception e) {
                    return;
                }
            }
            // The filter already limits this receiver to this action. The check keeps the refresh
            // tied to it.
            if ("com.brileno.ubisyssafety.RECEIVED_ACTION".equals(intent
                    .getAction())) {
                notifyListview(intent);
            }
        }
    };
    /**
     * 刷新listview
     *
     * @param intent
     */
    private void notifyListview(Intent intent){
        Bundle bundle = intent.getExtras();
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        type=null;
        if (extras!= null) {
            try {
                JSONObject extrasJson= new JSONObject(extras);
                type= extrasJson.optString("type");
            } catch (Exception e) {
                return;
            }
        }
        if (type!=null && type!="") {
            // Only a "leave" push refreshes, and only the unhandled page at index 0. The handled
            // page keeps its data until it reloads by itself.
            if ("leave".equals(type)){
                ((LeaveFragment) mFragments.get(0)).onRefresh(null); // 刷新未处理的请假
            }
        }
    }
    /**
     * Handler消息处理
     */
    private Handler mHandler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only one this handler handles; it is sent by concelMark when the
            // status is not "1".
            switch (msg.what){
                case 1:
                    ToastUtils.showToast(LeaveOffManageActivity.this, noticeMsg);
                    break;
            }
        }
    };
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiveMes);
        super.onDestroy();
    }

}
