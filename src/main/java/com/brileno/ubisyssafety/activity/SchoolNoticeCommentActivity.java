/*
 * Shows one notice comment passed in through Intent extras and lets the user like it, reply to it,
 * collect or share the notice, and page through its replies. Each server action runs through
 * OkHttpUtils, stores the server's "msg" or parsed data in a field, and then sends a numbered
 * message to mHandler. The handler updates the views for that message: 1 for the like list, 2 for
 * replies, 3 and 4 for like and unlike, 5 after a reply, 6 and 7 for collect and uncollect, and 8
 * for an empty page. On leaving, the reply count and collect flag are returned to the caller as
 * the activity result.
 */
package com.brileno.ubisyssafety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.adapter.CommonAdapter;
import com.brileno.ubisyssafety.adapter.ViewHolder;
import com.brileno.ubisyssafety.base.Constant;
import com.brileno.ubisyssafety.domain.SafeCommentBean2;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.util.ToastUtils;
import com.brileno.ubisyssafety.utils.FillSystemUtil;
import com.brileno.ubisyssafety.utils.MyStrintgUtils;
import com.brileno.ubisyssafety.utils.TimerUtils;
import com.brileno.ubisyssafety.widget.CircularImage;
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
 * The clicks on back, like, comment box, collect and share all go through onClick. The reply list
 * is driven by pageNum and Type, which the refresh and load-more listeners and getComment share.
 */
public class SchoolNoticeCommentActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;

    private TextView tvTitle;

    private CircularImage ivHead;

    private TextView tvName;

    private TextView tvContent;

    private TextView tvTime;

    private NoScrollGridView gridView;

    private ImageView ivPrize;

    private TextView tvLikeNum;

    private TextView tvLikeStrNum;

    private NoScrollListView listView;

    private TextView tvShowEt;

    private ImageView ivRemove;

    private ImageView ivCollection;

    private ImageView ivTransmit;

    private String time;

    private String imgHead;

    private String name;

    private String content;

    private String commentId;

    private String msgid;

    private String title;

    private String username;

    private String url;

    private String token;

    private String comment;//评论内容

    private String replyCommentMsg; //评论以当前用户名义返回信息

    private String likeCommentMsg;//点赞后反馈返回信息

    private String concelLikeCommentMsg;//取消点赞后反馈返回信息

    private String collectMsg;//收藏后反馈返回信息

    private String concelCollectMsg;//取消收藏后反馈返回信息

    private String iscollect;//是否收藏标识

    /**
     * Set to the size of the most recent reply page, not a running total. After a load-more that
     * returns 3 items it holds 3, and doFinish hands this value back as "replaySize".
     */
    private int replaySize = 0; //评论条数

    /**
     * Kept parallel with likeStr: both get an entry only when a like record has "picpath", so
     * index i in each refers to the same user.
     */
    private ArrayList<String> likePicPath = new ArrayList<>();//点赞用户头像路径集合

    private ArrayList<String> likeStr = new ArrayList<>();//点赞用户姓名集合

    /**
     * Chooses between concelLike and runLike on a like click. Set true by getLikeStr when the
     * current username is in the like list, and by handler case 3; set false only by handler case
     * 4.
     */
    private boolean isLike = false;//当前用户是否点赞标识 未点赞

    /**
     * Copied from getComment's LodeType when a response arrives. Handler cases 2 and 8 read it to
     * choose between replacing and appending.
     */
    private int Type = 0;//加载更多标识


    private SmartRefreshLayout srl_comment;

    private ArrayList<SafeCommentBean2.DataBean> commentList = new ArrayList<>();//评论集合

    /**
     * Cleared at the start of each getComment call, then pointed at the parsed response list.
     * Handler case 2 copies it into commentList.
     */
    private ArrayList<SafeCommentBean2.DataBean> tempCommentList = new ArrayList<>();//临时存放

    private CommonAdapter<SafeCommentBean2.DataBean> mAdapter;

    /**
     * 1-based page index sent as "pagenum". Refresh, a new reply and the first load reset it to 1;
     * load-more increments it before requesting.
     */
    private int pageNum = 1;

    /**
     * Default-constructed Handler created while the activity is built, so it handles messages on
     * the main thread. The network callbacks only post codes; the view changes happen here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: //点过赞后的头像集合
                    // Both counts use likePicPath.size(), so like records without "picpath" are
                    // not counted.
                    tvLikeStrNum.setText(likePicPath.size() + "人赞过");

                    tvLikeNum.setText(String.valueOf(likePicPath.size()));

                    // A new adapter is built on every like-list refresh over the same likePicPath
                    // list. An empty path falls back to the default head drawable.
                    CommonAdapter<String> adapter = new CommonAdapter<String>(SchoolNoticeCommentActivity.this, likePicPath, R.layout.item_small_img) {
                        @Override
                        public void convert(ViewHolder helper, String item) {
                            if (TextUtils.isEmpty(item)) {
                                helper.setImageResource(R.id.iv_item_small_img, R.drawable.updata_head);
                            } else {
                                helper.setImageByUrl(R.id.iv_item_small_img, item);
                            }
                        }
                    };
                    gridView.setAdapter(adapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        }
                    });
                    break;
                case 2: //评论列表
                    // Type 0 (refresh) rebuilds commentList from the new page and attaches a new
                    // adapter. Type 1 (load more) appends the page to the existing list and only
                    // notifies the adapter that already exists.
                    if (Type == 0) {
                        commentList.clear();
                        commentList.addAll(tempCommentList);
                        mAdapter = new CommonAdapter<SafeCommentBean2.DataBean>(SchoolNoticeCommentActivity.this, commentList, R.layout.item_safe_notice_comment) {
                            @Override
                            public void convert(ViewHolder helper, SafeCommentBean2.DataBean item) {
                                String img = item.getPicpath();
                                if (TextUtils.isEmpty(img)) {
                                    helper.setImageResource(R.id.iv_item_safe_notice_head, R.drawable.updata_head);
                                } else {
                                    helper.setImageByUrl(R.id.iv_item_safe_notice_head, img);
                                }
                                helper.setText(R.id.tv_item_safe_notice_name, item.getReplyname());
                                helper.setText(R.id.tv_item_safe_notice_content, MyStrintgUtils.decode(item.getContent()));
                                // c_time is parsed as epoch milliseconds and formatted by
                                // TimerUtils. A trailing tab is appended to the text.
                                helper.setText(R.id.tv_item_safe_notice_time, TimerUtils.format(new Date(Long.valueOf(item.getC_time()))) + "\t");
                                // Reply rows reuse the notice item layout, so the reply-count,
                                // like icon and like-count views are hidden for each row.
                                helper.getView(R.id.tv_item_safe_notice_conum).setVisibility(View.GONE);
                                helper.getView(R.id.iv_item_safe_notice_prize).setVisibility(View.GONE);
                                helper.getView(R.id.tv_item_safe_notice_likenum).setVisibility(View.GONE);
                            }
                        };

                        listView.setAdapter(mAdapter);
                    } else if (Type == 1) {
                        commentList.addAll(tempCommentList);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                // The like succeeded. The icon and flag are set at once, and getLikeStr reloads
                // the list so the avatar grid and count follow the server.
                case 3:
                    ivPrize.setEnabled(true);
                    isLike = true;
                    ivPrize.setImageResource(R.drawable.zan1);
                    getLikeStr();
                    ToastUtils.showToast(SchoolNoticeCommentActivity.this, likeCommentMsg);
                    break;
                case 4:
                    ivPrize.setEnabled(true);
                    // Cleared here because getLikeStr only ever sets isLike to true. Without this
                    // line the icon state would stay "liked" after an unlike.
                    isLike = false;
                    ivPrize.setImageResource(R.drawable.zan);
                    getLikeStr();
                    ToastUtils.showToast(SchoolNoticeCommentActivity.this, concelLikeCommentMsg);
                    break;
                // Posting a reply resets paging and reloads page 1 as a refresh, so the new reply
                // shows up in a rebuilt list.
                case 5: //评论后刷新本地评论列表
                    ToastUtils.showToast(SchoolNoticeCommentActivity.this, replyCommentMsg);
                    pageNum = 1;
                    getComment(0);
                    break;
                case 6: //收藏成功
                    // The flag is kept as the strings "0" and "1" because it is compared that way
                    // in onClick and returned that way by doFinish.
                    iscollect = "1";
                    ivCollection.setEnabled(true);
                    ivCollection.setImageResource(R.drawable.collectioned);
                    ToastUtils.showToast(SchoolNoticeCommentActivity.this, collectMsg);
                    break;
                case 7: //取消收藏成功
                    iscollect = "0";
                    ivCollection.setEnabled(true);
                    ivCollection.setImageResource(R.drawable.collection);
                    ToastUtils.showToast(SchoolNoticeCommentActivity.this, concelCollectMsg);
                    break;

                // Sent when a page comes back empty. During load-more this marks the footer as
                // having no more data; during a refresh it clears that mark so load-more works
                // again.
                case 8:
                    //加载更多
                    if (Type == 1) {//加载更多
                        srl_comment.setLoadmoreFinished(true);
                    } else {
                        srl_comment.setLoadmoreFinished(false);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_comment);
        new FillSystemUtil(SchoolNoticeCommentActivity.this).fillSystemBar();

        // All notice fields come from the launching Intent. commentid keys the like and reply
        // requests, and msgid keys collect and uncollect.
        imgHead = getIntent().getStringExtra("img");
        name = getIntent().getStringExtra("name");
        content = getIntent().getStringExtra("content");
        time = getIntent().getStringExtra("time");
        commentId = getIntent().getStringExtra("commentid");
        msgid = getIntent().getStringExtra("msgid");
        title = getIntent().getStringExtra("title");
        username = getIntent().getStringExtra("username");
        url = getIntent().getStringExtra("url");
        iscollect = getIntent().getStringExtra("iscollect");
        // The stored user token is sent as the "token" parameter on every request in this screen.
        token = SharedPreferUtils.getInstance().get(SchoolNoticeCommentActivity.this, "usertoken");

        ivBack = (ImageView) findViewById(R.id.iv_back_baseTitle);
        ivBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tv_title_baseTitle);

        ivHead = (CircularImage) findViewById(R.id.iv_item_safe_notice_head1);
        tvName = (TextView) findViewById(R.id.tv_item_safe_notice_name1);
        tvContent = (TextView) findViewById(R.id.tv_item_safe_notice_content1);
        tvTime = (TextView) findViewById(R.id.tv_item_safe_notice_time1);
        gridView = (NoScrollGridView) findViewById(R.id.gv_item_safe_notice);

        ivPrize = (ImageView) findViewById(R.id.iv_item_safe_notice_prize1);

        srl_comment = (SmartRefreshLayout) findViewById(R.id.srl_reply_comment);
        // Classic footer with scale spinner style, shown while load-more runs.
        srl_comment.setRefreshFooter(new ClassicsFooter(SchoolNoticeCommentActivity.this).setSpinnerStyle(SpinnerStyle.Scale));
        ivPrize.setOnClickListener(this);
        tvLikeNum = (TextView) findViewById(R.id.tv_item_safe_notice_likenum1);
        tvLikeStrNum = (TextView) findViewById(R.id.tv_notice_like_num);
        listView = (NoScrollListView) findViewById(R.id.lv_item_safe_notice);

        tvShowEt = (TextView) findViewById(R.id.tv_safe_notice_detail_show1);
        tvShowEt.setOnClickListener(this);

        ivRemove = (ImageView) findViewById(R.id.iv_safe_notice_detail_all1);
        ivCollection = (ImageView) findViewById(R.id.iv_safe_notice_detail_collection1);
        // Only "0" shows the not-collected icon; any other value shows the collected one. Both
        // branches enable the button.
        if (iscollect.equals("0")) {
            ivCollection.setEnabled(true);
            ivCollection.setImageResource(R.drawable.collection);
        } else {
            ivCollection.setEnabled(true);
            ivCollection.setImageResource(R.drawable.collectioned);
        }
        ivCollection.setOnClickListener(this);
        ivTransmit = (ImageView) findViewById(R.id.iv_safe_notice_detail_transmit1);
        ivTransmit.setOnClickListener(this);
        tvTitle.setText("回复");

        Glide.with(SchoolNoticeCommentActivity.this).load(imgHead).placeholder(R.drawable.updata_head).into(ivHead);
        tvName.setText(name);
        tvContent.setText(content);

        // The "time" extra is read as epoch milliseconds in string form.
        tvTime.setText(TimerUtils.format(new Date(Long.valueOf(time))));

        // First load: the like list and page 1 of replies. Each one arrives later through handler
        // messages 1 and 2 (or 8).
        getLikeStr();
        getComment(0);

        initEvents();
    }

    private void initEvents() {
        srl_comment.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The footer is finished right after the request is sent, not when the page
                // arrives. pageNum moves forward even if the page turns out empty.
                pageNum++;
                getComment(1);
                srl_comment.finishLoadmore();
            }
        });

        srl_comment.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh goes back to page 1 and clears any earlier no-more-data state
                // before the reload arrives.
                pageNum = 1;
                getComment(0);
                srl_comment.setLoadmoreFinished(false);
                srl_comment.isEnableLoadmore();
                srl_comment.finishRefresh();
            }

        });
    }

    /**
     * 获取点赞用户列表，并判断当前用户是否已点赞
     */
    private void getLikeStr() {
        OkHttpUtils.post().url(Constant.SCHOOL_COMMENT_LIKELIST)
                .addParams("token", token)
                .addParams("comment_id", commentId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // The lists are emptied before parsing. If the response has no "data" array they
                // stay empty and message 1 is not sent, so the grid keeps its last adapter.
                likePicPath.clear();
                likeStr.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("data")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            // Each like record is checked against the username passed in through
                            // the Intent. A match marks the comment as liked by this user; no
                            // match leaves isLike as it was.
                            JSONObject object = array.getJSONObject(i);
                            if (object.has("picpath")){
                                likePicPath.add(object.getString("picpath"));
                                likeStr.add(object.getString("username"));
                            }
                            //判断当前用户是否已点赞
                            if (username.equals(object.getString("username"))) {
                                ivPrize.setEnabled(true);
                                isLike = true;
                                ivPrize.setImageResource(R.drawable.zan1);
                            }
                        }
                        // Sent once after the whole array is parsed, so the handler builds the
                        // grid from the complete lists.
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 评论列表
     *
     * @param LodeType 0 刷新，1 加载更多
     */
    private void getComment(final int LodeType) {
        // Cleared before the request goes out. On success the field is replaced by the response's
        // own list rather than refilled.
        tempCommentList.clear();
        OkHttpUtils.post().url(Constant.SCHOOL_COMENT_GETLIST)
                .addParams("token", token)
                .addParams("comment_id", commentId)
                .addParams("pagenum", String.valueOf(pageNum))
                .addParams("pagesize", "10")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // Type is taken from this call's LodeType only when its response arrives, so the
                // handler acts on the latest answered request.
                Type = LodeType;
                Gson gson = new Gson();
                SafeCommentBean2 bean = gson.fromJson(response, SafeCommentBean2.class);
                // replaySize is the item count of this page. For example, a page of 10 replies
                // gives 10 and leads to message 2, while 0 replies leads to message 8.
                replaySize = bean.getData().size();
                if (replaySize > 0) {
                    // Gson builds the list from the response JSON, and it is cast to ArrayList to
                    // fit tempCommentList.
                    tempCommentList = (ArrayList<SafeCommentBean2.DataBean>) bean.getData();
                    if (tempCommentList.size() > 0) {
                        mHandler.sendEmptyMessage(2);
                    } else {
                        mHandler.sendEmptyMessage(8);
                    }
                } else {
                    mHandler.sendEmptyMessage(8);
                }
            }
        });
    }

    /**
     * 评论
     */
    private void runComment() {
        // Sends the trimmed dialog text as "content" for this comment. The server's "msg" is shown
        // as a toast by case 5.
        OkHttpUtils.post().url(Constant.SCHOOL_COMMENT_REPLY)
                .addParams("token", token)
                .addParams("comment_id", commentId)
                .addParams("content", comment)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Message 5 is sent only when the response parses and has "msg"; a
                    // JSONException is only printed and nothing refreshes.
                    replyCommentMsg = jsonObject.getString("msg");
                    mHandler.sendEmptyMessage(5);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 点赞
     */
    private void runLike() {
        // Likes this comment. On a parsed response, case 3 turns the icon on and reloads the like
        // list.
        OkHttpUtils.post().url(Constant.SCHOOL_COMMENT_LIKE)
                .addParams("token", token)
                .addParams("comment_id", commentId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    likeCommentMsg = jsonObject.getString("msg");
                    mHandler.sendEmptyMessage(3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 收藏
     */
    private void runCollection() {
        // Collects the parent notice (msgid, passed as "info_id") with type code "03" and the
        // notice title.
        OkHttpUtils.post().url(Constant.DETAILS_COLLECTION)
                .addParams("token", token)
                .addParams("info_id", msgid)
                .addParams("typecode", "03")
                .addParams("title", title)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    collectMsg = jsonObject.getString("msg");
                    mHandler.sendEmptyMessage(6);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 取消收藏
     */
    private void concelCollection() {
        // Uncollect sends the same msgid, here under the parameter name "msgid", with the same
        // type code "03".
        OkHttpUtils.post().url(Constant.CANCELCOLLECT_DETAIl)
                .addParams("token", token)
                .addParams("msgid", msgid)
                .addParams("typecode", "03")
                .build().execute(new StringCallback() {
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
     * 取消点赞
     */
    private void concelLike() {
        // Removes this user's like. Case 4 clears isLike and reloads the like list.
        OkHttpUtils.post().url(Constant.SCHOOL_COMMENT_CONCELLIKE)
                .addParams("token", token)
                .addParams("comment_id", commentId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    concelLikeCommentMsg = jsonObject.getString("msg");
                    mHandler.sendEmptyMessage(4);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 关闭当前页面
     */
    private void doFinish() {
        // The caller gets the last page size and the current collect flag with result code 404.
        // Back press and the title back arrow both come here, so either exit sets the result.
        Intent intent= new Intent();
        intent.putExtra("replaySize", replaySize);
        intent.putExtra("iscollect", iscollect);
        setResult(404,intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        doFinish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_item_safe_notice_prize1:
                // Toggles on the locally held isLike. The icon changes only in handler cases 3 and
                // 4, after the server answers.
                if (isLike) {
                    concelLike();
                } else {
                    runLike();
                }
                break;
            case R.id.tv_safe_notice_detail_show1: //弹出评论框
                showCommentDailog();
                break;
            case R.id.iv_safe_notice_detail_collection1: //收藏
                // Only "0" and "1" send a request. Any other value makes the click do nothing.
                if (iscollect.equals("0")) {
                    runCollection();
                } else if (iscollect.equals("1")) {
                    concelCollection();
                }

                break;

            case R.id.iv_safe_notice_detail_transmit1: //分享
                // Shares the notice url as plain text through a chooser titled with this
                // activity's title.
                Intent android_intent = new Intent(Intent.ACTION_SEND);
                android_intent.setType("text/plain");
                android_intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                android_intent.putExtra(Intent.EXTRA_TEXT, url);
                android_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(android_intent, getTitle()));
                break;
            case R.id.iv_back_baseTitle:
                doFinish();
                break;
        }
    }

    /**
     * 评论框
     */
    private void showCommentDailog() {
        // Bottom-anchored comment box with a custom style. Tapping outside it cancels it.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.comment_dialog).create();

        View view = View.inflate(this, R.layout.commentbox_dialog, null);

        Window window = dialog.getWindow();

        window.setGravity(Gravity.BOTTOM);

        window.setWindowAnimations(R.style.main_menu_animstyle);

        window.getDecorView().setPadding(0, 0, 0, 0);

        dialog.setCanceledOnTouchOutside(true);

        // The content view and window attributes are set after show(), because AlertDialog
        // installs its own content when it is first shown and would otherwise replace this view.
        dialog.show();

        window.setContentView(view);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The soft keyboard opens with the dialog, and the screen behind is dimmed by half.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        window.setAttributes(params);


        final EditText etCommentbox = (EditText) view.findViewById(R.id.et_safe_notice_detail);
        TextView tvComment = (TextView) view.findViewById(R.id.tv_safe_notice_detail_send);

        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed and sent even if it is empty. The dialog closes at once
                // without waiting for the server's reply.
                comment = etCommentbox.getText().toString().trim();
                runComment();
                dialog.dismiss();
            }
        });
    }
}
