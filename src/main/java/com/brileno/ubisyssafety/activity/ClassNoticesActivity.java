/*
 * Shows a paged list of class notices fetched by HTTP POST for a comma-joined set of class ids
 * read from shared preferences. Pull-to-refresh reloads page one and load-more appends the next
 * page. Network callbacks store the parsed page in temp_Warning and the load mode in Type, then
 * post a message to mHandler. The handler either replaces or extends list_Warning and its adapter,
 * or shows the empty image. A third message sends the user to the login screen when the
 * mark-cancel call reports a status other than "1". A broadcast receiver refreshes the list for
 * push messages of type "classnotice", and opening a notice records its row so onActivityResult
 * can patch that row's like count and liked flag in place.
 */
package com.brileno.ubisyssafety.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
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
import com.brileno.ubisyssafety.base.SchoolNoticeBean.DataBean;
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

public class ClassNoticesActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_title;
    private Button bt_ringht;
    private ImageView iv_empty, iv_back;
    private ListView listView;
    private SmartRefreshLayout swipyRefreshLayout;
    /**
     * Holds the page from the latest response; it is replaced by reference on each response and
     * then copied into list_Warning by the handler.
     */
    private List<DataBean> temp_Warning = new ArrayList<>();
    /**
     * Backing list of the adapter: a refresh replaces its contents, load-more appends to it, and
     * onActivityResult edits the entry at clickPosition.
     */
    private List<DataBean> list_Warning = new ArrayList<>();
    private WarningMessAdapter adapter = null;
    /**
     * A stats value of "0" (also the default when the preference is absent) selects the
     * "classidall" class list and hides the add button; any other value selects "classidlist" and
     * shows the button.
     */
    private String stats, token, userName;
    /**
     * Load mode of the last response, 0 for refresh (replace the list) and 1 for load-more
     * (append); onResponse sets it before posting to the handler that reads it.
     */
    private int Type = 0;
    private ArrayList<AddWorkClassesInfo> classesInfos = new ArrayList<AddWorkClassesInfo>();
    /**
     * classId is the comma-joined id list sent as deptid; res is the raw stored class JSON it is
     * parsed from.
     */
    private String classId, res;
    /**
     * Page index starting at 1; it is reset to 1 on refresh and incremented before each load-more
     * request.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private SchoolNoticeBean noticeBean;
    private String noticeMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning_notice);
        new FillSystemUtil(this).fillSystemBar();
        stats = SharedPreferUtils.getInstance().getString(this,
                "state", "0");
        // The receiver is registered here and unregistered in onDestroy, so it stays active for
        // the whole lifetime of the activity.
        registerReceiver(receiveMes, new IntentFilter("com.brileno.ubisyssafety.RECEIVED_ACTION"));
        // initView must run before initEvent, because initEvent attaches listeners to views that
        // initView looks up.
        initView();
        initEvent();
    }

    private void initView() {
        bt_ringht = (Button) findViewById(R.id.btn_menu_baseTitle);
        userName = SharedPreferUtils.getInstance().get(this, "userName");
        token = SharedPreferUtils.getInstance().get(this, "usertoken");
        // Both branches build classId the same way. For example, ids 12 and 15 first become
        // "12,15,", and the trailing comma is then cut to give "12,15". An empty class list yields
        // "".
        if (stats.equals("0")) {
            res = SharedPreferUtils.getInstance().getString(this, "classidall", "");
            classesInfos = DataParser.parseClasses(res);
            classId = "";
            for (int i = 0; i < classesInfos.size(); i++) {
                classId += classesInfos.get(i).getClassId() + ",";
            }
            classId = classId.length() > 0 ? classId.substring(0, classId.length() - 1) : "";
            bt_ringht.setVisibility(View.GONE);
        } else {
            res = SharedPreferUtils.getInstance().getString(this, "classidlist", "");
            classesInfos = DataParser.parseClasses(res);
            classId = "";
            for (int i = 0; i < classesInfos.size(); i++) {
                classId += classesInfos.get(i).getClassId() + ",";
            }
            classId = classId.length() > 0 ? classId.substring(0, classId.length() - 1) : "";
            bt_ringht.setVisibility(View.VISIBLE);
            bt_ringht.setOnClickListener(this);
        }
        tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
        tv_title.setText("班级通知");
        iv_empty = (ImageView) findViewById(R.id.iv_empty);
        iv_back = (ImageView) findViewById(R.id.iv_back_baseTitle);
        listView = (ListView) findViewById(R.id.lv_warning_notice);
        swipyRefreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_warning_notice);
        swipyRefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        swipyRefreshLayout.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Scale));
        // Only shows the refresh header here; the notice request itself is issued from the refresh
        // listener set in initEvent.
        swipyRefreshLayout.autoRefresh();
        // Sent once per creation; a reply whose status is not "1" routes the user to login through
        // handler message 3.
        ConcelMark();
    }

    /**
     * LodeType is 0 for refresh and 1 for load-more; the callback copies it into Type so the
     * handler knows whether to replace the list or append to it.
     */
    private void initData(final int LodeType) {
        // Millisecond timestamp sent with every request.
        String time = Long.toString(new Date().getTime());
        OkHttpUtils.post().url(Constant.CLASS_NOTICES_INFOS).addParams("token", token)
                .addParams("deptid", classId).addParams("username", userName)
                .addParams("pagenum", String.valueOf(pageNum)).addParams("pagesize", String.valueOf(pageSize))
                .addParams("timestamp", time).build().execute(new StringCallback() {
            // Failures post no handler message, so the list and the empty view keep their previous
            // state.
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                temp_Warning.clear();
                Type = LodeType;
                Gson gson = new Gson();
                // The whole body is parsed into SchoolNoticeBean. A non-empty data list posts
                // message 1 to show rows; an empty one posts message 2, which shows the empty view
                // on refresh or marks no more data on load-more.
                noticeBean = gson.fromJson(response, SchoolNoticeBean.class);
                temp_Warning = noticeBean.getData();
                if (temp_Warning.size() > 0) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        });
    }

    private void initEvent() {
        iv_back.setOnClickListener(this);
        //监听下拉和上拉状态
        swipyRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before the request, so after pages 1 and 2 the next load asks for
                // pagenum 3.
                pageNum++;
                initData(1);
                // The footer animation is finished immediately rather than when the response
                // arrives.
                swipyRefreshLayout.finishLoadmore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNum = 1;
                initData(0);
                // Clearing the finished flag re-enables load-more after an earlier empty page had
                // set it.
                swipyRefreshLayout.setLoadmoreFinished(false);
                swipyRefreshLayout.isEnableLoadmore();
                swipyRefreshLayout.finishRefresh();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved for onActivityResult, which indexes list_Warning with it when request code
                // 169 returns.
                clickPosition = position;
                DataBean bean = (DataBean) parent.getAdapter().getItem(position);
                Intent in = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("title", bean.getTitle());
                bundle.putString("msgid", bean.getMsgid());
                bundle.putString("likeNum", bean.getLikenum());
                bundle.putString("liked", bean.getIsliked());
                bundle.putString("readNum", bean.getClicknum());
                bundle.putString("iscollect", bean.getIffav());
                bundle.putString("url", bean.getUrl());
                bundle.putString("ctime", bean.getCtime());
                bundle.putString("release", bean.getSenddeptname());
                in.putExtras(bundle);
                in.setClass(ClassNoticesActivity.this, ClassNoticeDetailActivity.class);
                // Request code 169 tells onActivityResult to apply the returned "liked" extra to
                // the tapped row.
                startActivityForResult(in, 169);
            }
        });
    }

    /**
     * Posts the token read straight from preferences, with a fixed menuid, and acts only on the
     * reply's status.
     */
    private void ConcelMark() {
        OkHttpUtils.post().url(Constant.CANCEL_MARK).addParams("token",
                SharedPreferUtils.getInstance().getString(this,
                        "usertoken", "")).addParams("menuid", "111").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The message is kept so the handler can toast it after redirecting to login.
                    noticeMsg = jsonObject.getString("msg");
                    if (!jsonObject.getString("status").equals("1")) {
                        mHandler.sendEmptyMessage(3);
                    }
                } catch (JSONException e) {
                    // Unparseable JSON is only logged, so no redirect happens.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created on the main thread, so it applies the network results to the views there. Message 1
     * shows rows, message 2 handles an empty page, and message 3 redirects to login.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    iv_empty.setVisibility(View.GONE);
                    swipyRefreshLayout.setVisibility(View.VISIBLE);
                    // On refresh a new adapter is built over list_Warning; on load-more the
                    // existing adapter is notified, which needs an earlier refresh to have created
                    // it.
                    if (Type == 0) {
                        list_Warning.clear();
                        list_Warning.addAll(temp_Warning);
                        adapter = new WarningMessAdapter(ClassNoticesActivity.this,
                                list_Warning, 1);
                        listView.setAdapter(adapter);

                    } else {
                        list_Warning.addAll(temp_Warning);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // An empty first page hides the list and plays the empty GIF; an empty later
                    // page only marks load-more finished, so the footer stops requesting.
                    if (Type == 0) {
                        iv_empty.setVisibility(View.VISIBLE);
                        swipyRefreshLayout.setVisibility(View.GONE);
                        Glide.with(ClassNoticesActivity.this).load(R.drawable.content_empty).asGif()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_empty);
                    } else {
                        swipyRefreshLayout.setLoadmoreFinished(true);
                    }
                    break;
                case 3:
                    Intent intent = new Intent(ClassNoticesActivity.this, LoginActivity.class);
                    // NEW_TASK combined with CLEAR_TASK drops the current back stack, leaving the
                    // login screen as the only activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    ToastUtils.showToast(ClassNoticesActivity.this, noticeMsg);
                    break;
                default:
                    break;
            }
        }
    };
    /*************************** JiGuang ****************************/
    public static boolean isForeground = false;
    @Override
    protected void onPause() {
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

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    /**
     * Filters on the same action string used at registration before handing the intent on.
     */
    private BroadcastReceiver receiveMes = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.brileno.ubisyssafety.RECEIVED_ACTION".equals(intent.getAction())) {
                notifyListview(intent);
            }
        }
    };

    /**
     * Reads the JSON string in the push extras and takes its "type" field. Invalid JSON returns
     * silently, and only a type of "classnotice" triggers a refresh from page one.
     */
    private void notifyListview(Intent intent) {
        Bundle bundle = intent.getExtras();
        String messageType = null;
        String curType = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (curType != null) {
            try {
                JSONObject json = new JSONObject(curType);
                messageType = json.optString("type");
            } catch (Exception e) {
                return;
            }
        }

        if (messageType != null && messageType != ""
                && "classnotice".equals(messageType)) {
            swipyRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_baseTitle:
                finish();
                break;
            case R.id.btn_menu_baseTitle:
                // With one class the add screen opens directly under request code 115; with
                // several, a chooser dialog picks one and uses code 116; with none, nothing
                // happens.
                if (classesInfos.size() == 1) {
                    Intent intent = new Intent(ClassNoticesActivity.this, AddClassNoticeActivity.class);
                    intent.putExtra("classIds", classesInfos.get(0).getClassId());
                    intent.putExtra("classNames", classesInfos.get(0).getClassName());
                    startActivityForResult(intent, 115);
                } else if (classesInfos.size() > 1) {
                    //使用AlertDialog对话框
                    final String[] classs = new String[classesInfos.size()];
                    for (int i = 0; i < classesInfos.size(); i++) {
                        classs[i] = classesInfos.get(i).className;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("选择班级");
                    builder.setItems(classs, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(ClassNoticesActivity.this, AddClassNoticeActivity.class);
                            intent.putExtra("classIds", classesInfos.get(which).getClassId());
                            intent.putExtra("classNames", classesInfos.get(which).getClassName());
                            startActivityForResult(intent, 116);
                        }
                    });
                    builder.create().show();
                }
                break;
        }
    }
    /**
     * Position of the last tapped row, set by the item click listener.
     */
    private int clickPosition;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 304 from any child screen triggers a full refresh, whatever the request
        // code.
        if (resultCode == 304) {
            swipyRefreshLayout.autoRefresh();
        }
        // The like count changes only when the returned liked flag differs from the row's: "0"
        // subtracts one and "1" adds one. For example, likenum "5" with stored "0" and returned
        // "1" becomes "6". The returned flag is then copied either way, and likenum must parse as
        // an integer.
        if (requestCode == 169 && data != null && !list_Warning.isEmpty() && list_Warning.size() > 0) {
            int originalLikeNum = Integer.valueOf(list_Warning.get(clickPosition).getLikenum());
            if (!data.getStringExtra("liked").equals(list_Warning.get(clickPosition).getIsliked())) {
                if (data.getStringExtra("liked").equals("0")) {
                    list_Warning.get(clickPosition).setLikenum(String.valueOf(originalLikeNum - 1));
                } else if (data.getStringExtra("liked").equals("1")) {
                    list_Warning.get(clickPosition).setLikenum(String.valueOf(originalLikeNum + 1));
                }
            }
            list_Warning.get(clickPosition).setIsliked(data.getStringExtra("liked"));
        }
    }
}
