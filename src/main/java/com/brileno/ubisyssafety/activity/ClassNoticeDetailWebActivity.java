/*
 * Shows one class notice (title, publisher, time, decoded text and an image grid), all taken from
 * the launching Intent, and lets the user like, collect, share and comment on it. Each action
 * posts to a server endpoint through OkHttpUtils. The callback parses the JSON reply, keeps the
 * reply's message text in a field and sends a numbered message to mHandler. mHandler then updates
 * the shared state (liked, iscollect, likeNum, the comment lists) and the views. Comments load ten
 * per page, and Type tells message 2 whether to replace the list or append to it. Leaving through
 * doFinish hands the current liked and iscollect flags back to the caller.
 */
package com.brileno.ubisyssafety.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.CommonAdapter;
import com.brileno.ubisyssafety.adapter.ShowClassStyleGridViewAdapter;
import com.brileno.ubisyssafety.adapter.ViewHolder;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.domain.ClassInfobean;
import com.brileno.ubisyssafety.domain.ClassNoticeDetailInfo;
import com.brileno.ubisyssafety.domain.SafeCommentBean;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.FillSystemUtil;
import com.brileno.ubisyssafety.utils.MyStrintgUtils;
import com.brileno.ubisyssafety.utils.TimerUtils;
import com.brileno.ubisyssafety.widget.NoScrollGridView;
import com.brileno.ubisyssafety.widget.NoScrollListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields hold Intent extras or reply messages written by network callbacks and read later by
 * mHandler, so a callback must store its field before sending its message number.
 */
public class ClassNoticeDetailWebActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageView ivBack;
    private TextView tvLike;
    private TextView tvRead;
    private String username;
    private WebView webView;
    private String url;
    private String token;
    /**
     * Row index of the comment last opened, kept so onActivityResult can update that row's reply
     * count.
     */
    private int clickPosition = 0;
    private String msgid;
    private TextView tv_titles;
    private TextView tv_time;
    private TextView tv_releas;
    private TextView tv_content;
    /**
     * Like count as text. Handler cases 3 and 4 parse it with Integer.parseInt, so it must hold a
     * decimal integer.
     */
    private String likeNum;
    /**
     * "0" means not liked and "1" means liked. onClick only acts on these two values; any other
     * value makes a tap on the like button do nothing.
     */
    private String liked = "0";
    private String readNum = "0";
    private ImageView ivComment;
    private ImageView ivCollection;
    private EditText etCommentbox;
    private String comment;
    private String conmentMsg;
    private TextView tvShow;
    private NoScrollListView lvComment;
    private String readMsg;
    /**
     * Load mode of the latest comment reply: 0 rebuilds the list and adapter, 1 appends to them.
     * Set inside the callback just before message 2 is sent.
     */
    private int Type = 0;
    /**
     * One-based page number sent as pagenum. Load-more increments it; refresh and a newly posted
     * comment reset it to 1.
     */
    private int pageNum = 1;
    private CommonAdapter<SafeCommentBean.DataBean> mAdapter;
    /**
     * arrayListComment backs the adapter. tempArrayListComment holds only the latest page until
     * message 2 merges it in.
     */
    private ArrayList<SafeCommentBean.DataBean> arrayListComment = new ArrayList<>();
    private ArrayList<SafeCommentBean.DataBean> tempArrayListComment = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    private String res;
    private ArrayList<ClassInfobean> classInfos = new ArrayList<>();
    /**
     * Class ids joined with a trailing comma. id is the same text without the last comma and is
     * sent as deptid.
     */
    private String classId;
    private String id;
    /**
     * "1" when the notice is collected and "0" when not. It selects the icon and whether a tap
     * collects or uncollects.
     */
    private String iscollect;
    private String collectMsg;
    private ImageView ivTransmit;
    private String likeMsg;
    private String concelLikeMsg;
    private String concelCollectMsg;
    private String isconfirm ="0";
    private String title;
    private SafeCommentBean bean;
    /**
     * Image entries from the Intent. Their URLs are copied into listImgs, which feeds both the
     * grid and the photo browser.
     */
    private ArrayList<ClassNoticeDetailInfo.DataBean.BucketsBean> classNoticeimgs = new ArrayList<>();
    private NoScrollGridView gv_imgs;
    private String release;
    private String ctime;
    private String content;
    private ArrayList<String> listImgs = new ArrayList<>();
    private ShowClassStyleGridViewAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored login name and token go with every request, and classidall holds the user's
        // classes as a JSON array.
        username = SharedPreferUtils.getInstance().get(this, "userName");
        token = SharedPreferUtils.getInstance().get(this, "usertoken");
        res = SharedPreferUtils.getInstance().getString(ClassNoticeDetailWebActivity.this, "classidall", "");
        // Each array element is parsed into a ClassInfobean and the ids are concatenated. Example:
        // ids 12 and 15 give "12,15,". If the text is not a JSON array, the exception is printed
        // before classId is assigned, so it stays null.
        try {
            Gson gson = new Gson();
            JSONArray jsonArray = new JSONArray(res);
            for (int i = 0; i < jsonArray.length(); i++) {
                String result = jsonArray.get(i).toString();
                classInfos.add(gson.fromJson(result, ClassInfobean.class));
            }
            classId = "";
            for (int i = 0; i < classInfos.size(); i++) {
                classId += classInfos.get(i).getClassid() + ",";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Drops the trailing comma ("12,15," becomes "12,15"). A null or empty classId gives "".
        id = TextUtils.isEmpty(classId) ? "" : classId.substring(0, classId.length() - 1);
        // All notice details come from the caller's extras; none are fetched here.
        classNoticeimgs = getIntent().getParcelableArrayListExtra("imgs");
        title = getIntent().getStringExtra("title");
        msgid = getIntent().getStringExtra("msgid");
        likeNum = getIntent().getStringExtra("likeNum");
        liked = getIntent().getStringExtra("liked");
        readNum = getIntent().getStringExtra("readNum");

        isconfirm = getIntent().getStringExtra("isconfirm");
        release = getIntent().getStringExtra("release");
        ctime = getIntent().getStringExtra("ctime");
        content = getIntent().getStringExtra("content");
        url = getIntent().getStringExtra("url");
        iscollect = getIntent().getStringExtra("iscollect");
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.class_notice_acticity);
        // 适配沉浸式
        FillSystemUtil fillSystemUtil = new FillSystemUtil(this);
        fillSystemUtil.fillSystemBar();
        tv_title = (TextView) findViewById(R.id.tv_title_baseTitle);
        tv_title.setText("班级通知详情");
        ivBack = (ImageView) findViewById(R.id.iv_back_baseTitle);
        ivBack.setOnClickListener(this);
        tvLike = (TextView) findViewById(R.id.btn_safe_notice_detail_like);
        tvRead = (TextView) findViewById(R.id.btn_ensure_read);
        tv_titles = (TextView) findViewById(R.id.title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_releas = (TextView) findViewById(R.id.tv_releas);
        tv_content = (TextView) findViewById(R.id.tv_content);
        gv_imgs = (NoScrollGridView) findViewById(R.id.gv_class_notice);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_parent_detail);
        // Scale-style header and footer for pull-to-refresh and load-more on the comment list.
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Scale));
        tv_titles.setText(title);
        if (!TextUtils.isEmpty(release)) {
            tv_releas.setText(release);
        } else {
            tv_releas.setText("未知");
        }
        // ctime must be a decimal number string, because Long.valueOf throws on anything else.
        tv_time.setText(TimerUtils.getYMDMS(Long.valueOf(ctime)));
        // Content is decoded with MyStrintgUtils.decode and indented with two tabs.
        tv_content.setText("\t\t" + MyStrintgUtils.decode(content));
        tvLike.setText(likeNum);
        tvLike.setOnClickListener(this);
        // Picks the like icon from the liked flag. The button stays enabled in both states so it
        // can toggle.
        if (liked.equals("0")) {
            Drawable likeDraw = ResourcesCompat.getDrawable(getResources(), R.drawable.prize_safe, null);
            likeDraw.setBounds(0, 0, likeDraw.getMinimumWidth(), likeDraw.getMinimumHeight());
            tvLike.setCompoundDrawables(likeDraw, null, null, null);
            tvLike.setEnabled(true);
        } else {
            Drawable likeDraw = ResourcesCompat.getDrawable(getResources(), R.drawable.zan1, null);
            likeDraw.setBounds(0, 0, likeDraw.getMinimumWidth(), likeDraw.getMinimumHeight());
            tvLike.setCompoundDrawables(likeDraw, null, null, null);
            tvLike.setEnabled(true);
        }
        ivComment = (ImageView) findViewById(R.id.iv_safe_notice_detail_all);
        ivComment.setOnClickListener(this);
        ivCollection = (ImageView) findViewById(R.id.iv_safe_notice_detail_collection);
        // Shows the filled collection icon only when iscollect is exactly "1".
        ivCollection.setImageResource(iscollect.equals("1") ? R.drawable.collectioned : R.drawable.collection);
        ivCollection.setOnClickListener(this);
        ivTransmit = (ImageView) findViewById(R.id.iv_safe_notice_detail_transmit);
        ivTransmit.setOnClickListener(this);
        tvShow = (TextView) findViewById(R.id.tv_safe_notice_detail_show);
        tvShow.setOnClickListener(this);
        lvComment = (NoScrollListView) findViewById(R.id.lv_safe_notice_detail_comment);
        lvComment.setFocusable(true);
        tvLike.setVisibility(View.VISIBLE);
        // The like button is shown and the read-confirm button is hidden for this screen.
        tvRead.setVisibility(View.GONE);
        // Fills the URL list in the order of the image entries. The grid gets an adapter only when
        // at least one image exists.
        if (classNoticeimgs.size() > 0) {
            for (int i = 0; i < classNoticeimgs.size(); i++) {
                listImgs.add(classNoticeimgs.get(i).getUrl());
            }

            adapter = new ShowClassStyleGridViewAdapter(this, listImgs);

            gv_imgs.setAdapter(adapter);
        }
        // Loads comment page 1 in replace mode.
        getComment(0);
        initEvents();//加载更多回复评论　
    }


    //加载更多
    private void initEvents() {
        // Load-more requests the next page in append mode and closes the spinner at once, without
        // waiting for the reply. The list grows when message 2 arrives.
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                pageNum++;
                getComment(1);
                smartRefreshLayout.finishLoadmore();
            }
        });
        //刷新加载
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh reloads page 1 in replace mode and clears the "no more data" state that
                // message 10 may have set.
                pageNum = 1;
                getComment(0);
                smartRefreshLayout.setLoadmoreFinished(false);
                smartRefreshLayout.isEnableLoadmore();
                smartRefreshLayout.finishRefresh();
            }
        });
        // Copies every URL into an array and picks the tapped one as current. Example: tapping
        // position 2 of four images sends all four with the third as current.
        gv_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] imgUrls = new String[listImgs.size()];
                String curImg = null;
                for (int i = 0; i < listImgs.size(); i++) {
                    if (i == position) {
                        curImg = listImgs.get(i);
                    }
                    imgUrls[i] = listImgs.get(i);
                }
                Intent intent = new Intent(ClassNoticeDetailWebActivity.this, PhotoBrowserActivity.class);
                intent.putExtra("imageUrls", imgUrls);
                intent.putExtra("curImageUrl", curImg);
                startActivity(intent);
            }
        });
    }

    //物理返回键按
    @Override
    public void onBackPressed() {
        // Back goes through doFinish so the caller still receives the updated liked and iscollect
        // flags.
        doFinish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_safe_notice_detail_like://点赞和取消点赞
                // A like tap either likes or unlikes, depending on the current flag. The flag
                // changes only after the server replies, in handler case 3 or 4.
                if (liked.equals("0")) {
                    runLike();
                } else if (liked.equals("1")) {
                    cancelLike();
                }
                break;
            case R.id.tv_safe_notice_detail_show://评论框展示
                showCommentDailog();
                break;
            case R.id.iv_safe_notice_detail_collection://收藏和取消收藏
                // A collection tap follows the same rule; iscollect changes only in handler case 6
                // or 7.
                if (iscollect.equals("0")) {
                    runCollection();
                } else if (iscollect.equals("1")) {
                    cancelCollection();
                }
                break;
            case R.id.iv_safe_notice_detail_transmit://分享
                // Shares the notice url as plain text through the system chooser, titled with this
                // activity's title.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                intent.putExtra(Intent.EXTRA_TEXT, url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, getTitle()));
                break;
            case R.id.iv_back_baseTitle://返回键
                doFinish();
                break;
        }
    }

    //取消收藏
    private void cancelCollection() {
        // Removes the notice from collections using the fixed typecode "04". Message 7 is sent
        // whenever the reply parses, whatever its status.
        OkHttpUtils.post()
                .url(Constant.CANCELCOLLECT_DETAIl)
                .addParams("token", token)
                .addParams("msgid", msgid)
                .addParams("typecode", "04")
                .build()
                .execute(new StringCallback() {
                    // A network failure leaves the state and views unchanged and shows nothing.
                    // The other requests below handle errors the same way.
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            concelCollectMsg = jsonObject.getString("msg");
                            mHandler.sendEmptyMessage(7);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Unlike request. It sends the notice id, the joined class ids as deptid and the login name as
     * value, then sends message 4 once the reply parses.
     */
    private void cancelLike() {//取消点赞
        OkHttpUtils.post()
                .url(Constant.CLASS_NOTICE_CONCELLIKE)
                .addParams("token", token)
                .addParams("id", msgid)

                .addParams("deptid", id)
                .addParams("value", username)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            concelLikeMsg = jsonObject.getString("msg");
                            mHandler.sendEmptyMessage(4);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Requests page pageNum (size 10) of comments. LodeType is 0 to replace the list or 1 to
     * append to it.
     */
    private void getComment(final int LodeType) {
        tempArrayListComment.clear();
        OkHttpUtils.post()
                .url(Constant.CLASS_NOTICE_GETCOMMENT)
                .addParams("token", token)
                .addParams("info_id", msgid)
                .addParams("pagenum", String.valueOf(pageNum))
                .addParams("pagesize", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // Type is written when the reply arrives, so message 2 uses the mode of
                        // this reply, not of the call.
                        Type = LodeType;
                        Gson gson=new Gson();
                        bean = gson.fromJson(response, SafeCommentBean.class);
                        // Only status "1" is handled. A non-empty page leads to message 2, and an
                        // empty page leads to message 10, which ends load-more. Any other status
                        // changes nothing.
                        if(bean.getStatus().equals("1")){
                            // The cast relies on Gson filling List fields with an ArrayList. This
                            // replaces the temp list that was cleared above.
                            tempArrayListComment =(ArrayList<SafeCommentBean.DataBean>) bean.getData();
                            if(tempArrayListComment.size()>0){
                                mHandler.sendEmptyMessage(2);
                            }else{
                                mHandler.sendEmptyMessage(10);
                            }
                        }
                    }
                });
    }

    /**
     * Like request with the same parameters as cancelLike. On status "1" the count and icon update
     * through message 3; otherwise the server message is shown as a toast.
     */
    private void runLike() {
        OkHttpUtils.post()
                .url(Constant.CLASS_NOTICE_LIKE)
                .addParams("token", token)
                .addParams("id", msgid)
                .addParams("deptid", id)
                .addParams("value", username)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            likeMsg = jsonObject.getString("msg");
                            if (jsonObject.getString("status").equals("1")) {
                                mHandler.sendEmptyMessage(3);
                            } else {
                                ToastUtils.showToast(ClassNoticeDetailWebActivity.this, likeMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posts the text stored in comment by the dialog. Message 5 then reloads the first page so the
     * new comment appears.
     */
    private void runComment() {
        OkHttpUtils.post()
                .url(Constant.ClASS_NOTICE_COMMENT)
                .addParams("token", token)
                .addParams("info_id", msgid)
                .addParams("content", comment)
                .build()
                .execute(new StringCallback() {//评论
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            conmentMsg = jsonObject.getString("msg");
                            mHandler.sendEmptyMessage(5);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Adds the notice to collections with typecode "04" and its title. Only status "1" flips the
     * icon, through message 6.
     */
    private void runCollection() {
        OkHttpUtils.post()
                .url(Constant.DETAILS_COLLECTION)
                .addParams("token", token)
                .addParams("info_id", msgid)
                .addParams("typecode", "04")
                .addParams("title", title)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            collectMsg = jsonObject.getString("msg");
                            if (jsonObject.getString("status").equals("1")) {
                                mHandler.sendEmptyMessage(6);
                            } else {
                                ToastUtils.showToast(ClassNoticeDetailWebActivity.this, collectMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void runClick() {
        OkHttpUtils.post()
                .url(Constant.CLASS_NOTICES_READ)
                .addParams("token", token)
                .addParams("id", msgid)
                .addParams("deptid", id)
                .addParams("value", username)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            readMsg = jsonObject.getString("msg");
                            if (!jsonObject.getString("status").equals("1")) {
                                mHandler.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 403 is the request code used when a comment row is opened, and 404 is the result code
        // this screen expects back. The returned count replaces the reply count of the clicked
        // row, e.g. replaySize 3 shows as ".3回复".
        if (requestCode == 403 && resultCode == 404) {
            int replaySize = data.getIntExtra("replaySize", 0);
            arrayListComment.get(clickPosition).setReplynum(replaySize + "");
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns RESULT_OK with the current liked and iscollect values so the opener can refresh its
     * row, then closes.
     */
    private void doFinish() {
        Intent data = new Intent();
        data.putExtra("liked", liked);
        data.putExtra("iscollect", iscollect);
        setResult(RESULT_OK, data);
        finish();
    }

    private void showCommentDailog() {
        // The comment box is a dialog anchored to the bottom with no padding, full width, dimmed
        // behind at 0.5, with the keyboard forced visible.
        final AlertDialog dialog = new AlertDialog.Builder(ClassNoticeDetailWebActivity.this, R.style.comment_dialog).create();
        View view = View.inflate(ClassNoticeDetailWebActivity.this, R.layout.commentbox_dialog, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(true);
        // The view and window attributes are applied after show(), because AlertDialog installs
        // its own content when it is shown. Setting them earlier would be overwritten.
        dialog.show();
        window.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        window.setAttributes(params);
        etCommentbox = (EditText) view.findViewById(R.id.et_safe_notice_detail);
        TextView tvComment = (TextView) view.findViewById(R.id.tv_safe_notice_detail_send);
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace is trimmed, so a blank entry is rejected with a toast and the dialog
                // stays open. Otherwise the comment is posted and the dialog closes.
                comment = etCommentbox.getText().toString().trim();
                if (TextUtils.isEmpty(comment)) {
                    ToastUtils.showToast(ClassNoticeDetailWebActivity.this, "评论内容不能为空");
                } else {
                    runComment();
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Runs on the thread that created the activity and applies each network result to the views.
     * The message numbers match the sendEmptyMessage calls in the request callbacks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtils.showToast(ClassNoticeDetailWebActivity.this, readMsg);
                    break;
                case 2:
                    // Replace mode clears the list and builds a fresh adapter. Append mode adds
                    // the page to the existing list and needs an adapter from an earlier replace
                    // load.
                    if(Type == 0){
                        arrayListComment.clear();
                        arrayListComment.addAll(tempArrayListComment);
                        mAdapter = new CommonAdapter<SafeCommentBean.DataBean>(ClassNoticeDetailWebActivity.this, arrayListComment, R.layout.item_safe_notice_comment) {
                            @Override
                            public void convert(ViewHolder helper, SafeCommentBean.DataBean item) {
                                // An empty head image URL falls back to a bundled avatar.
                                String img = item.getHeadImg();
                                if (TextUtils.isEmpty(img)) {
                                    helper.setImageResource(R.id.iv_item_safe_notice_head, R.drawable.updata_head);
                                } else {
                                    helper.setImageByUrl(R.id.iv_item_safe_notice_head, img);
                                }
                                helper.setText(R.id.tv_item_safe_notice_name, item.getCommentname());
                                helper.setText(R.id.tv_item_safe_notice_content, MyStrintgUtils.decode(item.getContent()));
                                // c_time must be a millisecond timestamp in decimal text, because
                                // it is parsed with Long.valueOf into a Date.
                                helper.setText(R.id.tv_item_safe_notice_time, TimerUtils.format(new Date(Long.valueOf(item.getC_time()))) + "\t");
                                String replyNum = item.getReplynum();
                                // A reply count of "0" shows a bare label; any other count is
                                // shown before the label.
                                if (replyNum.equals("0")) {
                                    helper.setText(R.id.tv_item_safe_notice_conum, "·回复");
                                } else {
                                    helper.setText(R.id.tv_item_safe_notice_conum, "." + replyNum + "回复");
                                }
                                String likeNum = item.getLikenum();
                                if (likeNum.equals("0")) {
                                    helper.setText(R.id.tv_item_safe_notice_likenum, "赞");
                                } else {
                                    helper.setText(R.id.tv_item_safe_notice_likenum, likeNum);
                                }
                            }
                        };
                        lvComment.setAdapter(mAdapter);
                    }else if(Type == 1){
                        arrayListComment.addAll(tempArrayListComment);
                        mAdapter.notifyDataSetChanged();
                    }
                    // The click listener is set again after every page. It opens the comment's
                    // reply screen with request code 403 and records the row for onActivityResult.
                    lvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            clickPosition = i;
                            SafeCommentBean.DataBean dataBean = arrayListComment.get(i);
                            Intent intent = new Intent(ClassNoticeDetailWebActivity.this, ClassNoticeCommentActivity.class);
                            intent.putExtra("img", dataBean.getHeadImg());
                            intent.putExtra("name", dataBean.getCommentname());
                            intent.putExtra("content", MyStrintgUtils.decode(dataBean.getContent()));
                            intent.putExtra("time", dataBean.getC_time());
                            intent.putExtra("commentid", dataBean.getComment_id());
                            intent.putExtra("iscollect", iscollect);
                            intent.putExtra("msgid", msgid);
                            intent.putExtra("title", title);
                            intent.putExtra("username", username);
                            intent.putExtra("url", url);
                            startActivityForResult(intent, 403);
                        }
                    });
                    break;
                case 3:
                    // Marks the notice liked and raises the count by one, e.g. "5" becomes "6",
                    // shown with a leading tab.
                    liked = "1";
                    Drawable draweLike3 = ResourcesCompat.getDrawable(getResources(), R.drawable.zan1, null);
                    draweLike3.setBounds(0, 0, draweLike3.getMinimumWidth(), draweLike3.getMinimumHeight());
                    tvLike.setCompoundDrawables(draweLike3, null, null, null);
                    likeNum = String.valueOf(Integer.parseInt(likeNum) + 1);
                    tvLike.setText("\t" + likeNum);
                    tvLike.setEnabled(true);
                    ToastUtils.showToast(ClassNoticeDetailWebActivity.this, likeMsg);
                    break;
                case 4:
                    // Marks the notice not liked and lowers the count by one, e.g. "6" becomes
                    // "5".
                    liked = "0";
                    Drawable drawableLike4 = ResourcesCompat.getDrawable(getResources(), R.drawable.zan, null);
                    drawableLike4.setBounds(0, 0, drawableLike4.getMinimumWidth(), drawableLike4.getMinimumHeight());
                    tvLike.setCompoundDrawables(drawableLike4, null, null, null);
                    likeNum = String.valueOf(Integer.parseInt(likeNum) - 1);
                    tvLike.setText("\t" + likeNum);
                    tvLike.setEnabled(true);
                    ToastUtils.showToast(ClassNoticeDetailWebActivity.this, concelLikeMsg);
                    break;
                case 5:
                    // After a new comment, reloads the first page in replace mode so the list
                    // starts from the top.
                    pageNum = 1;
                    getComment(0);
                    ToastUtils.showToast(ClassNoticeDetailWebActivity.this, conmentMsg);
                    break;
                case 6:
                    // Records the notice as collected so the next tap calls cancelCollection, and
                    // shows the filled icon.
                    iscollect = "1";
                    ivCollection.setEnabled(true);
                    ivCollection.setImageResource(R.drawable.collectioned);
                    ToastUtils.showToast(ClassNoticeDetailWebActivity.this, collectMsg);
                    break;
                case 7:
                    // Records the notice as not collected so the next tap calls runCollection, and
                    // shows the outline icon.
                    iscollect = "0";
                    ivCollection.setEnabled(true);
                    ivCollection.setImageResource(R.drawable.collection);
                    ToastUtils.showToast(ClassNoticeDetailWebActivity.this, concelCollectMsg);
                    break;
                case 8:
                    tvLike.setText(likeNum);
                    if (liked.equals("0")) {
                        Drawable drawableLike8 = ResourcesCompat.getDrawable(getResources(), R.drawable.prize_safe, null);
                        drawableLike8.setBounds(0, 0, drawableLike8.getMinimumWidth(), drawableLike8.getMinimumHeight());
                        tvLike.setCompoundDrawables(drawableLike8, null, null, null);
                        tvLike.setEnabled(true);
                    } else {
                        Drawable draweLike8 = ResourcesCompat.getDrawable(getResources(), R.drawable.zan1, null);
                        draweLike8.setBounds(0, 0, draweLike8.getMinimumWidth(), draweLike8.getMinimumHeight());
                        tvLike.setCompoundDrawables(draweLike8, null, null, null);
                        tvLike.setEnabled(true);
                    }
                    break;
                case 9:
                    ToastUtils.showToast(ClassNoticeDetailWebActivity.this, msgs);
                    break;
                case 10:
                    // An empty page stops further load-more until a refresh clears this state.
                    smartRefreshLayout.setLoadmoreFinished(true);
                    break;

            }
        }
    };
    private String msgs;
}
