/*
 * Lists the user's daily homework one page at a time, with pull-to-refresh and load-more, and
 * opens detail or add screens. The refresh listener resets or advances pageNum and calls initData
 * with a load type, 0 for refresh and 1 for load-more. The network callback parses the reply into
 * tempHomeworkList and posts a code to mHandler. The handler applies it: code 1 shows items, code
 * 2 handles an empty page, code 3 sends the user to login. Type holds the load type of the last
 * parsed reply, so the handler knows whether to replace or append.
 */
package com.brileno.ubisyssafety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.HomeWorkAdapter;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.domain.EveryDayHomeWork;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.FillSystemUtil;
import com.brileno.ubisyssafety.utils.TimerUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EveryDayHomeWorkActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private HomeWorkAdapter adapter;
    private ImageView iv_back,iv_empty;
    private Button btn_add;
    private TextView tv_title;
    private String token;
    private ListView mListView;
    private List<EveryDayHomeWork> homeworkList = new ArrayList<>();
    /**
     * Cleared at the start of every request and filled by its response. The handler then copies it
     * into homeworkList, which the adapter displays.
     */
    private List<EveryDayHomeWork> tempHomeworkList = new ArrayList<>();
    private SmartRefreshLayout srlRefreshLayout;
    private int Type = 0;
    /**
     * One-based page index. It is incremented before a load-more request and rolled back if that
     * request fails.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * The server's "msg" text from the last reply, shown as a toast when the handler redirects to
     * login.
     */
    private String msgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_everyday_homework);
        new FillSystemUtil(this).fillSystemBar();
        initView();
        initEvent();
    }

    /**
     * The handler is created during activity construction on the main thread, so handleMessage
     * runs there and can update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    iv_empty.setVisibility(View.GONE);
                    srlRefreshLayout.setVisibility(View.VISIBLE);
                    // A refresh, or having no adapter yet, replaces the contents and builds a new
                    // adapter. A load-more appends instead, so page 2's ten items follow page 1's.
                    if (Type == 0 || adapter == null) {
                        homeworkList.clear();
                        homeworkList.addAll(tempHomeworkList);
                        adapter = new HomeWorkAdapter(EveryDayHomeWorkActivity.this, homeworkList);
                        mListView.setAdapter(adapter);
                    } else if (Type == 1) {
                        homeworkList.addAll(tempHomeworkList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // An empty refresh shows the animated empty image and hides the list. An empty
                    // load-more marks that no more pages exist, a flag onRefresh clears again.
                    if (Type == 0) {
                        iv_empty.setVisibility(View.VISIBLE);
                        srlRefreshLayout.setVisibility(View.GONE);
                        Glide.with(EveryDayHomeWorkActivity.this).load(R.drawable.content_empty).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_empty);
                    } else {
                        srlRefreshLayout.setLoadmoreFinished(true);
                    }
                    break;
                case 3:
                    Intent intent = new Intent(EveryDayHomeWorkActivity.this, LoginActivity.class);
                    // The clear-task flags leave login as the only activity in the task, so Back
                    // does not return to this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    Toast.makeText(EveryDayHomeWorkActivity.this,msgs,Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void initView() {
        btn_add = (Button) findViewById(R.id.btn_menu_baseTitle);
        btn_add.setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
        tv_title.setText("每日作业");
        iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
        srlRefreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_homework_list);
        iv_empty = (ImageView) findViewById(R.id.iv_empty);
        mListView = (ListView) findViewById(R.id.nslv_home_work);
        srlRefreshLayout.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Scale));
        srlRefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // autoRefresh fires onRefresh, which performs the first load; no other initial request is
        // made.
        srlRefreshLayout.autoRefresh();
    }

    private void initData(int LodeType) {
        tempHomeworkList.clear();
        token = SharedPreferUtils.getInstance().get(this, "usertoken");
        String time = Long.toString(new Date().getTime());
        OkHttpUtils.post().url(Constant.EVERYDAY_HOMEWORK_GETLIST).addParams("token", token).addParams("timestamp",
                time).addParams("pagenum", pageNum + "").addParams("pagesize", pageSize + "").build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                ToastUtils.showToast(EveryDayHomeWorkActivity.this, getString(R.string.network_isnot_available));
                // Undoes onLoadmore's increment so the next load-more asks for the same page
                // again. A failed refresh leaves pageNum at 1 and Type unchanged.
                if (LodeType == 1) {
                    pageNum--;
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Type is set before parsing, so it changes even if parsing then fails.
                    Type = LodeType;
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when "msg" or "status" is missing. The catch below then
                    // only logs it, so no handler message is sent and the list stays unchanged.
                    msgs = jsonObject.getString("msg");
                    if (jsonObject.getString("status").equals("1")) {
                        JSONArray homwork = jsonObject.getJSONArray("data");
                        Gson gson = new Gson();
                        String shortTime = "11";
                        // only the first item of each day carries the date label
                        for (int i = 0; i < homwork.length(); i++) {
                            String result = homwork.get(i).toString();
                            EveryDayHomeWork everyHome = gson.fromJson(result,
                                    EveryDayHomeWork.class);
                            // Trace: items created on days A, A, B get the labels A, "", B.
                            // shortTime is reset for each response, so the first item of a page is
                            // labelled even when it shares a day with the previous page's last
                            // item.
                            if (shortTime != null && (!shortTime.equals(TimerUtils.getYMD(Long.parseLong(everyHome.getCtime()))))) {
                                shortTime = TimerUtils.getYMD(Long.parseLong(everyHome.getCtime()));
                                everyHome.setTime(shortTime);
                            } else if (shortTime != null && shortTime.equals(TimerUtils.getYMD(Long.parseLong(everyHome.getCtime())))) {
                                everyHome.setTime("");
                            }
                            tempHomeworkList.add(everyHome);
                        }
                        // A status "1" reply with an empty data array is handled as an empty page,
                        // code 2.
                        if (tempHomeworkList.size() > 0) {
                            mHandler.sendEmptyMessage(1);
                        } else {
                            mHandler.sendEmptyMessage(2);
                        }
                    }else {
                        // Any status other than "1" goes to the login redirect.
                        mHandler.sendEmptyMessage(3);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initEvent() {
        btn_add.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        srlRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                pageNum++;
                initData(1);
                // finishLoadmore runs right after the request is sent, not when it returns. The
                // reply updates the list later through the handler.
                srlRefreshLayout.finishLoadmore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNum = 1;
                initData(0);
                srlRefreshLayout.isEnableLoadmore();
                // Clears any no-more-data state that code 2 set on an earlier load-more.
                // finishRefresh(500) ends the header animation after a 500 ms delay.
                srlRefreshLayout.setLoadmoreFinished(false);
                srlRefreshLayout.finishRefresh(500);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the adapter at the tapped position. Its homework id and creation
        // time go to the detail screen as "id" and "subTime".
        EveryDayHomeWork subject = (EveryDayHomeWork) parent.getAdapter().getItem(position);
        Intent intent = new Intent(EveryDayHomeWorkActivity.this, SubjectDetailActivity.class);
        intent.putExtra("id", subject.getHomeworkid());
        intent.putExtra("subTime", subject.getCtime());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_baseTitle:
                finish();
                break;
            case R.id.btn_menu_baseTitle:
                Intent intent = new Intent(this,AddHomeWorkActivity.class);
                startActivityForResult(intent,114);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so 303 from any activity started here reloads page 1
        // through autoRefresh.
        if(resultCode == 303){
            srlRefreshLayout.autoRefresh();
        }
    }
}
