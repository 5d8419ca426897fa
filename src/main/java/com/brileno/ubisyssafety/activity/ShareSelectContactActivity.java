/*
 * Lets the user pick a contact or group to share an image or video address with. The address
 * arrives as the "url" intent extra. Contacts come from one of two places: the application-held
 * list when a "groupDetails" response is cached, or a POST to the contact endpoint whose raw reply
 * is cached and parsed. Either path posts MSG_SUCESS to the handler, which turns the flat list
 * into a folder tree through tidyData and shows it. Typing in the search box swaps the tree for a
 * flat filtered list. Choosing a tree leaf or a search hit opens ChatActivity with the target id
 * and the url, after getContactType decides between a group chat and a single-user chat.
 */
package com.brileno.ubisyssafety.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.easeui.domain.EaseUser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.ContactFragmentSearchAdapter;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.base.DataParser;
import com.brileno.ubisyssafety.base.EzvizApplication;
import com.brileno.ubisyssafety.base.HXAppHelper;
import com.brileno.ubisyssafety.contactdata.bean.FileBean;
import com.brileno.ubisyssafety.contactdata.tree_bean.Node;
import com.brileno.ubisyssafety.contactdata.tree_bean.TreeListViewAdapter;
import com.brileno.ubisyssafety.contactdata.tree_view.SimpleTreeAdapter;
import com.brileno.ubisyssafety.domain.AdressListBean;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.ACache;
import com.brileno.ubisyssafety.utils.FillSystemUtil;
import com.brileno.ubisyssafety.utils.JsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 分享选择联系人
 */

public class ShareSelectContactActivity extends AppCompatActivity {

    /**
     * Filled only by refresh or setContactsMap; nothing else in this class reads it.
     */
    private Map<String, EaseUser> contactsMap;
    /**
     * Search results. The same list object is handed to the search adapter and indexed by the
     * search item click, so filterData clears and refills it in place rather than replacing it.
     */
    private List<AdressListBean> tempFilterList = new ArrayList<>();
    private InputMethodManager inputMethodManager;
    private EditText query;
    private ImageButton clearSearch;
    private LinearLayout llContact;
    private ListView treeListView;
    private SmartRefreshLayout srl;
    /**
     * Flat contact list from the application or from DataParser; null until one of those loads,
     * which filterData guards against.
     */
    private List<AdressListBean> treeList;
    private SimpleTreeAdapter treeAdapter;
    private ContactFragmentSearchAdapter searchadapter;

    /**
     * Server "msg" kept from a status "0" response; shown when MSG_FAILUREALL is handled.
     */
    private String errorMessage;
    private TextView tv_title_baseTitle;//标题
    private ImageView iv_back_baseTitle;//titile返回
    private ListView lvContactFragment;
    private TextView tvShowNocontacts;
    private ACache aCache;
    /**
     * Raw cached contact response; only its emptiness is checked, to choose between cached
     * contacts and a network load.
     */
    private String cacheRes;
    /**
     * Maps "pid<parent id>id<node id>" to the bean behind a tree leaf; rebuilt by each tidyData
     * call and read by the tree click listener using the same key format.
     */
    Map<String, AdressListBean> treemap;
    /**
     * When null or empty, every share click stops with a toast.
     */
    private String imgVideoUrl = null;// 分享过来的图片/视频的网址


    /**
     * Splits the flat list into school beans, class beans and the remaining member beans, then
     * emits FileBean nodes (id, parent id, label), where parent 0 marks a top-level folder.
     * Schools sit under folder 10000. A class appears only if its scId matches a school; it then
     * gets a leaf under folder 10001 plus its own top folder with teacher and parent subfolders
     * holding the members whose groupId matches. Each leaf is also recorded in treemap.
     */
    private List<FileBean> tidyData(List<AdressListBean> treeList) {
        List<AdressListBean> sctidytreelist = new ArrayList<>();
        List<AdressListBean> classtidytreelist = new ArrayList<>();
        List<AdressListBean> tidytreelist = new ArrayList<>();
        int i;
        for (i = 0; i < treeList.size(); i++) {
            if (treeList.get(i).isSchool()) {
                sctidytreelist.add(treeList.get(i));
            } else if (treeList.get(i).isIsclass()) {
                classtidytreelist.add(treeList.get(i));
            } else {
                tidytreelist.add(treeList.get(i));
            }
        }
        treemap = new HashMap<>();
        List<FileBean> treelist = new ArrayList<>();
        List<Map<String, Object>> scKeylist = new ArrayList<>();//学校群key
        List<Map<String, Object>> classKeylist = new ArrayList<>();//班级群key
        // The two fixed folders exist only when at least one school exists; without schools no
        // class node is built either, because classes are reached through scKeylist.
        int index = 10000;//第一层id
        if (sctidytreelist.size() > 0) {
            treelist.add(new FileBean(index, 0, "学校群"));
            if (classtidytreelist.size() > 0) {
                treelist.add(new FileBean(10001, 0, "班级群"));
            }
        }
        // School leaves get ids 1..n under 10000; for example the second school is id 2 with key
        // "pid10000id2".
        for (i = 1; i <= sctidytreelist.size(); i++) {//学校群
            treelist.add(new FileBean(i, index, sctidytreelist.get(i - 1).getName()));
            treemap.put("pid" + index + "id" + i, sctidytreelist.get(i - 1));

            Map<String, Object> scKey = new HashMap<>();
            scKey.put("scId", sctidytreelist.get(i - 1).getScId());
            scKey.put("name", sctidytreelist.get(i - 1).getName());
            scKeylist.add(scKey);
        }
        for (i = 0; i < scKeylist.size(); i++) {//班级群
            for (int j = 0; j < classtidytreelist.size(); j++) {
                if (scKeylist.get(i).get("scId").equals(classtidytreelist.get(j).getScId())) {
                    // Class leaf id is classCount*i + j*3+1, with i the school index and j the
                    // class index: with 3 classes, school 1 and class 2 give 3 + 7 = 10. The label
                    // joins the school and class names.
                    treelist.add(new FileBean(classtidytreelist.size() * i + (j * 3 + 1), 10001, scKeylist.get(i).get("name") + classtidytreelist.get(j).getName()));
                    treemap.put("pid" + 10001 + "id" + (j * 3 + 1 + classtidytreelist.size() * i), classtidytreelist.get(j));
                    // Each matching class also gets three ids spaced by 3 from 10002: for j = 2
                    // the class folder is 10008 at top level, with teachers 10009 and parents
                    // 10010 under it.
                    FileBean classbean = new FileBean(j * 3 + 10002, 0, classtidytreelist.get(j).getName());
                    treelist.add(classbean);
                    FileBean  teacherbean=new FileBean(j * 3 + 10003, j * 3 + 10002, "教师");
                    FileBean parentbean= new FileBean(j * 3 + 10004, j * 3 + 10002, "家长");
                    treelist.add(teacherbean);
                    treelist.add(parentbean);


                    // Keeps the folder ids used as parents for members, and the folder beans
                    // themselves so that empty folders can be removed afterwards.
                    Map<String, Object> classKey = new HashMap<>();
                    classKey.put("parentid", j * 3 + 10004);
                    classKey.put("parent",parentbean);
                    classKey.put("teacherid", j * 3 + 10003);
                    classKey.put("teacher",teacherbean);
                    classKey.put("class", classbean);
                    classKey.put("groupId", classtidytreelist.get(j).getGroupId());
                    classKeylist.add(classKey);
                }
            }
        }
        // Members are matched to a class by groupId. Teacher j1 gets id j1*2+1 and parent j1*2+2,
        // so member 4 is 9 as a teacher or 10 as a parent, under that class's folder id. A member
        // that is neither teacher nor parent is skipped.
        for (int j = 0; j < classKeylist.size(); j++) {//成员群
            int teachernumb=0;
            int parentnumb=0;
            for (int j1 = 0; j1 < tidytreelist.size(); j1++) {
                if (tidytreelist.get(j1).getGroupId().equals(classKeylist.get(j).get("groupId"))) {
                    if (tidytreelist.get(j1).isIsteacher()) {
                        teachernumb++;
                        treelist.add(new FileBean(j1 * 2 + 1, (Integer) (classKeylist.get(j).get("teacherid")), tidytreelist.get(j1).getName()));
                        treemap.put("pid" + classKeylist.get(j).get("teacherid") + "id" +(j1*2+1), tidytreelist.get(j1));
                    } else if(tidytreelist.get(j1).isIsparent()){
                        parentnumb++;
                        treelist.add(new FileBean(j1 * 2 + 2, (Integer) (classKeylist.get(j).get("parentid")), tidytreelist.get(j1).getName()));
                        treemap.put("pid" + classKeylist.get(j).get("parentid") + "id" + (j1 * 2 + 2), tidytreelist.get(j1));
                    }
                }
            }
            // Removal goes through List.remove(Object) with the bean stored in classKey; the class
            // folder itself is removed only when both of its subfolders were empty.
            if(teachernumb==0){//过滤为空的班级群 移除
                treelist.remove(classKeylist.get(j).get("teacher"));
            }
            if(parentnumb==0){ //过滤为空的班级群 移除
                treelist.remove(classKeylist.get(j).get("parent"));
            }
            if(teachernumb==0&&parentnumb==0){ //没有成员的班级 移除, 不留无联系人的空文件夹
                treelist.remove(classKeylist.get(j).get("class"));
            }
        }
        return treelist;
    }

    /**
     * Flags are checked in this order, so a bean marked as both school and class counts as 1. The
     * click handlers use 1 and 2 for group chats and 3 and 4 for single-user chats, and do nothing
     * for 5.
     */
    private int getContactType(AdressListBean bean) {
        if (bean.isSchool()) {//学校群
            return 1;
        } else if (bean.isIsclass()) {//班级群
            return 2;
        } else if (bean.isIsteacher()) {//教师群
            return 3;
        } else if (bean.isIsparent()) {//家长群
            return 4;
        } else {//成员
            return 5;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FillSystemUtil fillSystemUtil = new FillSystemUtil(this);
        fillSystemUtil.fillSystemBar();
        setContentView(R.layout.activity_share_select_contact);
        // Share target address; it may be null, which is checked only when a contact is clicked.
        imgVideoUrl = getIntent().getStringExtra("url");
        tv_title_baseTitle= (TextView) findViewById(R.id.tv_title_baseTitle);
        tv_title_baseTitle.setText("通讯录");
        iv_back_baseTitle=(ImageView) findViewById(R.id.iv_back_baseTitle);
        iv_back_baseTitle.setVisibility(View.VISIBLE);
        treeListView = (ListView) findViewById(R.id.expandableListView);
        lvContactFragment=(ListView) findViewById(R.id.lv_contactfragment);
        tvShowNocontacts = (TextView)findViewById(R.id.tv_show_no_contact);
        llContact=(LinearLayout) findViewById(R.id.ll_contact);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        query = (EditText)findViewById(R.id.query);
        clearSearch = (ImageButton)findViewById(R.id.search_clear);
        // Every edit reruns filterData, including the clear done by the clear button, so emptying
        // the box restores the tree.
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                    tvShowNocontacts.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which switches back
                // to the tree view.
                query.getText().clear();
                hideSoftKeyboard();
            }
        });
        srl = (SmartRefreshLayout) findViewById(R.id.srl_contact);
        //自定义刷新头
        srl.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Scale));
        // Starts the header's refresh animation; the refresh listener is attached later, in
        // initEvent.
        srl.autoRefresh();
        aCache=ACache.get(this);
        cacheRes= aCache.getAsString("groupDetails");
        // With a cached response the contacts come from the application instead of the network,
        // and the handler is notified only when that list is non-empty; an empty list leaves the
        // tree blank until a pull to refresh.
        if(!TextUtils.isEmpty(cacheRes)){
            treeList = EzvizApplication.getInstance().getCaotacts();
            if(treeList!=null&&treeList.size()>0) {
                handler.sendEmptyMessage(MSG_SUCESS);
            }
        }else {
            initData();
        }
        // initEvent runs after the first load has started, so the refresh listener is in place for
        // later pulls.
        initEvent();
    }

    private void initEvent() {
        //下拉刷新
        srl.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // initData only starts an asynchronous request, so finishRefresh ends the spinner
                // right away, not when the response arrives.
                initData();
                srl.finishRefresh();
            }
        });
        iv_back_baseTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts the stored token and a millisecond timestamp. A network error posts
     * MSG_CONTACTS_FAILURE. A body with status "0" is an error: its msg is kept, and only when
     * islose is also "0" is MSG_FAILUREALL posted to log the user out; other status-0 replies
     * produce no feedback. Any other status caches the raw body as "groupDetails", parses it into
     * treeList and posts MSG_SUCESS.
     */
    private void initData() {
        String token = SharedPreferUtils.getInstance().get(ShareSelectContactActivity.this, "usertoken");
        String time = Long.toString(new Date().getTime());
        OkHttpUtils.post().url(Constant.CONTACT_URL)
                .addParams("token", token)
                .addParams("timestamp", time)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        handler.sendEmptyMessage(MSG_CONTACTS_FAILURE);
                    }
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = JsonUtils.parseFromJson(response);
                        if ("0".equals(JsonUtils.getJsonString(jsonObject, "status"))) {
                            errorMessage = JsonUtils.getJsonString(jsonObject, "msg");
                            if("0".equals(JsonUtils.getJsonString(jsonObject, "islose"))) {
                                handler.sendEmptyMessage(MSG_FAILUREALL);
                            }
                        } else {
                            // Caching the body lets the next onCreate take the cached branch
                            // instead of loading.
                            aCache.put("groupDetails",response);
                            treeList = DataParser.getDatas(ShareSelectContactActivity.this,response);
                            handler.sendEmptyMessage(MSG_SUCESS);
                        }
                    }
                });
    }

    /**
     * Skips hiding when the window's soft input mode is already the hidden state, and when no view
     * has focus, since the focused view's window token is needed.
     */
    void hideSoftKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    //搜索筛选
    private void filterData(String filterStr) {
        // An empty filter shows the tree and hides the search list. Otherwise the tree and refresh
        // layout are hidden, and beans are collected whose subject (for parents) or name (for
        // everyone else) contains the text as a case-sensitive substring. The adapter update and
        // click listener below run in both branches.
        tempFilterList.clear();
        String childName;
        if (TextUtils.isEmpty(filterStr)) {
            srl.setVisibility(View.VISIBLE);
            treeListView.setVisibility(View.VISIBLE);
            lvContactFragment.setVisibility(View.GONE);
            tvShowNocontacts.setVisibility(View.GONE);
            // Only refreshes the tree when contacts have loaded.
            if (treeList != null && treeList.size() > 0) {
                treeAdapter.notifyDataSetChanged();
            }
        } else {
            srl.setVisibility(View.GONE);
            treeListView.setVisibility(View.GONE);
            lvContactFragment.setVisibility(View.VISIBLE);
            for (int i = 0; treeList != null && i < treeList.size(); i++) {//通讯录未加载时无可搜索的
                AdressListBean sortChildModel = treeList.get(i);
                if (treeList.get(i).isIsparent()) {
                    childName = sortChildModel.getSubject();
                } else {
                    childName = sortChildModel.getName();
                }

                if (childName.contains(filterStr)) {
                    tempFilterList.add(sortChildModel);
                }
            }

            // No match shows the empty message on a grey background; a match restores white for
            // the container and the search box.
            if (tempFilterList.size() == 0) {
                tvShowNocontacts.setVisibility(View.VISIBLE);
                llContact.setBackgroundColor(Color.parseColor("#ededed"));
            } else {
                tvShowNocontacts.setVisibility(View.GONE);
                llContact.setBackgroundColor(Color.WHITE);
                query.setBackgroundColor(Color.WHITE);
            }
        }
        // The adapter is built once over tempFilterList; later calls pass the same list back and
        // notify it.
        if (searchadapter == null) {
            searchadapter = new ContactFragmentSearchAdapter(this, tempFilterList);
            lvContactFragment.setAdapter(searchadapter);
        } else {
            searchadapter.setList(tempFilterList);
            searchadapter.notifyDataSetChanged();
        }
        // The listener is reassigned on every keystroke; it reads tempFilterList at click time, so
        // the position refers to the current results.
        lvContactFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AdressListBean item = tempFilterList.get(position);
                    String groupId = item.getGroupId();
                    Intent intent = new Intent();
                    // Without a share address the click ends here with a toast, before any
                    // transition runs.
                    if (TextUtils.isEmpty(imgVideoUrl)) {
                        ToastUtils.showToast(ShareSelectContactActivity.this, "分享的资源路径不能为空");
                        return;
                    }
                    // Groups (1, 2) open a group chat with chatType 2 and the lower-cased groupId.
                    // Teacher and parent entries (3, 4) open a chat on the lower-cased userId
                    // without a chatType extra. Members (5) open nothing, though the slide
                    // transition below still runs.
                    switch (getContactType(item)) {
                    case 1:
                    case 2://班级
                        intent.setClass(ShareSelectContactActivity.this, ChatActivity.class);
                        intent.putExtra("chatType", 2);
                        intent.putExtra("userId", item.getGroupId().toLowerCase());
                        intent.putExtra("nickName", item.getName());
                        intent.putExtra("url", imgVideoUrl);
                        startActivity(intent);
                        break;
                    case 3:
                    case 4://教师群 家长群
                        intent.setClass(ShareSelectContactActivity.this, ChatActivity.class);
                        intent.putExtra("userId", item.getUserId().toLowerCase());
                        intent.putExtra("nickName", item.getName());
                        intent.putExtra("url", imgVideoUrl);
                        startActivity(intent);
                        break;
                    case 5://成员
                        break;
                }
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    /**
     * Copies the chat helper's contact map. A Hashtable is cloned so that later changes to the
     * helper's table don't reach contactsMap; the clone is shallow, so the EaseUser objects are
     * shared.
     */
    public void refresh() {
        Map<String, EaseUser> m = HXAppHelper.getInstance().getContactList();
        if (m instanceof Hashtable<?, ?>) {
            m = (Map<String, EaseUser>) ((Hashtable<String, EaseUser>) m).clone();
        }
        setContactsMap(m);
    }

    public void setContactsMap(Map<String, EaseUser> contactsMap) {
        this.contactsMap = contactsMap;
    }

    /**
     * Message codes posted by onCreate and initData and handled below.
     */
    private static final int MSG_SUCESS = 0;
    private static final int MSG_CONTACTS_FAILURE = 1;//刷新好友失败
    private static final int MSG_FAILUREALL = 2;//登录失效
    /**
     * Created during construction on the main thread, so it uses that thread's looper, and the
     * adapter and view changes made for network callbacks run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCESS:
                    // Rebuilds the whole tree each time. Arguments are evaluated left to right, so
                    // tidyData runs first and the treemap passed in is the one it has just
                    // rebuilt.
                    treeAdapter = null;
                    try {
                        treeAdapter = new SimpleTreeAdapter(treeListView,
                                ShareSelectContactActivity.this,
                                tidyData(treeList), 0, treemap);
                        treeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                            @Override
                            public void onClick(Node node, int position) {
                                // Folder nodes do nothing here; only leaves start a chat.
                                if (node.isLeaf()) {
                                    // Rebuilds the treemap key from the node's parent id and own
                                    // id; for example a teacher leaf 9 under folder 10009 gives
                                    // "pid10009id9".
                                    String key="pid" + node.getpId() + "id" + node.getId();
                                    Intent intent = new Intent();
                                    if (TextUtils.isEmpty(imgVideoUrl)) {
                                        ToastUtils.showToast(ShareSelectContactActivity.this, "分享的资源路径不能为空");
                                        return;
                                    }
                                    // Same dispatch as the search list click: groups open by
                                    // groupId with chatType 2, teachers and parents open by
                                    // userId, and members are ignored.
                                    switch (getContactType(treemap.get(key))) {
                                        case 1://学校群
                                        case 2://班级
                                            intent.setClass(ShareSelectContactActivity.this, ChatActivity.class);
                                            intent.putExtra("chatType", 2);
                                            intent.putExtra("userId", treemap.get(key).getGroupId().toLowerCase());
                                            intent.putExtra("nickName", treemap.get(key).getName());
                                            intent.putExtra("url", imgVideoUrl);
                                            startActivity(intent);
                                            break;
                                        case 3://教师群
                                        case 4://家长群
                                            intent.setClass(ShareSelectContactActivity.this, ChatActivity.class);
                                            intent.putExtra("userId", treemap.get(key).getUserId().toLowerCase());
                                            intent.putExtra("nickName", treemap.get(key).getName());
                                            intent.putExtra("url", imgVideoUrl);
                                            startActivity(intent);
                                            break;
                                        case 5://成员
                                            break;
                                    }
                                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                }
                            }
                        });
                        treeListView.setAdapter(treeAdapter);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_CONTACTS_FAILURE:
                    Toast.makeText(ShareSelectContactActivity.this, "刷新好友失败",
                            Toast.LENGTH_SHORT).show();
                    break;
                // Session lost: shows the server message and logs out of the chat helper. On
                // success the activity finishes and starts LoginActivity in a cleared task; a
                // failed logout leaves the user on this screen.
                case MSG_FAILUREALL:
                    ToastUtils.showToast(ShareSelectContactActivity.this, errorMessage);
                    HXAppHelper.getInstance().logout(false, new EMCallBack() {

                        @Override
                        public void onSuccess() {
                            // The logout callback may arrive off the UI thread, so finishing and
                            // starting the login screen are posted with runOnUiThread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    finish();
                                    Intent intent = new Intent(ShareSelectContactActivity.this, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress, String status) {
                        }

                        @Override
                        public void onError(int code, String message) {
                        }
                    });
                    break;
            }
        }
    };
}
