/*
 * Shows a paged list of notices loaded from the server, with pull-to-refresh and load-more, and
 * opens a detail screen for a tapped item. onCreate registers a push broadcast receiver and reads
 * the stored classes, user name and token; auto-refresh then drives onRefresh into initData(0).
 * Each network reply posts code 1, 2 or 3 to mHandler, which merges the page into list_Warning,
 * shows the empty image, or sends the user to login. Returning from the detail screen patches the
 * tapped bean in place, and a matching push triggers another refresh. The protected fields let a
 * subclass reuse the whole flow with its own settings.
 */
package com.brileno.ubisyssafety.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import cn.jpush.android.api.JPushInterface;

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
import com.brileno.ubisyssafety.adapter.WarningMessAdapter;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.base.DataParser;
import com.brileno.ubisyssafety.base.SchoolNoticeBean;
import com.brileno.ubisyssafety.domain.AddWorkClassesInfo;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.FillSystemUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校园告示
 */
public class SchoolNoticeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds only the latest response's page; onResponse replaces it with the parsed list, and
     * mHandler copies it into list_Warning.
     */
    private List<SchoolNoticeBean.DataBean> temp_Warning = new ArrayList<>();            //用来临时存储当前页数据
    /**
     * The list bound to the adapter: cleared and refilled on a first-page load, appended to on
     * load-more, so the adapter sees changes only after notifyDataSetChanged.
     */
    private List<SchoolNoticeBean.DataBean> list_Warning = new ArrayList<>();    //用来存储所有数据源
    private SmartRefreshLayout swipyRefreshLayout;
    private WarningMessAdapter adapter = null;                                                                         //适配器
    /**
     * Load type of the reply being handled, 0 for refresh and 1 for load-more; set in onResponse
     * so mHandler can choose replace versus append.
     */
    private int Type = 0;
    private TextView tv_title;
    private ImageView iv_back;
    private Button bt_ringht;
    /**
     * Comma-separated class ids sent as deptid, e.g. classes 3 and 7 give "3,7"; empty when no
     * classes are stored.
     */
    private String classId;
    private String userName;
    private String token;
    private SchoolNoticeBean noticeBean;
    private String noticeMsg;
    private ImageView iv_empty;
    private ListView listView;
    private ArrayList<AddWorkClassesInfo> classesInfos = new ArrayList<>();
    /**
     * One-based page index: refresh resets it to 1, load-more increments it before requesting, and
     * a failed load-more decrements it back.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Kept so onActivityResult updates the very object the adapter shows, captured at click time
     * rather than by position.
     */
    private SchoolNoticeBean.DataBean clickBean;//点开详情的那一条（推送刷新后列表会换成新的条目）
    private String res;
    //预警通知（WarningNoticeActivity）是同样的列表，只有以下几项不同
    protected String listUrl = Constant.SCHOOL_NOTICE_INFOS;
    protected String titleText = "校园通知";
    /**
     * Sent with the badge-clearing request in ConcelMark.
     */
    protected String menuId = "112";
    protected Class<?> detailClass = SchoolNoticeDetailActicity.class;
    /**
     * Compared with the "type" field of a push payload in notifyListview.
     */
    protected String pushType = "schoolnotice";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning_notice);
        new FillSystemUtil(this).fillSystemBar();
        // Registered here and unregistered in onDestroy, so matching pushes refresh the list for
        // the screen's whole lifetime, not only while it is visible.
        registerReceiver(receiveMes, new IntentFilter("com.brileno.ubisyssafety.RECEIVED_ACTION"));
        initView();
        initEvent();

    }


    private void initView() {
        //取出班级
        res = SharedPreferUtils.getInstance().getString(this, "classidall", "");
        classesInfos = DataParser.parseClasses(res);
        classId = "";
        for (int i = 0; i < classesInfos.size(); i++) {
            classId = classId + classesInfos.get(i).getClassId() + ",";
        }
        if (classId.length() > 0) {
            // Guarded because substring with length - 1 on an empty string would throw.
            classId = classId.substring(0, classId.length() - 1);
        }
        userName = SharedPreferUtils.getInstance().get(this, "userName");
        token = SharedPreferUtils.getInstance().get(this, "usertoken");
        tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
        tv_title.setText(titleText);
        iv_empty = (ImageView) findViewById(R.id.iv_empty);
        iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
        listView = (ListView) findViewById(R.id.lv_warning_notice);
        bt_ringht = (Button) findViewById(R.id.btn_menu_baseTitle);
        bt_ringht.setVisibility(View.GONE);
        swipyRefreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_warning_notice);
        swipyRefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        swipyRefreshLayout.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Scale));

        // The first page is not requested directly; it loads through the refresh listener set in
        // initEvent.
        swipyRefreshLayout.autoRefresh();
        // Badge clearing runs once per creation, independently of the list load.
        ConcelMark();
    }

    /**
     * 请求数据
     */
    private void initData(final int LodeType) {
        // Current time in milliseconds, sent as the timestamp parameter.
        String time = Long.toString(new Date().getTime());
        OkHttpUtils.post()
                .url(listUrl)
                .addParams("token", token)
                .addParams("deptid", classId)
                .addParams("username", userName)
                .addParams("pagenum", String.valueOf(pageNum))
                .addParams("pagesize", String.valueOf(pageSize))
                .addParams("timestamp", time)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtils.showToast(SchoolNoticeActivity.this, getString(R.string.network_isnot_available));
                        // Undoing the increment makes the next load-more ask for the same page
                        // again; a failed refresh leaves pageNum at 1.
                        if (LodeType == 1) {
                            pageNum--;
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        temp_Warning.clear();
                        // Stored before dispatch so the handler knows whether this page replaces
                        // or extends the list.
                        Type = LodeType;
                        Gson gson = new Gson();
                        noticeBean = gson.fromJson(response, SchoolNoticeBean.class);
                        noticeMsg = noticeBean.getMsg();
                        // Status "1" means success; any other status posts 3, which sends the user
                        // to login and shows the server msg.
                        if (noticeBean.getStatus().equals("1")) {
                            temp_Warning = noticeBean.getData();
                            // An empty page posts 2: on refresh it shows the empty image, on
                            // load-more it marks that no more data exists.
                            if (temp_Warning.size() > 0) {
                                mHandler.sendEmptyMessage(1);
                            } else {
                                mHandler.sendEmptyMessage(2);
                            }
                        } else {
                            mHandler.sendEmptyMessage(3);
                        }

                    }
                });

    }

    /**
     * 消除角标
     */
    private void ConcelMark() {
        // Only a non-"1" status has an effect, leading to the login redirect; network errors are
        // ignored.
        String url = Constant.CANCEL_MARK;
        String token = SharedPreferUtils.getInstance().getString(SchoolNoticeActivity.this, "usertoken", "");
        OkHttpUtils.post()
                .url(url)
                .addParams("token", token)                  //用户 Token
                .addParams("menuid", menuId)                        //菜单ID
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // noticeMsg is shared with the list request, so the case 3 toast shows
                            // whichever reply set it last.
                            noticeMsg = jsonObject.getString("msg");
                            String status = jsonObject.getString("status");
                            if (!status.equals("1")) {
                                mHandler.sendEmptyMessage(3);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Created on the main thread with its looper, so the network callbacks hand results here and
     * all view changes happen on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //数据加载成功
                    iv_empty.setVisibility(View.GONE);
                    swipyRefreshLayout.setVisibility(View.VISIBLE);
                    // Rebuilds the adapter on refresh, or when none exists yet, e.g. if the first
                    // successful reply was a load-more.
                    if (Type == 0 || adapter == null) {
                        list_Warning.clear();
                        list_Warning.addAll(temp_Warning);
                        adapter = new WarningMessAdapter(SchoolNoticeActivity.this, list_Warning, 0);
                        listView.setAdapter(adapter);
                    } else {
                        list_Warning.addAll(temp_Warning);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    //没有更多数据
                    if (Type == 0) {
                        iv_empty.setVisibility(View.VISIBLE);
                        swipyRefreshLayout.setVisibility(View.GONE);
                        Glide.with(SchoolNoticeActivity.this).load(R.drawable.content_empty).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_empty);

                    } else {
                        // Stops further load-more until the next refresh reopens it.
                        swipyRefreshLayout.setLoadmoreFinished(true);
                    }
                    break;
                case 3:
                    Intent intent = new Intent(SchoolNoticeActivity.this, LoginActivity.class);
                    // Clearing the task means back from login cannot return to this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    ToastUtils.showToast(SchoolNoticeActivity.this, noticeMsg);

                    break;
            }
        }
    };

    private void initEvent() {
        iv_back.setOnClickListener(this);
        swipyRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The increment comes before the request: from page 2, load-more asks for page 3,
                // and a network error drops it back to 2.
                pageNum++;
                initData(1);
                // Called right after the asynchronous request is queued, so the spinner closes
                // before the page arrives.
                swipyRefreshLayout.finishLoadmore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always restarts at page 1 and reopens load-more that an empty page may
                // have closed.
                pageNum = 1;
                initData(0);
                swipyRefreshLayout.setLoadmoreFinished(false);
                swipyRefreshLayout.isEnableLoadmore();
                swipyRefreshLayout.finishRefresh();

            }
        });

        //短按点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taken from the adapter, so it is the same object held in list_Warning.
                SchoolNoticeBean.DataBean bean = (SchoolNoticeBean.DataBean) parent.getAdapter().getItem(position);
                clickBean = bean;
                Intent in = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("title", bean.getTitle());
                bundle.putString("msgid", bean.getMsgid());
                bundle.putString("likeNum", bean.getLikenum());
                bundle.putString("liked", bean.getIsliked());
                bundle.putString("readNum", bean.getClicknum());
                // The logged-in user's name, not a field of the notice.
                bundle.putString("teacherName", userName);
                bundle.putString("iscollect", bean.getIffav());
                bundle.putString("url", bean.getUrl());
                bundle.putString("isconfirm", bean.getIsconfirm());
                in.putExtras(bundle);
                in.setClass(SchoolNoticeActivity.this, detailClass);
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(in, 1);
            }
        });

    }

    /**
     * 回调接收
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the detail screen updates the row; a cancelled one leaves
        // it unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            //是否回执
            clickBean.setIsconfirm(data.getStringExtra("isconfirm"));
            //是否收藏
            clickBean.setIffav(data.getStringExtra("iscollect"));
            //点赞
            int originalLikeNum = Integer.valueOf(clickBean.getLikenum());
            // The count changes only when the liked state changed: with count "5", old "1" and
            // returned "0" it becomes "4"; old "0" and returned "1" gives "6"; an unchanged state
            // keeps 5.
            if (!data.getStringExtra("liked").equals(clickBean.getIsliked())) {
                if (data.getStringExtra("liked").equals("0")) {
                    clickBean.setLikenum(String.valueOf(originalLikeNum - 1));

                } else if (data.getStringExtra("liked").equals("1")) {
                    clickBean.setLikenum(String.valueOf(originalLikeNum + 1));
                }
            }
            // Set after the comparison above, which needs the old value.
            clickBean.setIsliked(data.getStringExtra("liked"));
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_baseTitle:
                this.finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        // Static, so it reflects whichever instance last paused or resumed.
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiveMes);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private BroadcastReceiver receiveMes = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter registers only this one.
            if ("com.brileno.ubisyssafety.RECEIVED_ACTION".equals(intent.getAction())) {
                notifyListview(intent);
            }

        }
    };

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }


    public static boolean isForeground = false;

    private void notifyListview(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Push extras arrive as a JSON string; type stays null without extras, and a parse failure
        // drops the broadcast.
        String messageString = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String type = null;
        if (messageString != null) {
            try {
                JSONObject resultobj = new JSONObject(messageString);
                type = resultobj.optString("type");
            } catch (Exception e) {
                return;
            }
        }
        if (type != null && type != "") {
            // Only a push whose type equals pushType refreshes; autoRefresh goes through
            // onRefresh, so the list reloads from page 1.
            if (pushType.equals(type)) {
                swipyRefreshLayout.autoRefresh();
            }
        }
    }
}
